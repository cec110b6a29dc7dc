// Stand-in for the vivo union SDK (com.vivo.unionpay.sdk.open): sign-in by setting, unpaid unless a test marks the order paid, see VivoStandIn.
package com.vivo.unionpay.sdk.open;

import java.util.LinkedHashMap;
import java.util.Map;

public class VivoPayInfo {
    final String extInfo;
    final String appId;
    final String notifyUrl;
    final String productName;
    final String productId;
    final String sign;
    final String signType;
    final String transNo;
    final VivoRoleInfo roleInfo;

    private VivoPayInfo(Builder b) {
        extInfo = b.extInfo;
        appId = b.appId;
        notifyUrl = b.notifyUrl;
        productName = b.productName;
        productId = b.productId;
        sign = b.sign;
        signType = b.signType;
        transNo = b.transNo;
        roleInfo = b.roleInfo;
    }

    public Map<String, String> toMapParams() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("appId", appId);
        map.put("transNo", transNo);
        map.put("productId", productId);
        map.put("productName", productName);
        map.put("extInfo", extInfo);
        map.put("notifyUrl", notifyUrl);
        map.put("signType", signType);
        map.put("sign", sign);
        if (roleInfo != null) {
            roleInfo.putInto(map);
        }
        return map;
    }

    public static class Builder {
        private String extInfo;
        private String appId;
        private String notifyUrl;
        private String productName;
        private String productId;
        private String sign;
        private String signType;
        private String transNo;
        private VivoRoleInfo roleInfo;

        public Builder setExtInfo(String extInfo) {
            this.extInfo = extInfo;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setNotifyUrl(String notifyUrl) {
            this.notifyUrl = notifyUrl;
            return this;
        }

        public Builder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        public Builder setSignType(String signType) {
            this.signType = signType;
            return this;
        }

        public Builder setTransNo(String transNo) {
            this.transNo = transNo;
            return this;
        }

        public Builder setVivoRoleInfo(VivoRoleInfo roleInfo) {
            this.roleInfo = roleInfo;
            return this;
        }

        public VivoPayInfo build() {
            return new VivoPayInfo(this);
        }
    }
}
