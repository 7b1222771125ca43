/*
 * Keeps pay orders in one encoded file on external storage and matches them by retry count. Every
 * public operation reloads the whole file, parses its lines into PayOrder objects, changes the
 * list and rewrites the whole file through writeRecords. setPackageName must be called first,
 * because it picks the per-package folder. Lines that fail to parse are skipped on load and so
 * vanish on the next rewrite.
 */
package com.ralradex.paysdk.payflow;

import android.content.Context;
import android.os.Environment;

import com.ralradex.paysdk.model.PayOrder;
import com.ralradex.paysdk.util.InfoEncoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class OrderStore {
	/**
	 * Null until setPackageName runs, and String.format then puts the text "null" into the folder
	 * path.
	 */
	private static String appPackageName = null;

	public final static OrderStore INSTANCE = new OrderStore();

	private OrderStore() {

	}

	/**
	 * 加载所有的订单
	 */
	public static List loadRecords() {
		// Null only when reading or decoding fails; a missing file yields an empty list.
		List list = readRecords();

		if (list != null) {
			List res = null;
			res = new ArrayList();

			for (Object item : list) {
				PayOrder pf = PayOrder.parse((String) item);
				if (pf == null) {
					continue;
				}
				res.add(pf);
			}
			return res;
		}

		return null;
	}

	public static void setPackageName(Context context) {
		appPackageName = context.getPackageName();
	}

	private static boolean writeRecords(List orders) {
		File fileObj = null;
		PrintWriter writer = null;
		try {
			File sdcardDir = Environment.getExternalStorageDirectory();
			File dirFileObj = new File(sdcardDir.getAbsoluteFile() + String.format("/.jodoplay/payment/%s/", appPackageName));
			if (!dirFileObj.exists()) {
				dirFileObj.mkdirs();
			}

			String filepath = sdcardDir.getAbsolutePath() + String.format("/.jodoplay/payment/%s/", appPackageName) + "gwrecord.dat";

			fileObj = new File(filepath);
			// Append is false, so the file is truncated and afterwards holds exactly the given
			// list.
			writer = new PrintWriter(new FileWriter(fileObj, false));
			StringBuilder buff = new StringBuilder();

			for (Object str : orders) {
				String item = (String) str;
				buff.append(item).append("\n");
			}

			// The joined lines are encoded as one block, which readRecords decodes as a whole.
			String out = InfoEncoder.encode(buff.toString(), "UTF-8");
			writer.write(out);
			writer.flush();
			return !writer.checkError();
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	public static boolean deleteRecord(int retryCount) {
		boolean result = true;
		List records = loadRecords();

		int idx = 0;
		boolean found = false;
		if (records != null) {
			for (Object item : records) {
				PayOrder info = (PayOrder) item;
				// Only the first match is removed; later records with the same retry count stay.
				if (info.getRetryCount() == retryCount) {
					found = true;
					break;
				}
				idx++;
			}
		}

		if (found) {
			records.remove(idx);

			List items = new ArrayList();
			for (Object item : records) {
				items.add(((PayOrder) item).toJson());
			}
			result = writeRecords(items);
		} else {
			result = false; // 要删除的记录不存在
		}
		return result;
	}

	/**
	 * 保存一条订单
	 */
	public static boolean saveRecord(PayOrder order) {

		long tick = System.currentTimeMillis();
		// The start time is stamped before the lookup, so the order carries it even when the save
		// is refused.
		order.setStartTime(tick);

		boolean result = true;
		List records = loadRecords();

		int idx = 0;
		PayOrder existed = null;
		if (records != null) {
			for (Object item : records) {
				PayOrder info = (PayOrder) item;
				if (info.getRetryCount() == order.getRetryCount()) {
					existed = info;
					break;
				}
				idx++;
			}
		}

		// A match that has a server id counts as complete and blocks the save. A match without one
		// is removed, and the new order is then appended at the end of the list.
		if (existed != null) {
			// 存在的记录
			if (existed.getServerId() != null) {
				// 如果这条订单已经完成了，就不能添加重复的了
				result = false;

				return result;
			} else {
				// 如果不完整，就直接覆盖好了
				records.remove(idx);
			}

		}

		if (records == null)
			return false; // 读取已有记录失败，不覆盖它们

		records.add(order);

		List items = new ArrayList();
		for (Object item : records) {
			items.add(((PayOrder) item).toJson());
		}
		return writeRecords(items);
	}

	public static PayOrder findRecord(int retryCount) {
		List records = loadRecords();
		if (records != null) {
			for (Object item : records) {
				PayOrder info = (PayOrder) item;
				if (info.getRetryCount() == retryCount) {
					return info;
				}
			}
		}
		return null;
	}

	private static List readRecords() {
		File fileObj = null;
		BufferedReader reader = null;
		try {
			File sdcardDir = Environment.getExternalStorageDirectory();
			File dirFileObj = new File(sdcardDir.getAbsoluteFile() + String.format("/.jodoplay/payment/%s/", appPackageName));
			if (!dirFileObj.exists()) {
				dirFileObj.mkdirs();
			}

			String filepath = sdcardDir.getAbsolutePath() + String.format("/.jodoplay/payment/%s/", appPackageName) + "gwrecord.dat";

			fileObj = new File(filepath);
			if (!fileObj.exists()) {
				return new ArrayList();
			}
			reader = new BufferedReader(new FileReader(fileObj));

			StringBuilder buff = new StringBuilder();
			String line = null;

			while ((line = reader.readLine()) != null) {
				// readLine strips line breaks, so the encoded block is rejoined without them
				// before decoding.
				buff.append(line);
			}

			String text = InfoEncoder.decode(buff.toString(), "UTF-8");
			// Arrays.asList gives a fixed-size list, but loadRecords copies the parsed items into
			// a new ArrayList, so callers can still add and remove entries.
			List items = Arrays.asList(text.split("\n"));

			return items;

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		return null;
	}

	public static boolean updateRecord(PayOrder order) {
		boolean result = false;

		List records = loadRecords();
		int idx = 0;
		boolean found = false;
		if (records != null) {
			for (Object item : records) {
				PayOrder info = (PayOrder) item;
				if (info.getRetryCount() == order.getRetryCount()) {
					found = true;
					break;
				}
				idx++;
			}
		}

		if (found) {
			long tick = System.currentTimeMillis();
			// Only a found record gets its end time stamped and is replaced at the same index;
			// otherwise nothing is written and false is returned.
			order.setEndTime(tick);

			records.set(idx, order);
			List items = new ArrayList();
			for (Object item : records) {
				items.add(((PayOrder) item).toJson());
			}
			result = writeRecords(items);
		}
		return result;
	}
}
