/*
 * Looks up a bitmap by URL in memory first, then on local storage, and only then on the network.
 * NetCacheUtils is given both caches when it is constructed.
 */
package com.peldevik.sdk.common.draw.utils;

import android.content.Context;
import android.graphics.Bitmap;

/** 图片加载: 内存缓存, 本地缓存, 再从网络下载
 */
public class MyBitmapUtils {
	private MemoryCacheUtils mMemoryCacheUtils = new MemoryCacheUtils();
	private LocalCacheUtils mLocalCacheUtils = new LocalCacheUtils();
	private NetCacheUtils mNetCacheUtils = new NetCacheUtils(mLocalCacheUtils, mMemoryCacheUtils);

	/**
	 * 加载url的图片, 结果交给callBack
	 */
	public void display(Context context, String url, DownBitmapCallBackInterface callBack) {
		Bitmap bitmap = mMemoryCacheUtils.getMemoryCache(url);
		if (bitmap == null) {
			bitmap = mLocalCacheUtils.getLocalCache(context, url);
			if (bitmap != null) {
				// A local hit is copied into memory, so the next call for the same url stops at
				// the first lookup.
				mMemoryCacheUtils.setMemoryCache(url, bitmap);
			}
		}
		if (bitmap != null) {
			// A cache hit calls back synchronously on the calling thread with DOWNLOAD_SUCCESS;
			// only a miss in both caches goes to NetCacheUtils.
			callBack.call(DownBitmapStatus.DOWNLOAD_SUCCESS, bitmap);
			return;
		}
		mNetCacheUtils.getBitmapFromNet(context, url, callBack);
	}

	/**
	 * 图片下载回调接口
	 */
	public interface DownBitmapCallBackInterface {
		void call(DownBitmapStatus status, Bitmap bitmap);
	}

	/**
	 * 图片下载状态
	 */
	public enum DownBitmapStatus {
		DOWNLOAD_SUCCESS,
		DOWNLOAD_FAIL,
		DOWNLOAD_CANCEL
	}
}
