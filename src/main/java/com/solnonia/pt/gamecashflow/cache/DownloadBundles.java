/*
 * Static null-checked setters and getters store a download's file id and its installed, downloaded
 * and ignored flags in an Android Bundle under fixed keys. The constructor only opens a private
 * SharedPreferences file named by CacheKey and stores it in the inherited preferences field.
 * isHandled combines the file id and the ignored flag to decide whether a download is settled.
 */
package com.solnonia.pt.gamecashflow.cache;

import android.content.Context;
import android.os.Bundle;

import com.solnonia.login.cache.TokenCache;
import com.solnonia.login.util.CommonUtils;

public class DownloadBundles extends TokenCache {

	private static final String FileIdName = "com.solnonia.pt.gamecashflow.FileId";
	private static final String HasInstalledName = "com.solnonia.pt.gamecashflow.HasInstalled";
	private static final String DownloadedName = "com.solnonia.pt.gamecashflow.Downloaded";
	private static final String IgnoredName = "com.solnonia.pt.gamecashflow.Ignored";
	private static final String CacheKey = "com.solnonia.pt.gamecashflow.SharedPreferencesDownloadFile.Cache";

	public DownloadBundles(Context context) {
		CommonUtils.checkNotNull(context, "context");

		// Prefer the application context when one is available
		Context applicationContext = context.getApplicationContext();
		context = (applicationContext != null) ? applicationContext : context;

		// MODE_PRIVATE limits this preferences file to the app's own user id.
		preferences = context.getSharedPreferences(CacheKey, Context.MODE_PRIVATE);
	}
	
	public static void setFileId(Bundle bundle, Long value){
		CommonUtils.checkNotNull(bundle, "bundle");
		bundle.putLong(FileIdName, value);
	};
	
	public static void setHasInstalled(Bundle bundle, Boolean value){		
		CommonUtils.checkNotNull(bundle, "bundle");
		CommonUtils.checkNotNull(value, "value");
		bundle.putBoolean(HasInstalledName, value);
	};
	
	public static void setDownloaded(Bundle bundle, Boolean value){
		CommonUtils.checkNotNull(bundle, "bundle");
		CommonUtils.checkNotNull(value, "value");
		bundle.putBoolean(DownloadedName, value);
	};
	
	public static void setIgnored(Bundle bundle, Boolean value){
		CommonUtils.checkNotNull(bundle, "bundle");
		CommonUtils.checkNotNull(value, "value");
		bundle.putBoolean(IgnoredName, value);
	};
	
	/**
	 * Bundle.getLong returns 0 when the key is missing, so an unset id reads as 0 here, while
	 * isHandled treats only -1 as absent.
	 */
	public static Long getFileId(Bundle bundle){
		CommonUtils.checkNotNull(bundle, "bundle");
		return bundle.getLong(FileIdName);
	};
	
	public static Boolean getHasInstalled(Bundle bundle){		
		CommonUtils.checkNotNull(bundle, "bundle");
		return bundle.getBoolean(HasInstalledName);
	};
	
	public static Boolean getDownloaded(Bundle bundle){		
		CommonUtils.checkNotNull(bundle, "bundle");
		return bundle.getBoolean(DownloadedName);
	};
	
	public static Boolean getIgnored(Bundle bundle){		
		CommonUtils.checkNotNull(bundle, "bundle");
		return bundle.getBoolean(IgnoredName);
	};
	
	/**
	 * True when a file id was stored or the ignored flag is set, and false for a null bundle. For
	 * example, FileId 42 with no Ignored key gives true. An empty bundle yields -1 and false, so
	 * it gives false. A stored id of 0 still counts as handled.
	 */
	public static boolean isHandled(Bundle bundle) {
	    if (bundle == null) {
	        return false;
	    }	    
	    
	    Long fileId = bundle.getLong(FileIdName, -1);
	    boolean hasFileId = (fileId != null && fileId != -1);

	    Boolean ignored = bundle.getBoolean(IgnoredName);
	    boolean hasIgnored = (ignored != null && ignored != false);

	    return hasFileId || hasIgnored;
	}
}
