/*
 * Downloads a bitmap on an AsyncTask, stores a successful result in the local and memory caches,
 * and reports the outcome to the caller's callback. getBitmapFromNet starts the task and a
 * three-second timer together, and whichever ends first goes through callResult, which stops the
 * other. The callback, task and timer are instance fields, so each instance tracks one request at
 * a time.
 */
package com.peldevik.sdk.common.draw.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.CountDownTimer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 网络下载图片
 */
public class NetCacheUtils {
	private LocalCacheUtils mLocalCacheUtil;
	private MemoryCacheUtils mMemoryCacheUtil;
	private MyBitmapUtils.DownBitmapCallBackInterface callBack = null;
	private BitmapTask downTask = null;
	private Context mContext = null;
	/**
	 * Each instance keeps its own timer. Each getBitmapFromNet call replaces it with a new timer.
	 */
	private CountDownTimer timer;

	/**
	 * @param mLocalCacheUtils 本地缓存图
	 * @param mMemoryCacheUtils 内存缓存
	 */
	public NetCacheUtils(LocalCacheUtils mLocalCacheUtils, MemoryCacheUtils mMemoryCacheUtils) {
		this.mLocalCacheUtil = mLocalCacheUtils;
		this.mMemoryCacheUtil = mMemoryCacheUtils;
	}

	/**
	 * Clears downTask before cancelling the task, so the task's onCancelled sees it is no longer
	 * current and does not report a second, cancel result.
	 */
	private void callResult(MyBitmapUtils.DownBitmapStatus response, Bitmap bitmap){
		if(timer != null){
			timer.cancel();
		}
		BitmapTask task = downTask;
		downTask = null;
		if(task != null && !task.isCancelled()){
			task.cancel(true);
		}
		callBack.call(response, bitmap);
	}

	/**
	 * 对url进行下载
	 * @param url 需要下载的连接
	 * @return Bitmap
	 */
	public Bitmap download(String url){
		HttpURLConnection connection = null;
		try {
			URL downUrl = new URL(url);
			connection = (HttpURLConnection) downUrl.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.connect();
			// Only HTTP 200 is decoded; any other status, a network error or undecodable data
			// returns null.
			if (connection.getResponseCode() == 200) {
				InputStream inputStream = connection.getInputStream();
				return BitmapFactory.decodeStream(inputStream);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**异步方式请求网络图片
	 * @param url 网络地址
	 */
	public void getBitmapFromNet(Context context, String url, MyBitmapUtils.DownBitmapCallBackInterface callBack) {
		this.callBack = callBack;
		this.mContext = context;
		// Fires after 3000 ms, sooner than the 5000 ms connect and read timeouts in download, so a
		// slow request is reported as a failure by this timer.
		timer = new CountDownTimer(3000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				callResult(MyBitmapUtils.DownBitmapStatus.DOWNLOAD_FAIL, null);
			}
		};
		downTask = new BitmapTask();
		//开启异步线程访问网络
		downTask.execute(url);
		timer.start();
	}

	class BitmapTask extends AsyncTask<Object, Integer, Bitmap> {

		private String url;

		@Override
		protected void onCancelled() {
			// Reports only while this task is still current; a cancel started by callResult has
			// already cleared downTask.
			if(downTask == this){
				callResult(MyBitmapUtils.DownBitmapStatus.DOWNLOAD_CANCEL, null);
			}
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			url = (String) params[0];
			return download(url);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if(bitmap != null){
				if(url != null && !url.equals("")){
					System.out.println("从网络加载图片啦.....");
					// Both caches are filled before the success callback, so a later lookup for
					// the same URL can find the bitmap.
					mLocalCacheUtil.setLocalCache(mContext.getApplicationContext(), url, bitmap);
					mMemoryCacheUtil.setMemoryCache(url, bitmap);

					callResult(MyBitmapUtils.DownBitmapStatus.DOWNLOAD_SUCCESS, bitmap);
				}
			}else{
				callResult(MyBitmapUtils.DownBitmapStatus.DOWNLOAD_FAIL, null);
			}

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

	}
}
