/*
 * Drives a single sign-on login and logout for an Android app. getLoginData2 and logout2 are the
 * entry points; each records the activity and callback, reads the saved token, and shows a
 * progress dialog. With a token, a worker thread queries the login-data or logout endpoint over
 * HTTP; without one, the login page opens in a WebView dialog. Every outcome is posted to
 * messageHandler, which dismisses dialogs and calls the LoginCallback on the handler's thread.
 * State is kept in instance fields and shared between the UI thread, WebView callbacks and worker
 * threads, so one instance serves one flow at a time.
 */
package login.sso;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The no-argument Handler field binds to the Looper of the thread that builds the instance, so
 * construct it on the main thread. All LoginCallback calls then run on that thread.
 */
public class SsoLoginClient {
	
	/**
	 * Sent unchanged to the login page as the keep_alive query parameter when getLoginData2 builds
	 * loginUrl.
	 */
	private int keepAlive;
	/**
	 * Gates every Log.d call and the error Toast in onReceivedError; the catch blocks and
	 * useStaging log regardless of it.
	 */
	private boolean debugEnabled = true;
	/**
	 * While true, onPageFinished may show the login dialog once a page has loaded; it is set false
	 * as soon as a callback URL, a page error or a failed query ends the flow.
	 */
	private boolean dialogAllowed = true;
	/**
	 * True while a login-data query runs on a worker thread; onPageFinished then leaves the
	 * progress dialog showing.
	 */
	private boolean loading = false;
	
	private String loginBaseUrl = "https://www.sso-service.example/auth/member_login_client.jsp";
	private String logoutUrl = "https://www.sso-service.example/auth/logout_client.jsp";
	/**
	 * URLs starting with these prefixes are callback URLs that end the login flow rather than
	 * pages to show; shouldOverrideUrlLoading checks them only after a broader "twm" prefix test.
	 */
	private String successPrefix = "twmconn://success";
	private String cancelPrefix = "twmconn://cancel";
	private String loginDataUrl = "https://www.sso-service.example/auth/get_login_data.jsp";
	/**
	 * Prefixes of member-center pages that isMemberUrl hands to an external browser; useStaging
	 * overwrites the entries in place, so the array keeps exactly five slots.
	 */
	private String[] memberUrls = {
			"https://member.account-portal.example/MemberCenter/register_Mobile/begin.do",
			"https://member.account-portal.example/MemberCenter/forgetPassword_Mobile/begin.do",
			"https://member.account-portal.example/MemberCenter/setPasswordSSO_Mobile/begin.do",
			"https://member.account-portal.example/MemberCenter/changePasswordSSO_Mobile/begin.do",
			"https://member.account-portal.example/MemberCenter/resources/jsp/service_Mobile.jsp?BrowserSize=320"
			};
	
	private Activity activity;
	private LoginCallback listener;
	/**
	 * Package-private and reused across calls; getLoginData2 creates it only while it is null, and
	 * a successful logout sets it back to null.
	 */
	LoginData loginData;
	/**
	 * The plain token held in memory; it is stored in SharedPreferences only in the rearranged
	 * form built by encodeToken.
	 */
	private String token;
	private String loginUrl;
	private String packageName;
	private String netType;
	
	private ProgressDialog progressDialog;
	private Dialog dialog;
	private WebView webView;
	private LinearLayout contentLayout;
	
	private String serviceId;

	public SsoLoginClient(int keepAlive) {
		this.keepAlive = keepAlive;
	}

	/**
	 * With the system property "login.sso.server" set (e.g. "http://127.0.0.1:8080"), it replaces
	 * the scheme and host of an SSO URL, so that a server on this machine answers; without it the
	 * URL stands.
	 */
	private static String server(String url) {
		String server = System.getProperty("login.sso.server");
		return (server == null || server.length() == 0) ? url : url.replaceFirst("^[a-z]+://[^/]+", server);
	}
	
	/**
	 * One shared instance (errorInfo) carries the details of a failure to the 804 branch of the
	 * handler; each failure path fills it just before posting 804, so a later failure overwrites
	 * an earlier one that has not yet been handled.
	 */
	class ErrorInfo{
		int code;
		String message;
		Throwable cause;
	}
	
	ErrorInfo errorInfo = new ErrorInfo();
	
