/*
 * Static helpers that move bytes between the app and external storage. write,
 * getOutputStreamFromSdcard and saveFileToSdcard build a path, create missing parent directories,
 * delete any existing file and create a fresh one before writing; write and saveFileToSdcard
 * delete the file again if writing fails. readFile returns a text file's lines joined together,
 * and readFiledecrypted passes that text through Base64 decoding and SE decryption. saveBitmap
 * renders a View with loadBitmapFromView and stores the result as a PNG under DCIM/Camera.
 */
package com.peldevik.overseas.sdk.login.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.View;

import com.peldevik.overseas.sdk.common.utils.DevUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.SE;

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
	 * @param path :it should consider of whole path of loacl file, such as
	 *        /sdcard/game/thirdShop/game.apk
	 * */
	public static boolean write (Context ctx ,byte[] data, String path ) {
		// Returns false without touching the file if the write permission is missing or external
		// storage is not mounted.
		if (!DevUtil.checkPermission(ctx, "android.permission.WRITE_EXTERNAL_STORAGE")
				|| !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Logger.d("save path = "+path);
			return false;
		}
		
		// data must not be null; an empty array returns false before any file or directory is
		// created.
		if (data.length == 0)
			return false;
		File file = new File (path);
		FileOutputStream fos = null;

		Logger.d("save path = "+path);
		
		try {
			File parent = file.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			fos = new FileOutputStream(file);
			fos.write(data);
			fos.flush();
			fos.close();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Removes a partly written file so that a failed write leaves no truncated copy
			// behind.
			if (file.exists()) {
				file.delete();
			}
		} finally {
			// Closes the stream when an exception skipped the close inside the try; after a
			// successful write this is a second close of the same stream.
			if (fos != null) {
				try {
					fos.close();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return false;
	}
	
	
	
	/**
	 * path is relative to the external storage root, e.g. path "/a/b" and name "c.txt" give
	 * <root>/a/b/c.txt. Returns null if permission or mounting fails or any step throws; otherwise
	 * the caller owns the stream and must close it.
	 */
	public static OutputStream getOutputStreamFromSdcard(Context ctx,String path,String name) {
		OutputStream os = null;
		File directory = null;
		if (!DevUtil.checkPermission(ctx, "android.permission.WRITE_EXTERNAL_STORAGE") 
			|| !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return os;
		}
		
		try {
			File mFile = new File(Environment.getExternalStorageDirectory().toString() + path, name);

			Logger.d(" mFile.getAbsolutePath()  "+mFile.getAbsolutePath());
			//如果目录不存在 就创建
			directory = mFile.getParentFile();
			if(!directory.exists()){
				directory.mkdirs();
			}
			if(mFile.exists()){
				mFile.delete();
			}
			
			mFile.createNewFile();
			
			os = new BufferedOutputStream(new FileOutputStream(mFile));
        } catch (Exception e) {
            Logger.print_red(e.getLocalizedMessage());
        }		
		return os;
	}
	
	public static boolean isFileSaved(String path,String name){  //path= /abc/def/group/sdk
		// Same path composition as getOutputStreamFromSdcard, but no mount or permission check is
		// made before testing for the file.
		File mFile = new File(Environment.getExternalStorageDirectory().toString() + path,name);
		return mFile.exists();
	}
	
	/**
	 * @param path sdcard relative path(usually for media file)
	 * @param name file name under the given path
	 * */
	public static File saveFileToSdcard(InputStream is,String path,String name){
		File result = null;
		File directory =null;
		// Only the mount state is checked here; unlike write, no permission check is made.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return null;
		}
		
		File file = new File(Environment.getExternalStorageDirectory().toString() + path, name);
		try {
          
			//如果目录不存在 就创建
			directory = file.getParentFile();
			if(!directory.exists()){
				directory.mkdirs();
			}
          
          //如果文件存在 就删除
			if(file.exists()){
				file.delete();
			}
          
			file.createNewFile();
           
			// Copies in 4096-byte chunks until read returns -1; the input stream is closed
			// afterwards, so the caller's stream is consumed and closed.
			byte[] buffer = new byte[4096];
			int len = 0;
			
			BufferedInputStream bis = new BufferedInputStream(is);
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			while((len=bis.read(buffer,0,4096)) != -1){
				bos.write(buffer,0,len);
			}
           
			bos.flush();
			bis.close();
			bos.close();
           
			result = file;

        } catch (Exception e) {
            // Any failure deletes the partial file and returns null.
            Logger.print_red(e.getLocalizedMessage());
            if(file.exists()){
				file.delete();
			}
        }

		return result;
	}

	
	/**
	 * read file content, decode it with base64 and decrypt it
	 * @return null if file not exists or exceptions happened
	 * */
	public static String readFiledecrypted(String path){
		byte[] encryptedByte = null;
		String encryptedStr = readFile(path);
		byte[] result = null;
		String plainStr = null;
		// A missing or empty file returns null before any decoding.
		if(TextUtils.isEmpty(encryptedStr))
			return null;
		try{
			Logger.d("encryptedByte = "+encryptedStr);
			// Invalid Base64 throws IllegalArgumentException, which is caught below, leaving
			// plainStr null; a null result from decrypt also leaves it null.
			encryptedByte = Base64.decode(encryptedStr.getBytes("utf-8"), Base64.DEFAULT);
			result = SE.getInstance().decrypt(encryptedByte, 0, encryptedByte.length);
			if (result != null)
			{
				plainStr = new String(result,"utf-8");
			}
			Logger.d("plain_bytes = "+result);
		}catch(UnsupportedEncodingException err){
			err.printStackTrace();
		}catch(IllegalArgumentException err){
			err.printStackTrace();
		}
		
		return plainStr;
	}
	
	/**
	 * @param path it should be the whole file path 
	 * @return null if the given file not exist
	 * */
	public static String readFile(String path){
		// Lines are appended without separators, e.g. "ab\ncd" becomes "abcd", which suits
		// single-blob Base64 content but drops line structure.
		StringBuilder builder = new StringBuilder();
		BufferedReader reader =null;
		
		try{
			File file = new File (path);
			if(!file.exists())
				return null;
			reader = new BufferedReader(new FileReader(path));
			String line = null;
			while((line=reader.readLine())!=null){
				builder.append(line);
			}
			Logger.d("read path = "+path+" content = "+builder.toString());
			return builder.toString();
		}catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(reader!=null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Reached only after an IOException, returning whatever lines were read before the
		// failure.
		return builder.toString();
	}
	
	
	public static String getFileNameFromUrl(String url  ){
		String fileName = null;
		
		try {
			URL mURL = new URL(url);
			File mFile = new File(mURL.getFile());
			fileName = mFile.getName();
		} catch (MalformedURLException e) {
			// malformed url: no file name
		}
		
		return fileName;
	}
	
	public static boolean saveBitmap(Activity act, View bmpView){		
		
		// Returns early only when both checks fail; the separate mount check below still rejects
		// an unmounted card when permission is granted.
		if (!DevUtil.checkPermission(act,"android.permission.WRITE_EXTERNAL_STORAGE") && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}		
		
		Bitmap bitmap = loadBitmapFromView(act,bmpView, true);
		if(bitmap == null) return false;
		
		//图片保存的sdcard路径
		String path = Environment.getExternalStorageDirectory().toString()+"/DCIM/Camera";
		
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}
		

		boolean result = false;
		
		File f = new File(path);
		if(!f.exists()){
			f.mkdirs();
		}
		
		//保存为png图片
		FileOutputStream out=null;
		
		//图片名称为app名称和当前时间
		StringBuilder mStringBuilder = new StringBuilder();
		mStringBuilder.append(path);
		mStringBuilder.append("/");
		//取得应用程序名称
		PackageManager  pm  = act.getPackageManager();
		ApplicationInfo info = act.getApplicationInfo();
		// The file name is the app label, an underscore and the current time in milliseconds, e.g.
		// "Label_<millis>.png", so repeated saves do not overwrite each other.
		String appName = (String)pm.getApplicationLabel(info);
		
		mStringBuilder.append(appName);
		mStringBuilder.append("_");
		mStringBuilder.append(System.currentTimeMillis());
		mStringBuilder.append(".png");
		
		File file = new File(mStringBuilder.toString());
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect; result is false if
			// compression fails or the file cannot be opened.
			result= bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			result = false;
		}
		
		if(result){
			return result;
			
		}else{
			return false;
		}

	}

	public static Bitmap loadBitmapFromView(Activity act, View v, boolean hasTitlebar){
		if(v==null)
			return null;
		// Measures with UNSPECIFIED specs, then draws into a bitmap the size of the whole display,
		// shifted by the view's scroll offsets so the visible part lands at the origin.
		v.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));

		Display display = act.getWindowManager().getDefaultDisplay();
		int height = display.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(display.getWidth(),height, Bitmap.Config.ARGB_4444);
		Canvas c =new Canvas(bitmap);
		c.translate(-v.getScrollX(),-v.getScrollY());
		v.draw(c);
		return bitmap;

	}
}
