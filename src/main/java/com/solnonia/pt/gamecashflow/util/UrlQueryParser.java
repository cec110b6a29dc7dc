/*
 * Turns a URL query string into a Bundle of decoded string pairs; null or empty input gives an
 * empty Bundle.
 */
package com.solnonia.pt.gamecashflow.util;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlQueryParser {
	
	public static boolean isNullOrEmpty(String s) {
	    return s == null ? true : (s.length() == 0);
	}
	
	public static Bundle parseQuery(String query) {
	    Bundle bundle = new Bundle();

	    if (UrlQueryParser.isNullOrEmpty(query) == false) {	    	
	    	String[] parameters = query.split("&");
	    	for (String param : parameters) {
				// Example: "a=1&b&c=x%3Dy" gives a="1", b="" and c="x=y". A part with two raw '='
				// signs is dropped. A repeated key keeps its last value, and a part that fails to
				// decode is skipped.
				String[] parts = param.split("=");
				try {
					if(parts.length == 2) {
						String key = URLDecoder.decode(parts[0], "UTF-8");
						String value = URLDecoder.decode(parts[1], "UTF-8");
						bundle.putString(key, value);   	
					} else if (parts.length == 1) {
						String key = URLDecoder.decode(parts[0], "UTF-8");
						bundle.putString(key, "");
					}
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
					// ignore
				}
				
			}
	    }

	    return bundle;
	}
}
