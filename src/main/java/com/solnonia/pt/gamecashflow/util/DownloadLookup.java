/*
 * Resolves a DownloadManager download id to the file it was saved to. It returns null when the
 * system has no row for that id or the row has no local URI.
 */
package com.solnonia.pt.gamecashflow.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

public class DownloadLookup {

	public static File findDownloadedFile(Activity activity, long fileId) {
		DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(fileId);

		Cursor cursor = downloadManager.query(query);
		File file = null;
		if (cursor != null && cursor.moveToFirst()) {
			
			cursor.moveToFirst();
            String fileUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            if(fileUri != null){
                file = new File(Uri.parse(fileUri).getPath());
            }
            
            // The cursor is closed on both branches, whether or not a row was found.
            cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
		
		return file;
	}
}
