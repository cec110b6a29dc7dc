/*
 * Only onComplete and onError must be implemented. onLogout and onStateChanged default to doing
 * nothing, so implementers override them only when needed.
 */
package login.sso;

/**
 * Results of SsoLoginClient. onComplete comes for a login and for a cancelled one alike; the
 * LoginData's codes tell them apart. onError code 1 carries the exception in cause, code 2 is a
 * page load error.
 */
public interface LoginCallback {

	void onComplete(LoginData loginData);

	void onError(int code, String description, Throwable cause);

	/**
	 * 0: logged out, 1: error. Only logout2 reports it.
	 */
	default void onLogout(int code) {
	}

	default void onStateChanged(int what) {
	}
}
