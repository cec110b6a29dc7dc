package com.solnonia.login.model;

/**
 * Flat string view of a login result, as passed to LoginListener.onComplete.
 */
public class LoginResult2 {
    private String userId;
    private String phone;
    private String displayName;
    private String authCode;
    private String tokenType;
    //授權Token
    private String accessToken;
    //App自定義參數，如果有帶入自訂的state參數會回傳
    private String state;

    /**
     * Instantiates a new Login result 2.
     *
     * @param credentials the credentials
     * @param authCode    the auth code
     * @param token       the token
     * @param state       the state
     * @param newUser     the new user
     */
    public LoginResult2(Credentials credentials, AuthCode authCode, AccessToken2 token, String state, Boolean newUser) {

        // credentials, authCode, token and the token's type are all dereferenced here, so none of
        // them may be null.
        this.userId = credentials.getUserId();
        this.phone = credentials.getPhone();
        this.displayName = credentials.getEmail();
        this.authCode = authCode.getToken();
        this.accessToken = token.getToken();
        // tokenType holds the provider's toString() text, not the provider object.
        this.tokenType = token.getTokenType().toString();
        this.state = state;
    }

    /**
     * Carries only the state; every other field stays null.
     */
    public LoginResult2(String state)
    {
        this.state = state;
    }

    /**
     * Instantiates a new Login result 2.
     *
     * @param credentials the credentials
     * @param authCode    the auth code
     * @param token       the token
     * @param state       the state
     */
    public LoginResult2(Credentials credentials, AuthCode authCode, AccessToken2 token, String state) {

        // Same field mapping as the constructor above, so none of the four objects may be null.
        this.userId = credentials.getUserId();
        this.phone = credentials.getPhone();
        this.displayName = credentials.getEmail();
        this.authCode = authCode.getToken();
        this.accessToken = token.getToken();
        this.tokenType = token.getTokenType().toString();
        this.state = state;
    }

    /**
     * Gets auth code.
     *
     * @return the auth code
     */
    public String getAuthCode() {
        return authCode;
    }

    /**
     * Gets token type.
     *
     * @return the token type
     */
    public String getTokenType() {
        return tokenType;
    }

    /**
     * Gets state.
     *
     * @return the state
     */
    public String getState() {
        return state;
    }

    /**
     * Gets access token.
     *
     * @return the access token
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Gets user id.
     *
     * @return the user id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Gets phone.
     *
     * @return the phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * Gets the user name.
     *
     * @return the user name
     */
    public String getDisplayName() {
        return displayName;
    }
}
