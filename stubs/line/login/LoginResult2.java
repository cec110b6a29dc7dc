// Stand-in for the LINE login result (line.login.LoginResult2): response code, credential, profile, error.
package line.login;

public class LoginResult2 {

    public enum ResponseCode {
        SUCCESS, CANCEL, AUTHENTICATION_AGENT_ERROR
    }

    public static class AccessToken {
        private final String token;

        AccessToken(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }

    public static class Credential {
        private final AccessToken accessToken;

        Credential(AccessToken accessToken) {
            this.accessToken = accessToken;
        }

        public AccessToken getAccessToken() {
            return accessToken;
        }
    }

    public static class Profile {
        private final String userId;

        Profile(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }
    }

    private final ResponseCode responseCode;
    private final Credential credential;
    private final Profile profile;
    private final String errorData;

    LoginResult2(ResponseCode responseCode, String userId, String token, String errorData) {
        this.responseCode = responseCode;
        this.credential = userId == null ? null : new Credential(new AccessToken(token));
        this.profile = userId == null ? null : new Profile(userId);
        this.errorData = errorData;
    }

    public ResponseCode getResponseCode() {
        return responseCode;
    }

    public Credential getLineCredential() {
        return credential;
    }

    public Profile getLineProfile() {
        return profile;
    }

    public String getErrorData() {
        return errorData;
    }
}