	// 檢查目前是否已登入, 若沒登入則使用者送去登入網頁進行登入
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 801 is the token-check result from startLogin, 802 the query result after a fresh
			// login, 803 the logout result and 804 an error described by errorInfo. For 801 and
			// 802, arg1 1 means the query succeeded; 0 drops the stored token and shows the login
			// page again.
			switch (msg.what) {
			case 801: // MEG_LOGIN_ENDCALL
				if (debugEnabled) Log.d("TWMSSO", "myhandler.handleMessage():MEG_LOGIN_ENDCALL, arg1=" + msg.arg1);
				if (msg.arg1 == 1) {
					if(progressDialog != null){
						progressDialog.dismiss(); // 關閉此畫面
					}
					listener.onComplete(loginData);
				}else{
					// Token is Invalid
					clearSavedToken();
					token = null;
					progressDialog.setMessage("Loading...");
					progressDialog.show();
					loadLoginPage();
				}
				break;
			case 802: // MEG_QUERYDATA_ENDCALL
				if (debugEnabled) Log.d("TWMSSO", "myhandler.handleMessage():MEG_QUERYDATA_ENDCALL, arg1=" + msg.arg1);
				if (msg.arg1 == 1) {
					if(progressDialog != null){
						progressDialog.dismiss(); // 關閉此畫面
						listener.onComplete(loginData);
					}else{
						listener.onComplete(loginData);
					}
				}else{
					// Login data could not be queried, show the login page again
					clearSavedToken();
					token = null;
					progressDialog.setMessage("Loading...");
					progressDialog.show();
					loadLoginPage();
				}
				break;
			case 803: // MEG_LOGOUT_ENDCALL
				if (debugEnabled) Log.d("TWMSSO", "myhandler.handleMessage():MEG_LOGOUT_ENDCALL, arg1=" + msg.arg1);
				listener.onLogout(msg.arg1);
				if(progressDialog != null){
					progressDialog.dismiss(); // 關閉此畫面
				}
				break;
			case 804: // error
				if(progressDialog != null){
					progressDialog.dismiss(); // 關閉此畫面
				}
				if(dialog != null){
					dialog.dismiss();
				}
				listener.onError(errorInfo.code, errorInfo.message, errorInfo.cause);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Reverses encodeToken: the last four characters are the token's original head and the first
	 * len-8 characters its original tail, with the four middle filler characters dropped. Example:
	 * "EFGHIJFEDCABCD" (len 14) gives "ABCD" + "EFGHIJ" = "ABCDEFGHIJ". Stored values shorter than
	 * eight characters make substring throw.
	 */
	private String decodeToken(String token) {
		int len = token.length();
		return (token.substring(len - 4) + token.substring(0, len - 8));
	}

	/**
	 * 從手機內的檔案(SharedPreferences)讀取存入的Token值
	 */
	private void loadSavedToken() {
		// Only key B0425 is read back; a missing key leaves token null, which later sends
		// startLogin straight to the login page.
		SharedPreferences prefs = (SharedPreferences) this.activity.getSharedPreferences("COM.TWM.ANDROID.SSOUTIL", Context.MODE_PRIVATE);
		if (prefs != null) {
			String b0425 = prefs.getString("B0425", null);
			if (b0425 == null) {
				this.token = null;
			} else {
				this.token = decodeToken(b0425);
			}
			if (debugEnabled) Log.d("TWMSSO", "get Preferences --> login_token =" + (token == null ? "null" : "****"));
		}
	}
	
	/**
	 * 將Token儲存到手機裡的檔案(SharedPreferences)中
	 */
	private void saveToken() {
		// Writes the encoded token under B0425, the only key loadSavedToken reads, and then three
		// rearranged copies of it under further keys. Each commit writes synchronously on the
		// calling thread.
		SharedPreferences prefs = this.activity.getSharedPreferences("COM.TWM.ANDROID.SSOUTIL", Context.MODE_PRIVATE);
		String enc_token = this.encodeToken();
		prefs.edit().putString("B0425", enc_token).commit();
		
		// Example with a 14-character encoded value: third = 4, front_1_3 holds characters 4..13
		// and end_1_3 holds characters 0..3; despite their names they are the last ten and the
		// first four characters.
		int len = enc_token.length();
		int third = len / 3;
		String front_1_3 = enc_token.substring(third);
		String end_1_3 = enc_token.substring(0, third);
		String reverse_front_1_3 = new StringBuffer(front_1_3).reverse().toString();
		String reverse_end_1_3 = new StringBuffer(end_1_3).reverse().toString();
		
		String b0504 = reverse_front_1_3 + end_1_3;
		String b1125 = reverse_end_1_3 + front_1_3;
		String b0302 = front_1_3 + reverse_end_1_3;
		
		prefs.edit().putString("B0504", b0504).commit();
		prefs.edit().putString("B1125", b1125).commit();
		prefs.edit().putString("B0302", b0302).commit();
		if (debugEnabled) Log.d("TWMSSO",  "savePrefs_Token()");
	}
	
	/**
	 * 清掉存在手機內的檔案 (SharedPreferences)中的值(in SharedPreferences)
	 */
	private void clearSavedToken() {
		// Clears every key in the preference file, including all four token copies written by
		// saveToken, not only B0425.
		SharedPreferences.Editor prefs = this.activity.getSharedPreferences("COM.TWM.ANDROID.SSOUTIL", Context.MODE_PRIVATE).edit();
		prefs.clear().commit();
		if (debugEnabled) Log.d("TWMSSO",  "clearPrefs_Token()");
	}
	
	/**
	 * Static, so the ratios apply to every instance. Example: a 1080x1920 display gives a 972x1536
	 * login dialog.
	 */
	static float vWidthRatio = 0.90f;
	static float vHeightRatio = 0.80f;
		
	
	public void setActivity(Activity aActivity) {
		this.activity = aActivity;
	}

	/**
	 * Moves the first four characters to the end and inserts a four-character filler before them,
	 * so the result is always four characters longer than the token. Example: "ABCDEFGHIJ" gives
	 * "EFGHIJ" + "FEDC" + "ABCD". The token must have at least four characters, or substring(4)
	 * throws.
	 */
	private String encodeToken() {
		String token2 = null;
		String token3 = null;

		// Tokens longer than six characters use characters 2..5 reversed as the filler; shorter
		// ones use one of two fixed four-character strings.
		if (this.token.length() > 6) {
			token2 = this.token.substring(2, 6);
			token2 = new StringBuffer(token2).reverse().toString();
		} else{
			// flag becomes true when the first character does not parse as an integer, which
			// selects the first of the two fixed fillers.
			boolean flag = false;
			try {
				new Integer(this.token.substring(0, 1));
			}catch (Exception ex) {
				flag = true;
			}
			if (flag) {
				token2 = "jhli";
			} else {
				token2 = "1121";
			}
		}
		token3 = this.token.substring(4) + token2 + this.token.substring(0, 4);
		return token3;
	}
	
	private Context getContext() {
		return this.activity;
	}
	
	/**
	 * Builds a non-cancelable dialog holding a ScrollView around a WebView and stores both in
	 * fields; it does not show the dialog, because onPageFinished does that once the first page
	 * has loaded.
	 */
	private void createDialog() {
		DisplayMetrics dm = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int vWidth = dm.widthPixels;
		int vHeight = dm.heightPixels;
		
		if (this.debugEnabled) {
			Log.d("TWMSSO", "vWidth(getMetrics) = [" + vWidth + "]");
			Log.d("TWMSSO", "vHeight(getMetrics) = [" + vHeight + "]");
		}

		dialog = new Dialog(this.getContext());
		contentLayout = new LinearLayout(this.getContext());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(0xEEEEEEEE); // 邊框背景
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		ScrollView scrollView = new ScrollView(getContext());
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		WebView webview = new WebView(getContext());
		webview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		scrollView.addView(webview);
		contentLayout.addView(scrollView);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(contentLayout, new LinearLayout.LayoutParams((int)(vWidth*vWidthRatio), (int)(vHeight*vHeightRatio)));
		dialog.setCancelable(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dismissedDialog) {
				dialog = null;
				if (debugEnabled) Log.d("TWMSSO", "onDismiss(): mDialog");
			}
		});
		
