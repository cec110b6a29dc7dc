/*
 * Stores and reads downloaded bitmaps as files in a picture_cache folder on external storage. Each
 * file is named by the 32-character hex MD5 of the image URL, so a URL always maps to the same
 * file. setLocalCache writes the files and getLocalCache reads them, and both get the name from
 * getMD5. Both do nothing unless the write-storage permission is granted and storage is mounted.
 */
package com.peldevik.sdk.common.draw.utils;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.peldevik.overseas.sdk.common.utils.DevUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** 读取本地图片
 */
public class LocalCacheUtils {
	/**
	 * Appended directly to the external storage root path, so the leading slash separates the two
	 * parts.
	 */
	private static final String LOCAL_CACHE_PATH = "/picture_cache";
	/**读取本地图片路径，进行对图片
	 * @param url 网络连接地址 用于计算MD5起到唯一标识
	 * @return Bitmap 图片 或者 null
	 */
	public Bitmap getLocalCache(Context context, String url) {
		// Without the permission or mounted storage this falls through to null, the same result as
		// a missing file.
		if(DevUtil.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			
			try {
				String path = Environment.getExternalStorageDirectory().getAbsolutePath()+LOCAL_CACHE_PATH;
				//计算MD5 
				String fileName = getMD5(url);
				File file = new File(path,fileName);
				// A missing file, a caught exception, or a file that BitmapFactory cannot decode
				// all end in null.
				if(file.exists()){
					Bitmap bitmap;
					try (FileInputStream in = new FileInputStream(file)) {
						bitmap = BitmapFactory.decodeStream(in);
					}
					
					return bitmap;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		return null;
	}
	
	/**
	 * 将字符串进行MD5生成
	 * @param url
	 * @return String字符串MD5
	 */
	public String getMD5(String url) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(url.getBytes("UTF-8"));
			byte[] digest = md.digest();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				
				// Masking with 0xff turns a negative byte into 0–255, and one-digit results are
				// padded so each byte gives two characters: byte 0x0a gives "a", padded to "0a",
				// and byte -1 gives "ff".
				if(Integer.toHexString(0xff & digest[i]).length() == 1){
					sb.append("0").append(Integer.toHexString(0xff & digest[i]));
				}else{
					sb.append(Integer.toHexString(0xff & digest[i]));
				}
			}
			
			return sb.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			
		} 
		
		return "";
	}
	
	/**将图片存入本地命名为字符串加密MD5
	 * @param url MD5加密计算所需字符串
	 * @param bitmap 需要存入本地的图
	 */
	public void setLocalCache(Context context, String url, Bitmap bitmap) {
		if(DevUtil.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			try {
				String path = Environment.getExternalStorageDirectory().getAbsolutePath()+LOCAL_CACHE_PATH;
				File file = new File(path);
				// Creates the whole folder chain if any part is missing; if that fails, opening
				// the stream below throws and the exception is caught.
				if(!(file.exists() && file.isDirectory())){//file[如果>存在指定的目录 并且 是目录]
					 file.mkdirs();//目录多级创建
				}
				
				//MD5计算文件名
				String fileName = getMD5(url);
				File fileImage = new File(file,fileName);
				try (FileOutputStream out = new FileOutputStream(fileImage)) {
					// Writes JPEG at quality 100, replacing any earlier file for the same URL.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} 
			
		}
	}
}
