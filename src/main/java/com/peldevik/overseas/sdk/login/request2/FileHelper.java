/*
 * Static helpers that write data under external storage, draw a view into a bitmap, and read text
 * files back, optionally Base64-decoding and AES-decrypting them. The write methods follow one
 * pattern: check that storage is mounted (most also check the write permission through
 * ClickFilter), build the target from the external storage root plus a caller-supplied path,
 * create missing parent directories, then delete any existing file and create a fresh one before
 * writing. Failures are caught and logged, then reported as null or false rather than thrown.
 * readDecryptedFile builds on readFileContent, so decryption sees the file with its line breaks
 * removed.
 */
package com.peldevik.overseas.sdk.login.request2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.peldevik.overseas.sdk.common.util.AesCipher;
import com.peldevik.overseas.sdk.common.util.ClickFilter;
import com.peldevik.overseas.sdk.common.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

public class FileHelper {

	/**
	 * Draws the view onto a bitmap sized to the whole default display, not to the view, using
	 * 16-bit ARGB_4444 pixels. The canvas is shifted by the view's scroll offsets so the
	 * scrolled-to region lands at the bitmap's origin. Returns null only when the view is null.
	 */
	public static Bitmap captureView(Activity activity,View view, boolean showStatusBar) {  
		if(view == null){
			return null;
		}
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));  
        
    	int h = activity.getWindowManager().getDefaultDisplay().getHeight();
		Bitmap bmp = Bitmap.createBitmap(activity.getWindowManager().getDefaultDisplay().getWidth(), h ,Bitmap.Config.ARGB_4444);;
		Canvas canvas=new Canvas(bmp);
		canvas.translate(-view.getScrollX(), -view.getScrollY());
		view.draw(canvas);
		return bmp; 
    }
	
	/**
	 * 保存文件
	 * @param inputStream 数据输入流
	 * @param dir 外部存储下的目录
	 * @param fileName 文件名
	 * @return
	 */
	public static File writeStreamToFile(InputStream inputStream, String dir, String fileName) {
		// Returns null without reading the stream when external storage is not mounted for
		// writing, for example when it is removed or mounted read-only.
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			return null;
		}
		// dir is appended to the root path as plain text, so it needs a leading separator: with
		// root "/storage/emulated/0", dir "/game" gives the folder "/storage/emulated/0/game",
		// while "game" would give "/storage/emulated/0game".
		File mFile = new File(Environment.getExternalStorageDirectory().toString() + dir, fileName);
		try {
			File parentFile = mFile.getParentFile();
			if(!parentFile.exists()){
				parentFile.mkdirs();
			}
			// An existing file is deleted and recreated so the copy starts from a fresh empty
			// file.
			if(mFile.exists()){
				mFile.delete();
			}
			mFile.createNewFile();
			
			byte[] data = new byte[4096];
			BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
			BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(mFile));
			int count;
			// Copies in 4096-byte chunks until read returns -1 at end of stream; only count bytes
			// of each chunk are written, because the last read is usually short.
			while ((count = bufferedInputStream.read(data, 0, data.length)) != -1) {
				bufferedOutputStream.write(data, 0, count);
			}
			bufferedOutputStream.flush();
			// The caller's input stream is closed here on success, so it cannot be reused after
			// this call.
			bufferedInputStream.close();
			bufferedOutputStream.close();

		} catch (Exception e) {
			Logger.logError(e.getLocalizedMessage());
			// On failure the partly written file is deleted so a truncated file is not left at the
			// path, and the method returns null.
			if(mFile.exists()){
				mFile.delete();
			}
			return null;
		}
		return mFile;
	}
	
	/**
	 * Prepares the file exactly as writeStreamToFile does but returns an open buffered stream to
	 * it instead of copying data; the caller owns the stream and must flush and close it. Returns
	 * null when the write permission is missing, storage is not mounted, or the file cannot be
	 * created.
	 */
	public static OutputStream openExternalOutputStream(Context context, String dir, String fileName){
		if(!ClickFilter.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
			return null;
		}
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			return null;
		}
		try {
			File mFile = new File(Environment.getExternalStorageDirectory().toString() + dir, fileName);
			Logger.logDebug(" mFile.getAbsolutePath()  "+mFile.getAbsolutePath());
			File parentFile = mFile.getParentFile();
			if(!parentFile.exists()){
				parentFile.mkdirs();
			}
			if(mFile.exists()){
				mFile.delete();
			}
			mFile.createNewFile();
			OutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(mFile));
			return bufferedOutputStream;
		} catch (Exception e) {
			Logger.logError(e.getLocalizedMessage());
		}
		return null;
	}
	
	/**
	 * 由url来得到文件名
	 * @param url
	 * @return
	 */
	public static String getFileNameFromUrl(String url) {
		// Keeps the last segment of the URL's file part, so a URL whose path is "/files/a.apk"
		// gives "a.apk"; a query string stays attached because getFile includes it. Returns null
		// for a malformed URL.
		String fileName = null;
		try {
			//获取文件名
			URL url2 = new URL(url);
			File file = new File(url2.getFile());
			fileName = file.getName();
		} catch (MalformedURLException e) {
		}
		return fileName;
	}
	
	/**
	 * 保存View为图片
	 * @param activity
	 * @param targetView
	 * @return true 表示已经保存成功
	 */
	public static boolean saveScreenshot(Activity activity,View targetView){
		// Stops here only when the permission is missing and storage is also unmounted; the mount
		// state is checked again on its own below.
		if(!ClickFilter.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return false;
		}
		
		Bitmap screenshot = captureView(activity,targetView, true);
		
		if(screenshot == null){
			return false;
		}
		
		String status = Environment.getExternalStorageState();
		
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}	
		String dir = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
		
		File dirFile = new File(dir);
		
		if(!dirFile.exists()){
			dirFile.mkdirs();
		}

		// The file is named after the app's label in the camera folder, so a label "Demo" gives
		// ".../DCIM/Camera/Demo.png" and each save replaces the previous screenshot.
		String fileName  = dir+"/"+activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo())+".png";
		File mFile = new File(fileName);

		FileOutputStream fos;
		try {
			fos = new FileOutputStream(mFile);
			// PNG is lossless, so the encoder ignores the quality value 100; the result is
			// compress's own success flag.
			boolean result = screenshot.compress(Bitmap.CompressFormat.PNG, 100, fos);
			return result;
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		
	}
	
	/**
	 * 保存字节数组
	 * @param context 调用上下文
	 * @param bytes 字节数组
	 * @param path 要保存到哪里的路径
	 * @return true为成功，false为失败
	 */
	public static boolean saveBytesToFile(Context context, byte[] bytes, String path) {
		// Unlike the dir-based helpers, path is taken as a complete path. Returns false, after
		// logging the path, when the permission is missing or storage is not mounted.
		if(!ClickFilter.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
			Logger.logDebug("save path = "+path);
			return false;
		}
		String storageState = Environment.getExternalStorageState();
		if(!storageState.equals(Environment.MEDIA_MOUNTED)){
			Logger.logDebug("save path = "+path);
			return false;
		}
		// Empty data counts as failure and leaves any existing file at path untouched; bytes must
		// not be null, since reading length would throw.
		if(bytes.length == 0){
			return false;
		}
		File file = new File(path);
		Logger.logDebug("save path = "+path);
		FileOutputStream fileOutputStream = null;
		try {
			File parentFile = file.getParentFile();
			if(!parentFile.exists()){
				parentFile.mkdirs();
			}
			if(file.exists()){
				file.delete();
			}
			file.createNewFile();
			fileOutputStream = new FileOutputStream(file);
			fileOutputStream.write(bytes);
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			// A failed write deletes the file, so a false result does not leave partial data
			// behind.
			if(file.exists()){
				file.delete();
			}
			return false;
		}finally{
			if(fileOutputStream != null){
				try {
					fileOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}
	
	/**
	 * 判断外部存储中的文件是否存在
	 * @param dir
	 * @param fileName
	 * @return
	 */
	public static boolean fileExists(String dir, String fileName){
		// Same path rule as writeStreamToFile: dir is joined to the storage root as text and needs
		// a leading separator. No mount or permission check is made here.
		File mFile = new File(Environment.getExternalStorageDirectory().toString() + dir, fileName);
		if(mFile.exists()){
			return true;
		}
		return false;
	}
	
	/**
	 * Expects the file to hold Base64 text of AES-encrypted UTF-8 data. Returns null when the file
	 * is empty or unreadable, since readFileContent then gives an empty string, or when decrypt
	 * returns null.
	 */
	public static String readDecryptedFile(String path) {
		String content = readFileContent(path);
		if(TextUtils.isEmpty(content)){
			return null;
		}
		byte[] plain_bytes = null;
		try {
			Logger.logDebug("encryptedByte = "+content);
			byte[] encrypted_bytes = Base64.decode(content.getBytes("utf-8"), Base64.DEFAULT);
			plain_bytes = AesCipher.getInstance().decrypt(encrypted_bytes, 0, encrypted_bytes.length);
			Logger.logDebug("plain_bytes = "+plain_bytes);
			if (plain_bytes != null) {
				return new String(plain_bytes, "utf-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Reads line by line and joins the lines with no separator, so a file holding "ab", a newline
	 * and "cd" comes back as "abcd". A missing or unreadable file yields an empty string, or
	 * whatever was read before the error, and the method does not return null.
	 */
	public static String readFileContent(String path) {
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
		String line;
		try {
            br = new BufferedReader(new FileReader(path));
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			Logger.logDebug("read path = "+path+" content = "+sb.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
		}
		return sb.toString();
	}
	
}
