package com.ralradex.paysdk.interfaces;

/***
 * 资源下载和解压缩的回调接口，返回下载、解压进度和结果
 */
public interface UnzipCallbackListener {
	/**
	 * 解压回调结果
	 * @param opResult 解压，下载等操作结果
	 */
	void onResultCallback(int opResult);

	/**
	 * 下载或解压进度回调
	 * @param currentByte 解压或下载的已完成字节数
	 * @param totalByte 需要解压或下载的字节数
	 */
	void onProgressCallback(int currentByte, int totalByte);
}
