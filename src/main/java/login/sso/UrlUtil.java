/*
 * Splits the still-encoded query on & before decoding anything, so an encoded %26 inside a value
 * stays in that value. URLDecoder also turns + into a space. A pair without = maps its decoded
 * name to an empty string, and a repeated key keeps its last value.
 */
package login.sso;

import android.net.Uri;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlUtil {

	/**
	 * The query values of a url such as twmconn://success?ret_code=0&token=..., decoded.
	 */
	public static Bundle parseUrl(String url) {
		Bundle bundle = new Bundle();
		String query = Uri.parse(url).getEncodedQuery();
		if (query == null) {
			return bundle;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			try {
				if (eq < 0) {
					bundle.putString(URLDecoder.decode(pair, "UTF-8"), "");
				} else {
					bundle.putString(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				// UTF-8 is always there; a stray "%" escape drops only its pair
			}
		}
		return bundle;
	}
}
