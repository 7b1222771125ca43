package com.ralradex.paysdk.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public final class ShellUtil {

	/** 是否确认root */
	private static int cachedRootState = -1;

	/**
	 * 执行shell指令返回运行结果
	 * 
	 * @param command
	 *            命令.例如am force-stop packageName
	 * @param isRoot
	 *            运行权限
	 * @return Result result
	 */
	public static CommandResult execCommand(String command, boolean isRoot) {
		return execCommands(new String[] { command }, isRoot);
	}

	/**
	 * 执行shell指令返回运行结果
	 * 
	 * @param commands
	 *            命令:String数组
	 * @param isRoot
	 *            是否有权限
	 * @return CommandResult
	 */
	private static CommandResult execCommands(String[] commands, boolean isRoot) {
		int result = -1;
		Process process = null;
		DataOutputStream os = null;
		BufferedReader successResult = null;
		BufferedReader errorResult = null;
		StringBuilder successMsg = null;
		StringBuilder errorMsg = null;
		try {
			// 运行命令的方法
			process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
			os = new DataOutputStream(process.getOutputStream());
			for (String command : commands) {
				if (command != null) {
					os.write(command.getBytes());
					os.writeBytes("\n");
					os.flush();
				}
			}
			os.writeBytes("exit\n");
			os.flush();
			successMsg = new StringBuilder();
			errorMsg = new StringBuilder();
			// 取得命令结果的输出流
			successResult = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			// 取得命令结果的错误流
			errorResult = new BufferedReader(new InputStreamReader(
					process.getErrorStream()));
			String s;
			while ((s = successResult.readLine()) != null) {
				successMsg.append(s);
			}
			while ((s = errorResult.readLine()) != null) {
				errorMsg.append(s);
			}
			// 获得命令执行完后的返回值（先读完输出，否则命令写满管道后会一直阻塞）
			result = process.waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (successResult != null) {
					successResult.close();
				}
				if (errorResult != null) {
					errorResult.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (process != null) {
				process.destroy();
			}
		}
		// 返回包含信息的result
		return new CommandResult(result, successMsg == null ? null
				: successMsg.toString(), errorMsg == null ? null : errorMsg
				.toString());
	}

	/**
	 * 是否root过
	 */
	public static boolean isRooted() {
		boolean rooted = false;
		if (cachedRootState == 1) {
			return true;
		} else if (cachedRootState == 0) {
			return false;
		}
		String[] places = { "/system/bin/", "/system/xbin/", "/system/sbin/",
				"/sbin/", "/vendor/bin/" };
		for (String where : places) {
			try {
				if (new File(where + "su").exists()) {
					cachedRootState = 1;
					rooted = true;
					break;
				}
			} catch (Exception e) {
				cachedRootState = 0;
				break;
			}
		}
		if (!rooted) {
			cachedRootState = 0;
		}

		return rooted;
	}
}
