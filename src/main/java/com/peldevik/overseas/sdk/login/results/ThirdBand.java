/*
 * Fills four flags from the bindings object. A null object keeps the previous values, and a
 * missing key gives 0, so {a 1} gives googel 1 and 0 for the others.
 */
package com.peldevik.overseas.sdk.login.results;

import org.json.JSONObject;

/**
 * The third-party ids bound to the account, in a login reply's "UserLoginResp" "f": {a Google,
 * b Facebook, c LINE, d vivo}, 1 when bound.
 */
public class ThirdBand {

	public int googel;
	public int facekook;
	public int line;
	public int vivo;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		googel = json.optInt("a", 0);
		facekook = json.optInt("b", 0);
		line = json.optInt("c", 0);
		vivo = json.optInt("d", 0);
	}
}
