package com.peldevik.overseas.sdk;

import android.text.TextUtils;

/**
 * 用户三方信息。
 */
public class CmgeThirdPartyUserInfo {

    private String cmgeUserId;
    private String email;
    private String name;
    private String openId;
    private CmgeSdkApi.EnumThirdType thirdPartyType;

    public String getCmgeUserId() {
        return cmgeUserId;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getOpenId() {
        return openId;
    }

    public CmgeSdkApi.EnumThirdType getThirdPartyType() {
        return thirdPartyType;
    }

    @Override
    public String toString() {
        return "CmgeThirdPartyUserInfo{" +
                "cmgeUserId='" + cmgeUserId + '\'' +
                ", thirdPartyType=" + thirdPartyType +
                ", openId='" + openId + '\'' +
                ", email='" + email + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * The builder's fields are copied once, so later builder calls do not change this instance.
     */
    private CmgeThirdPartyUserInfo(Builder builder) {
        cmgeUserId = builder.cmgeUserId;
        email = builder.email;
        name = builder.name;
        openId = builder.openId;
        thirdPartyType = builder.thirdPartyType;
    }

    /**
     * Fields that are never set stay null. The email, id and name setters ignore null or empty
     * input, so a value set earlier is kept rather than cleared. The user id and third type are
     * taken as given, including null.
     */
    public static class Builder {

        private String cmgeUserId;
        private String email;
        private String name;
        private String openId;
        private CmgeSdkApi.EnumThirdType thirdPartyType;

        public CmgeThirdPartyUserInfo build() {
            return new CmgeThirdPartyUserInfo(this);
        }

        public Builder setCmgeUserId(String cmgeUserId) {
            this.cmgeUserId = cmgeUserId;
            return this;
        }

        public Builder setThirdEmail(String email) {
            if (!TextUtils.isEmpty(email)) {
                this.email = email;
            }
            return this;
        }

        public Builder setThirdId(String openId) {
            if (!TextUtils.isEmpty(openId)) {
                this.openId = openId;
            }
            return this;
        }

        public Builder setThirdName(String name) {
            if (!TextUtils.isEmpty(name)) {
                this.name = name;
            }
            return this;
        }

        public Builder setThirdType(CmgeSdkApi.EnumThirdType thirdType) {
            this.thirdPartyType = thirdType;
            return this;
        }
    }
}
