package com.ralradex.shares.net.shares;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

/**
 * Thin wrapper over the system DownloadManager.
 */
public final class DownloadHelper {

	private final DownloadManager downloadManager;

	/**
	 * The flag is accepted in the callers' form; this wrapper has no setting for it.
	 */
	public DownloadHelper(Context context, boolean flag) {
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	public long enqueue(DownloadManager.Request request) {
		return downloadManager.enqueue(request);
	}

	/**
	 * Returns {bytes so far, total bytes, status}; {-1, -1, 0} when the download is unknown.
	 */
	public int[] getProgress(long id) {
		// The values stay at these defaults when no row matches the id.
		int[] result = new int[] { -1, -1, 0 };
		Cursor cursor = null;
		try {
			cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
			if (cursor != null && cursor.moveToFirst()) {
				result[0] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				// The download manager reports -1 here while the size is still unknown.
				result[1] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				result[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}
		} finally {
			// The cursor is closed even when a column lookup throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public int remove(long[] ids) {
		// Returns the number of downloads removed.
		return downloadManager.remove(ids);
	}
}