		// OnKeyListener for Search Key Disable of DIALOG
	    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
					return true;
				} else {
					return false;
				}
			}
		});	

		webView = webview;
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new SsoWebViewClient());
		webView.setWebChromeClient(new AlertChromeClient());
		webView.setVerticalScrollbarOverlay(true);
		webView.setHorizontalScrollbarOverlay(true);
		webView.clearCache(true);
	}


	/**
	 * 從Server傳回目前此裝置的登入資料
	 * 成功會存入LoginData ,並回傳True
	 * 失敗回傳False
	 */
	private boolean queryLoginData() throws JSONException, IOException {
		// Runs on a worker thread; network, JSON and number-parsing failures propagate to the
		// caller, which posts 804.
		boolean ok = false;
		
		// Resetting retCode first means a non-200 response, an empty body or JSON without ret_code
		// leaves "9" and returns false.
		this.loginData.retCode = "9";

		HttpParams params = new BasicHttpParams();
		int timeoutConnection = 10000; // Timeout = 10 seconds
		HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
		int timeoutSocket = 10000; // Timeout = 10 seconds
		HttpConnectionParams.setSoTimeout(params, timeoutSocket);
		
		HttpClient httpClient = new DefaultHttpClient(params);
		@SuppressWarnings("unused")
		String getUrl = (loginDataUrl + "?token=" + this.token);
		String fullURL;
		if (this.serviceId == null)
			fullURL = server(loginDataUrl) + "?token=" + this.token;
		else
			fullURL = server(loginDataUrl) + "?token=" + this.token + "&service_id="+ this.serviceId;
			
		HttpGet get = new HttpGet(fullURL);
		HttpResponse response;
		
		// Call queryLoginDataFromSSO to get login data and update this.loginData
		response = httpClient.execute(get);
		//Check if server response is valid
		StatusLine status = response.getStatusLine();

		// Tests the whole status line text for "200", for example "HTTP/1.1 200 OK".
		if (status.toString().indexOf("200")!=-1) {
			if(debugEnabled) Log.d("TWMSSO", "queryLoginDataFromSSO: getStatusLine = [" + response.getStatusLine().toString() + "]");
			
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				//Read the server response and attempt to parse it as JSON
				String resultString = EntityUtils.toString(entity);
				
				if(debugEnabled) Log.d("TWMSSO", "queryLoginDataFromSSO: HttpEntity = [" + resultString + "]");
				JSONObject json = new JSONObject(resultString);
				
				//subscr_id
				if (!json.isNull("subscr_id")) this.loginData.subscrId = json.getString("subscr_id");
				//service_status
				if (!json.isNull("service_status")) this.loginData.serviceStatus = json.getString("service_status");
				//op
				if (!json.isNull("op")) this.loginData.op = json.getString("op");
				//pay_method
				if (!json.isNull("pay_method")) this.loginData.payMethod = json.getString("pay_method");
				//keep_alive
				if (!json.isNull("keep_alive")) {
					// An empty string leaves the previous value in place; a non-numeric value
					// throws NumberFormatException out of this method.
					String temp = json.getString("keep_alive");
					if (!temp.equals("")) {
						this.loginData.setKeepAlive(new Integer(temp).intValue());
					}
				}
				//expire_in
				if (!json.isNull("expire_in")) {
					String temp = json.getString("expire_in");
					if (!temp.equals("")) {
						this.loginData.setExpireIn(new Integer(temp).intValue());
					}
				}
				//user_kind
				if (!json.isNull("user_kind")) this.loginData.userKind = json.getString("user_kind");
				//uid
				if (!json.isNull("uid")) this.loginData.uid = json.getString("uid");

				//ret_code
				if (!json.isNull("ret_code")) {
					this.loginData.retCode = json.getString("ret_code");
				}
				
				//status
				if (!json.isNull("status")) {
					this.loginData.status = json.getString("status");
				}
				
				//company_id
				if (!json.isNull("company_id")) {
					this.loginData.companyId = json.getString("company_id");
				}
				
				//subscr_no
				if (!json.isNull("subscr_no")) {
					this.loginData.subscrNo = json.getString("subscr_no");
				}
				
				//hbg_service_status
				if (!json.isNull("hbg_service_status")) {
					this.loginData.hbgServiceStatus = json.getString("hbg_service_status");
				}
				
				//hbg_user_status
				if (!json.isNull("hbg_user_status")) {
					this.loginData.hbgUserStatus = json.getString("hbg_user_status");
				}
				
				if (debugEnabled) {
					//subscr_id
					if (!json.isNull("subscr_id")) Log.d("TWMSSO", "JASON: subscr_id = ["+this.loginData.subscrId+"]");
					//service_status
					if (!json.isNull("service_status")) Log.d("TWMSSO", "JASON: service_status = ["+this.loginData.serviceStatus+"]");
					//op
					if (!json.isNull("op")) Log.d("TWMSSO", "JASON: op = ["+this.loginData.op+"]");
					//pay_method
					if (!json.isNull("pay_method")) Log.d("TWMSSO", "JASON: pay_method = ["+this.loginData.payMethod+"]");
					//keep_alive
					if (!json.isNull("keep_alive")) Log.d("TWMSSO", "JASON: keep_alive = ["+this.loginData.getKeepAlive()+"]");
					//expire_in
					if (!json.isNull("expire_in")) Log.d("TWMSSO", "JASON: expire_in = ["+this.loginData.getExpireIn()+"]" + ", CurrentTime=[" + System.currentTimeMillis() +"]");
					//user_kind
					if (!json.isNull("user_kind")) Log.d("TWMSSO", "JASON: user_kind = ["+this.loginData.userKind+"]");
					//uid
					if (!json.isNull("uid")) Log.d("TWMSSO", "JASON: uid = ["+this.loginData.uid+"]");
					//ret_code
					if (!json.isNull("ret_code")) Log.d("TWMSSO", "JASON: ret_code = ["+this.loginData.retCode+"]");
					//status
					if (!json.isNull("status")) Log.d("TWMSSO", "JASON: status = ["+this.loginData.status+"]");
					//company_id
					if (!json.isNull("company_id")) Log.d("TWMSSO", "JASON: company_id = ["+this.loginData.companyId+"]");
					//subscr_no
					if (!json.isNull("subscr_no")) Log.d("TWMSSO", "JASON: subscr_no = ["+this.loginData.subscrNo+"]");
					//hbg_service_status
					if (!json.isNull("hbg_service_status")) Log.d("TWMSSO", "JASON: hbg_service_status = ["+this.loginData.hbgServiceStatus+"]");
					//hbg_user_status
					if (!json.isNull("hbg_user_status")) Log.d("TWMSSO", "JASON: hbg_user_status = ["+this.loginData.hbgUserStatus+"]");
				}
				
				// Success depends only on ret_code being "0"; the other fields are copied whatever
				// ret_code says.
				if (this.loginData.retCode.equals("0")) {
					ok = true;
				}
			}
		}

		if (!ok && this.debugEnabled) {
			Log.d("TWMSSO", "queryLoginDataFromSSO: Return  --*** False ***--");
		}
		
		return ok;
	
	}

	/**
	 * 由Server要求，執行登出
	 * 成功則清除LoginData
	 * 回傳結果型態Return Code
	 * 0:OK, 1:ERROR
	 */
	private int requestLogout() {
		// Returns 0 only on a 200 response whose JSON ret_code is 0; every other status, a missing
		// body, a missing ret_code (defaulting to 1) or any exception gives 1.
		try {
			HttpParams params = new BasicHttpParams();
			int timeoutConnection = 10000; // Timeout = 10 seconds
			HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
			int timeoutSocket = 11000; // Timeout = 11 seconds
			HttpConnectionParams.setSoTimeout(params, timeoutSocket);

			HttpClient httpClient = new DefaultHttpClient(params);
			String fullURL = server(logoutUrl) + "?token=" + this.token;
			HttpGet get = new HttpGet(fullURL);
			HttpResponse response;
			response = httpClient.execute(get); // http connect

			StatusLine status = response.getStatusLine();
			if (status.toString().indexOf("200")!=-1) {

				if(debugEnabled) Log.d("TWMSSO", "logout(): getStatusLine = [" + response.getStatusLine().toString() + "]");
			
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					String resultString = EntityUtils.toString(entity);
					if (debugEnabled) Log.d("TWMSSO", "logout(): HttpEntity = [" + resultString + "]");
					
					JSONObject json = new JSONObject(resultString);
					
					int ret_code = 1;
					if (!json.isNull("ret_code")) ret_code = json.getInt("ret_code");
					if (debugEnabled && !json.isNull("ret_code")) Log.d("TWMSSO", "JASON: ret_code = [" + ret_code+ "]");
					
					// Logout clears the in-memory token, every stored preference and loginData;
					// getLoginData2 rebuilds loginData on its next call.
					if (ret_code == 0) {
						this.token = null;
						this.clearSavedToken();
						this.loginData = null;
						return 0;
					}else if(ret_code == 1){
						return 1;
					}else {
						if(debugEnabled) Log.d("TWMSSO", "logout(): Return Code = " + ret_code);
						return 1;
					}
				}
			}
		} catch (Exception e) {
			Log.d("TWMSSO", "logout(): Return  --*** Exception ***-- [" + e.getMessage() + "]");
			return 1;
		}

		if (this.debugEnabled) {
			Log.d("TWMSSO", "logout(): Return  --*** False ***--");
		}
		return 1;
	}
	
	/**
	 * Replaces any open login dialog with a new one and loads loginUrl, which getLoginData2 must
	 * already have built.
	 */
	private void loadLoginPage() {
		this.dialogAllowed = true;
		if (this.debugEnabled){
			Log.d("TWMSSO", "Login2(): isTokenValid()==false or queryLoginDataFromSSO==false");
		}
		// The dismiss listener is removed first because dismissal is reported asynchronously;
		// otherwise it could null the dialog field after createDialog has stored the new dialog.
		if (this.dialog != null) {
			this.dialog.setOnDismissListener(null);
			this.dialog.dismiss();
		}
		this.createDialog(); // create a Dialog only
			
		this.webView.loadUrl(loginUrl);
		this.dialogAllowed = true;
	}

	/**
	 * 檢查目前Token是否有資料
	 */
	boolean isTokenValid2() {		
		// Only checks that a token was loaded or received; whether the server accepts it is
		// decided by queryLoginData.
		if (this.token == null) {
			if(debugEnabled){
				Log.d("TWMSSO", "isTokenValid()==null");
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Prefix comparison, so any query string after a listed URL still matches.
	 */
	boolean isMemberUrl(String url) {
		for (int i = 0; i < memberUrls.length; i++) {
			if (url.startsWith(memberUrls[i]))
				return true;
		}
		return false;
	}
	
	/**
	 * Shows page alert() messages in a native AlertDialog.
	 */
	class AlertChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			if (debugEnabled) Log.d("TWMSSO", message);

			new AlertDialog.Builder(view.getContext())
					.setMessage(message)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
			// The JsResult is confirmed at once, so page script continues without waiting for the
			// user to press OK.
			result.confirm();
			return true;
		}
	}
	
	/**
	 * Watches the login WebView: shows the progress dialog while pages load, reveals the login
	 * dialog after a page finishes, and turns callback URLs into login results. Any exception in a
	 * callback is turned into an 804 message.
	 */
	class SsoWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// A missing progressDialog or any other exception here ends the flow with error code
			// 1.
			try {
				if (debugEnabled) Log.d("TWMSSO", "onPageStarted(): Webview loading URL: " + url);
				super.onPageStarted(view, url, favicon);
				
				progressDialog.setMessage("Loading...");
				progressDialog.show();
			} catch (Exception e) {
				Log.d("TWMSSO", "onPageStarted() Exception: "+ e);
				
				if(progressDialog != null){
					progressDialog.dismiss(); // 關閉此畫面
				}
				if(dialog != null){
					dialog.dismiss();
				}
				errorInfo.code = 1;
				errorInfo.message = "onPageStarted() Exception";
				errorInfo.cause = e;
				Message msg = new Message();
				msg.what = 804;
				messageHandler.sendMessage(msg);
			}
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
			try {
				if (debugEnabled) {
					Log.d("TWMSSO", "onReceivedError:errorCode= " + errorCode +", [" + description + "], URL=" + failingUrl);
					Toast.makeText(activity, "Oh no! " + description,
							Toast.LENGTH_SHORT).show();
				}
				// Clearing dialogAllowed keeps a later onPageFinished from showing the dialog for
				// the failed page; this path reports error code 2 with no cause.
				dialogAllowed = false;
				if(progressDialog != null){
					progressDialog.dismiss(); // 關閉此畫面
				}
				if(dialog != null){
					dialog.dismiss();
				}
				errorInfo.code = 2;
				errorInfo.message = "on WebView:onReceivedError Status";
				errorInfo.cause = null;
				Message msg = new Message();
				msg.what = 804;
				messageHandler.sendMessage(msg);
			} catch (Exception e) {
				Log.d("TWMSSO","onReceivedError() Exception: " + e);
				if(progressDialog != null){
					progressDialog.dismiss(); // 關閉此畫面
				}
				if(dialog != null){
					dialog.dismiss();
				}
				errorInfo.code = 1;
				errorInfo.message = "onReceivedError() Exception";
				errorInfo.cause = e;
				Message msg = new Message();
				msg.what = 804;
				messageHandler.sendMessage(msg);
			}
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			try {
				if (debugEnabled) Log.d("TWMSSO", "onPageFinished():["+ url + "]");
				super.onPageFinished(view, url);
				view.requestFocus();
				
				// While a login-data query is running, the progress dialog stays up until the
				// handler dismisses it.
				if (!loading && progressDialog != null){
					progressDialog.dismiss(); // Webview成功讀完資料後關閉此畫面
				}
				// The dialog is shown only after a page has finished loading and only while the
				// flow is still open.
				if (dialogAllowed && dialog != null) {
					if(!dialog.isShowing()){
						dialog.show(); // Webview成功讀完資料後才能顯示此畫面
					}
				}
			} catch (Exception e) {
				Log.d("TWMSSO", "onPageFinished() Exception: " + e);
				
				if (progressDialog != null){
					progressDialog.dismiss(); // Webview 發生錯誤關閉此畫面
				}
				if (dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				errorInfo.code = 1;
				errorInfo.message = "onPageFinished() Exception";
				errorInfo.cause = e;
				Message msg = new Message();
				msg.what = 804;
				messageHandler.sendMessage(msg);
			}
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				// Logs only the part before the first '?', leaving the query string out of the
				// log.
				if (debugEnabled) Log.d("TWMSSO", "shouldOverrideUrlLoading(): url : [" + url.split("\\?", 2)[0] + "]");

				// Every URL with a "twm" prefix ends the WebView flow; success, cancel and any
				// other such URL are told apart below.
				if (url.startsWith("twm")) {
					dialogAllowed = false;
					String ret_code;
					
					// A success URL with ret_code "0" stores the token and verifies it; any other
					// ret_code is passed on in loginData. A missing ret_code throws and ends in
					// the error path.
					if (url.startsWith(successPrefix)) {
						if (debugEnabled) Log.d("TWMSSO", "url.startsWith():["+ successPrefix + "]");
						Bundle bundle = UrlUtil.parseUrl(url);
						ret_code = bundle.getString("ret_code");
						if (debugEnabled) Log.d("TWMSSO", "url ret_code=[" + ret_code + "]");

						if (ret_code.equals("0")) {
							token = bundle.getString("token");
							loginData.setAutoLogin(bundle.getString("is_auto_login"));
							loginData.token = token;
							// Save token to preferences
							saveToken();
							if (debugEnabled) {
								Log.d("TWMSSO", "login_token=[" + (token == null ? "null" : "****") + "]");
								Log.d("TWMSSO", "is_auto_login=[" + loginData.getAutoLogin()+ "]");
							}

							if (progressDialog != null)
								progressDialog.show();

							// The query runs off the UI thread; its result reaches the handler as
							// 802, which calls onComplete or reopens the login page.
							new Thread() {
								public void run() {
									Message msg = new Message();
									boolean result = false;
									try {
										loading = true;
										result = queryLoginData(); // call queryLoginDataFromSSO
										loading = false;
									} catch (Throwable th) {
										if (debugEnabled) {
											Log.d("TWMSSO","queryLoginDataFromSSO: Throwable:[ " + th.getMessage()+ " ]");
										}
										dialogAllowed = false;
										loading = false;

										msg = new Message();
										errorInfo.code = 1;
										errorInfo.message = "queryLoginDataFromSSO on WebView:shouldOverrideUrlLoading Status";
										errorInfo.cause = th;
										msg.what = 804;
										messageHandler.sendMessage(msg);
										return;
									}
									msg = new Message();
									msg.what = 802; // MEG_QUERYDATA_ENDCALL
									if (result) {
										if (dialog != null)
											dialog.dismiss();

										msg.arg1 = 1;
									} else {
										msg.arg1 = 0;
									}
									messageHandler.sendMessage(msg);
									if (debugEnabled) Log.d("TWMSSO","myhandler.sendMessage(MEG_QUERYDATA_ENDCALL);");
								}
							}.start();
							// Also set here so onPageFinished keeps the progress dialog while the
							// thread runs; the worker clears it when the query returns or fails.
							loading = true;
							return true;
						} else {

							// Falls through to the shared completion below, so the listener gets
							// loginData carrying the failing ret_code.
							loginData.retCode = ret_code;
						}
					} else if (url.startsWith(cancelPrefix)) {
						Bundle bundle = UrlUtil.parseUrl(url);
						ret_code = bundle.getString("ret_code");
						loginData.retCode = ret_code;
						dialogAllowed = false;
					} else {
						// "9" is the same value queryLoginData and getLoginData2 use when no
						// result has been received.
						loginData.retCode = "9";
					}

					// Shared end of the non-success cases: close both dialogs, then report
					// loginData through onComplete.
					if (dialog != null)
						dialog.dismiss();
					if (debugEnabled) Log.d("TWMSSO", "shouldOverrideUrlLoading: onComplete= Step 1.0");
					
					// 關閉此畫面
					if(progressDialog != null){
						progressDialog.dismiss();
					}
					listener.onComplete(loginData);
					return true;
				} else {
					// Non-member pages stay inside the login WebView.
					if (!isMemberUrl(url)) {
						view.loadUrl(url);
						return false;

					}

					// Member center pages are opened in the external browser
					Uri uri = Uri.parse(url);
					// Member-center pages open through ACTION_VIEW outside the dialog, and the
					// WebView goes back to the login page.
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					activity.startActivity(intent);
					view.loadUrl(loginUrl);
				}
			} catch (Exception e) {
				Log.d("TWMSSO", "shouldOverrideUrlLoading() Exception: " + e);
				if (progressDialog != null){
					progressDialog.dismiss(); // 發生錯誤關閉此畫面
				}
				if (dialog != null){
					dialog.dismiss();
				}
				errorInfo.code = 1;
				errorInfo.message = "shouldOverrideUrlLoading() Exception";
				errorInfo.cause = e;
				Message msg = new Message();
				msg.what = 804;
				messageHandler.sendMessage(msg);
			}
			// Reached after the member-page redirect or an exception; both report the URL as
			// handled.
			return true;
		}
	}
	
	/**
	 * Always shows a fresh progress dialog, then either checks the saved token in the background
	 * (reported as 801) or opens the login page directly. Needs activity, listener and loginUrl
	 * set, which getLoginData2 does first.
	 */
	private void startLogin() {
		dialogAllowed = true;
		// show progressDialog
		progressDialog = new ProgressDialog(getContext());
		progressDialog.setCancelable(false);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Loading...");
		if (debugEnabled) Log.d("TWMSSO", "Login2(): Begin");
		progressDialog.show();
		
		// A failed check falls back to the login page in the 801 handler after the stored token is
		// cleared.
		if (isTokenValid2()) {
			if (debugEnabled) Log.d("TWMSSO", "Login2(): isTokenValid()==true");

			new Thread() {
				public void run() {
					Message msg = new Message();
					boolean result = false;
					try {
						if (debugEnabled) Log.d("TWMSSO", "Login2(): Step 1.2");
						loading = true;
						result = queryLoginData(); // call queryLoginDataFromSSO
						loading = false;
						if (debugEnabled) Log.d("TWMSSO", "Login2(): Step 1.2.1");
					} catch (Throwable th) {
						if (debugEnabled) Log.d("TWMSSO", "Login2(): Step 1.2.2");
						dialogAllowed = false;
						loading = false;
						if (progressDialog != null) progressDialog.dismiss();

						errorInfo.code = 1;
						errorInfo.message = "queryLoginDataFromSSO on Token invalid Status";
						errorInfo.cause = th;
						msg.what = 804;
						messageHandler.sendMessage(msg);
						return;
					}
					
					msg.what = 801; // MEG_LOGIN_ENDCALL
					if (result) {
						if (debugEnabled) {
							Log.d("TWMSSO", "Login2(): isTokenValid(): queryLoginDataFromSSO==true");
						}
						msg.arg1 = 1;
					}else {
						msg.arg1 = 0;
					}
					messageHandler.sendMessage(msg);
					if (debugEnabled) Log.d("TWMSSO", "myhandler.sendMessage(MEG_LOGIN_ENDCALL);");
				}
			}.start();
			loading = true;
			
		} else {
			// progressDialog is already showing from above; the WebView callbacks dismiss it after
			// the first page loads.
			progressDialog.show();
			loadLoginPage();
		}
	}
	
	/**
	 * 進到Staging Server
	 */
	public void useStaging(Activity context, String staging){
		//Staging Server
		if (staging.equals("Staging")){
			//設定連接SERVER的URL
			loginBaseUrl = "http://ssostaging.sso-service.example/auth/member_login_client.jsp";
			// Only the exact string "Staging" switches endpoints. Call this before getLoginData2,
			// because loginUrl is built from loginBaseUrl there.
			logoutUrl = "http://ssostaging.sso-service.example/auth/logout_client.jsp";
			successPrefix = "twmconn://success";
			cancelPrefix = "twmconn://cancel";
			loginDataUrl = "http://ssostaging.sso-service.example/auth/get_login_data.jsp";
			
			memberUrls[0] =	"http://203.0.113.10/MemberCenter/register_Mobile/begin.do";
			memberUrls[1] =	"http://203.0.113.10/MemberCenter/forgetPassword_Mobile/begin.do";
			memberUrls[2] =	"http://203.0.113.10/MemberCenter/setPasswordSSO_Mobile/begin.do";
			memberUrls[3] =	"http://203.0.113.10/MemberCenter/changePasswordSSO_Mobile/begin.do";
			memberUrls[4] =	"http://203.0.113.10/MemberCenter/resources/jsp/service_Mobile.jsp?BrowserSize=320";
			
			Toast.makeText(context, "注意! 目前是使用測試環境", Toast.LENGTH_LONG).show();
			Log.w("TWMSSO", " ==================================================================]");
			Log.w("TWMSSO", " = Becareful ! Current version is connected to STAGING Server ! ! =]");
			Log.w("TWMSSO", " ==================================================================]");
			
			Log.w("TWMSSO", " ==================================================================]");
			Log.w("TWMSSO", " = Becareful ! Current version is connected to STAGING Server ! ! =]");
			Log.w("TWMSSO", " ==================================================================]");
		}
	}
	
	/**
	 * 取得目前登入資料
	 */
	public void getLoginData2(Activity context, LoginCallback listener, String net_type) {
		// Any exception while preparing is logged and swallowed, so the listener is never called
		// in that case.
		try {
			if(debugEnabled){
				Log.d("TWMSSO", "Activity Context: [" + context.toString()+"]");
			}
			// Activity and token must be set before the URL is built and before startLogin needs
			// the context.
			setActivity(context);
			this.loadSavedToken();
			
			String AppName = context.getPackageName();
			packageName = AppName;
			netType = net_type;
			if (debugEnabled) {
				Log.d("TWMSSO", "Application PackageName: [" + packageName + "]");
			}

			// Example: package "com.example.app", keepAlive 1 and net_type "wifi" give
			// "...member_login_client.jsp?app_id=com.example.app&from_ch=com.example.app&keep_alive=1&net_type=wifi".
			loginUrl = server(loginBaseUrl) + "?app_id=" + packageName + "&from_ch="+ packageName + "&keep_alive=" + keepAlive + "&net_type=" + netType;
			
			// A new LoginData starts with retCode "9" and the saved token, which may be null.
			if(loginData == null){
				if (debugEnabled) Log.d("TWMSSO", "getLoginData(): logindata is null");
				
				// 初始LoginData值, 並把token值設定進去
				loginData = new LoginData();
				loginData.token = token;
				loginData.retCode ="9";
			}
			
			// Stored before startLogin, because handler messages and WebView callbacks call this
			// listener.
			this.listener = listener; // 把Call Back 加入
			this.startLogin();
		} catch (Exception ex) {
			Log.d("TWMSSO", "getLoginData");
		}
	}
	
	/**
	 * 執行登出
	 */
	public final void logout2(Activity context, LoginCallback listener) {
		// Needs a LoginCallback whose onLogout receives 0 for success or 1 for failure through
		// message 803.
		setActivity(context);
		this.listener = listener; // 把Call Back 加入
		this.loadSavedToken();
		
		// show progressDialog
		progressDialog = new ProgressDialog(getContext());
		progressDialog.setCancelable(false);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Loading...");

		progressDialog.show();

		// With a token, the logout request runs on a worker thread and its 0 or 1 result goes to
		// the handler.
		if (isTokenValid2()) {
			new Thread() {
				public void run() {
					Message msg = new Message();
					int result = requestLogout();
					msg.what = 803; // MEG_LOGOUT_ENDCALL
					// call back parameter
					msg.arg1 = result; // 0:OK, 1:ERROR
					messageHandler.sendMessage(msg);
					if (debugEnabled) Log.d("TWMSSO", "myhandler.sendMessage(MEG_LOGOUT_ENDCALL);");
				}
			}.start();
		}else{
			// With no stored token there is nothing to end on the server, so 0 is reported through
			// the handler without a request.
			Message msg = new Message();
			msg.what = 803; // MEG_LOGOUT_ENDCALL
			// call back parameter
			msg.arg1 = 0; // 0:OK, 1:ERROR
			messageHandler.sendMessage(msg);
		}
	}
	
}
