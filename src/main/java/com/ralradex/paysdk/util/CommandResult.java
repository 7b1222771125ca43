package com.ralradex.paysdk.util;

/**
 * shell指令运行结果
 */
public final class CommandResult {
	/** 返回值，-1为运行失败 */
	public final int result;
	/** 标准输出 */
	public final String successMsg;
	/** 错误输出 */
	public final String errorMsg;

	/**
	 * All fields are final and set once here.
	 */
	public CommandResult(int result, String successMsg, String errorMsg) {
		this.result = result;
		this.successMsg = successMsg;
		this.errorMsg = errorMsg;
	}
}
