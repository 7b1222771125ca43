/*
 * Collects recent log output after a crash, uploads it with device details, then closes the
 * progress dialog and finishes the activity. doInBackground starts logcat and calls reportError on
 * a worker thread. onPostExecute then runs on the UI thread whether or not the upload worked.
 * reportError builds a form-encoded POST body and logs the reply only for HTTP 200.
 */
package com.veldavia.gcld.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.veldavia.lxtx.jd.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

class LogTask extends AsyncTask<Void, Void, Void> {
	String logText;
	Activity activity;
	/**
	 * Set in doInBackground so onCancelled can destroy the running logcat process.
	 */
	Process process;
	ProgressDialog progress;
	LogTask(Activity activity, ProgressDialog progress) {
		this.activity = activity;
		this.progress = progress;
	}

	@Override
	protected Void doInBackground(Void... v) {
		try {
			Log.e("crash", "doInBackground begin");
			// -d dumps the buffer and exits, -t 100 keeps only the last 100 lines, and -v
			// threadtime prefixes each line with date, time, pid and tid.
			process = Runtime.getRuntime().exec(new String[] { "logcat", "-d", "-t", "100", "-v", "threadtime" });
			logText = CrashHandler.readAllOf(process.getInputStream());
			reportError(logText);
			Log.e("crash", "doInBackground end");
		} catch (final IOException e) {
			e.printStackTrace();
			// Toast 只能在主线程显示
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
				}
			});
		}
		return null;
	}

	@Override
	protected void onCancelled() {
		Log.e("crash", "onCancelled");
		process.destroy();
	}

	@Override
	protected void onPostExecute(Void v) {
		Log.e("crash", "onPostExecute");
		progress.setMessage(activity.getString(R.string.over));
		progress.dismiss();
		activity.finish();
		Log.e("crash", "onPostExecute over");
	}
	
	
	public void reportError(final String logText) {
		Log.e("gcld","--------------------游戏崩溃了-------------------");
		final String mobileInfo = CrashHandler.getMobileInfo();
		// Body is "game=mobile_gcld_android&msg=" plus the URL-encoded report; if encoding failed,
		// msg would be empty.
		final StringBuilder form = new StringBuilder();
		form.append("game=mobile_gcld_android");
		form.append("&msg=");
		StringBuilder report = new StringBuilder();
		report.append("android版攻城略地崩溃了\n");
		report.append("手机硬件信息：\n");
		report.append(mobileInfo);
		report.append("========================\n");
		report.append(logText+"\n");

		try
		{
			// Form encoding turns spaces into "+" and newlines into "%0A", e.g. "a b\n" becomes
			// "a+b%0A".
			form.append(URLEncoder.encode(report.toString(), "utf-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		HttpURLConnection conn =null;
		try
		{
			Log.e("gcld","--------------------上传崩溃信息【开始】-------------------");
			URL url = new URL("http://crash-report.example/root/flash/write.action");

			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(5000);

			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("utf-8"));
			out.close();

			// Reading the status sends the request; any exception here or earlier is caught below,
			// and the finally block still disconnects.
			int code = conn.getResponseCode();
			String msg = conn.getResponseMessage();

			Log.e("gcld","--------------------上传崩溃信息【结束】-------------------");

			Log.e("gcld", "上传结果: " + code+"\n "+msg);
			if (HttpURLConnection.HTTP_OK == code)
			{
				StringBuffer response = new StringBuffer();
				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
				String line;
				while ((line = reader.readLine()) != null)
				{
					response.append(line).append("\n");
				}
				reader.close();
				Log.e("reponse: %s",response.toString());
			}
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(conn!=null)
				conn.disconnect();
		}
		

	}

}
