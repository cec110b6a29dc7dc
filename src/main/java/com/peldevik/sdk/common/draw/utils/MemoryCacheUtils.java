package com.peldevik.sdk.common.draw.utils;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Keeps bitmaps in memory by URL through soft references, so the garbage collector may reclaim
 * them; the map is created on the first store.
 */
public class MemoryCacheUtils {
	private HashMap<String, SoftReference<Bitmap>> hash;
	
	public Bitmap getMemoryCache(String url) {
		
		if(hash != null && hash.containsKey(url)){
			SoftReference<Bitmap> bitmapReference = hash.get(url);
			// This can be null even when the key is present, because the bitmap may have been
			// reclaimed.
			Bitmap softBitmap = bitmapReference.get();
			
			return softBitmap;
		}
		return null;
	}

	public void setMemoryCache(String url, Bitmap bitmap) {
		if(hash == null){
			hash = new HashMap<String, SoftReference<Bitmap>>();
		}
		SoftReference<Bitmap> reference = new SoftReference<Bitmap>(bitmap);
		hash.put(url, reference);
	}

}
