package com.ralradex.paysdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 运行线程，提供静态方法
 */
public final class TaskRunner {
	/** 主线程 */
	private static Thread mainThread;
	/** 主线程Handler */
	private static Handler mainHandler;
	static {
		Looper mainLooper = Looper.getMainLooper();
		mainThread = mainLooper.getThread();
		mainHandler = new Handler(mainLooper);
	}

	/**
	 * 在当前线程的looper上发送任务
	 */
	public static void postOnLooper(Runnable runnable) {
		new Handler(Looper.myLooper()).post(runnable);
	}

	/**
	 * 在当前线程的looper上延迟发送任务
	 */
	public static void postDelayedOnLooper(Runnable runnable, long delay) {
		new Handler(Looper.myLooper()).postDelayed(runnable, delay);
	}

	/**
	 * 是否在主线程运行
	 */
	public static boolean isMainThread() {
		return mainThread == Thread.currentThread();
	}

	/**
	 * 在主线程运行任务
	 */
	public static void runOnMainThread(Runnable runnable) {
		if (isMainThread()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}

	/**
	 * 主线程运行，延迟
	 */
	public static void runOnMainThreadDelayed(Runnable runnable, long delay) {
		mainHandler.postDelayed(runnable, delay);
	}

	/**
	 * 新线程运行任务
	 */
	public static void runInNewThread(Runnable runnable) {
		new Thread(runnable).start();
	}

}
