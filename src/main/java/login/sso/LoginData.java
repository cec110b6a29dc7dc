/*
 * Plain holder whose package-private String fields are written directly by code in login.sso and
 * read by apps through getters. keepAlive, expireIn and autoLogin are private and change only
 * through package-private setters. Unset Strings read as null and unset ints as 0.
 */
package login.sso;

/**
 * Login data of the signed-in subscriber, as the SSO server's get_login_data answers it, with the
 * token from the login page. SsoLoginClient fills the fields.
 */
public class LoginData {

	String retCode;
	String subscrId;
	String serviceStatus;
	String op;
	String payMethod;
	String userKind;
	String uid;
	String status;
	String companyId;
	String subscrNo;
	String hbgServiceStatus;
	String hbgUserStatus;
	String token;

	private int keepAlive;
	private int expireIn;
	private String autoLogin;

	/**
	 * The SSO token that the app hands on as its access token; the key names the app it is for.
	 */
	public String getToken(String key) {
		// The key does not choose among tokens; every key gets the one stored token.
		return token;
	}

	/**
	 * Gives the same result as getToken for any key.
	 */
	public String getValue(String key) {
		return getToken(key);
	}

	public String getRetCode() {
		return retCode;
	}

	public String getSubscrId() {
		return subscrId;
	}

	public String getServiceStatus() {
		return serviceStatus;
	}

	public String getOp() {
		return op;
	}

	public String getPayMethod() {
		return payMethod;
	}

	public String getUserKind() {
		return userKind;
	}

	public String getUid() {
		return uid;
	}

	public String getStatus() {
		return status;
	}

	public String getCompanyId() {
		return companyId;
	}

	public String getSubscrNo() {
		return subscrNo;
	}

	public String getHbgServiceStatus() {
		return hbgServiceStatus;
	}

	public String getHbgUserStatus() {
		return hbgUserStatus;
	}

	public int getKeepAlive() {
		return keepAlive;
	}

	void setKeepAlive(int keepAlive) {
		this.keepAlive = keepAlive;
	}

	public int getExpireIn() {
		return expireIn;
	}

	void setExpireIn(int expireIn) {
		this.expireIn = expireIn;
	}

	public String getAutoLogin() {
		return autoLogin;
	}

	/**
	 * Returns the same autoLogin string as getAutoLogin, with no conversion to a boolean.
	 */
	public String getIsAutoLogin() {
		return autoLogin;
	}

	void setAutoLogin(String autoLogin) {
		this.autoLogin = autoLogin;
	}
}
