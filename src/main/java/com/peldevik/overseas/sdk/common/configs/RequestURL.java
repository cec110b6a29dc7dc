/*
 * Builds the login and payment request addresses. Each RID constant carries a numeric request id,
 * and getUrl or getPayUrl join a base address, the SDK version, that id and the current ReqIdStr
 * into one query string. Each service also has a second host, which every call uses while the
 * shared static use_b_url is true.
 */
package com.peldevik.overseas.sdk.common.configs;

public class RequestURL {
    // SDK版本号
    public static int sdkVersion = 51247;
    public static final String LOGIN_URL = "https://login-a.example/";
    public static final String LOGIN_URL_B = "https://login-b.example/";
    public static final String PAY_URL = "https://pay-a.example/";
    public static final String PAY_URL_B = "https://pay-b.example/";
    /**
     * These four strings are built once when the class loads. A later write to sdkVersion leaves
     * them unchanged, although a DevBase created afterwards reads the new number.
     */
    public static final String SERVER_LOGING_ADDR_WITH_SDKVERSION = LOGIN_URL + "a?v="+sdkVersion;
    public static final String SERVER_LOGING_ADDR_WITH_SDKVERSION_B = LOGIN_URL_B + "a?v="+sdkVersion;
    public static final String SERVER_PAY_ADDR_WITH_SDKVERSION = PAY_URL + "a?v="+sdkVersion;
    public static final String SERVER_PAY_ADDR_WITH_SDKVERSION_B = PAY_URL_B + "a?v="+sdkVersion;
    /**
     * Read on each call, so changing it switches all later login and payment URLs without
     * rebuilding anything.
     */
    public static boolean use_b_url = false;

    public enum RID {
        GAME_LOGIN(1), GET_GENERATED_ACCOUNT(2), USER_LOGIN(3), USER_REGISTER(4), ONE_KEY_GAME(5), GET_VERIFY_CODE(6), MODIFY_PASSWORD(
                7), BIND_RELATED(8), GET_MORE_GAME(9), MORE_GAME_DETAIL(10), MORE_GAME_OPER(11), VALID_USER(12), GET_PAYLIST(
                51), GET_CHARGE(52), MYCARD_INGAME_CHARGE(56), RETURN_CHARGERESULT(53), RECORD_USERROLE(66), AD_SPLASH_PIC(
                71), FEE_POINT_LIST(75), THIRD_LONGIN_BIND(80), CHECK_VERIFY_CODE(106);

        private int id;

        private RID(int id) {
            this.id = id;
        }

        /**
         * 获取支付地址
         */
        public String getPayUrl() {
            String out_url = SERVER_PAY_ADDR_WITH_SDKVERSION + "&r=" + id + "&z=" + ReqIdStr;
            if (use_b_url) {
                out_url = SERVER_PAY_ADDR_WITH_SDKVERSION_B + "&r=" + id + "&z=" + ReqIdStr;
            }
            return out_url;
        }

        public String getUrl() {
            // For GAME_LOGIN (id 1) this gives the login base, then a?v=51247&r=1&z=, then
            // whatever ReqIdStr holds at call time.
            String out_url = SERVER_LOGING_ADDR_WITH_SDKVERSION + "&r=" + id + "&z=" + ReqIdStr;
            if (use_b_url) {
                out_url = SERVER_LOGING_ADDR_WITH_SDKVERSION_B + "&r=" + id + "&z=" + ReqIdStr;
            }
            return out_url;
        }
    }

    // 0--华为; 1--优乐;
    public static final int URL_TYPE_HW = 0;
    public static final int URL_TYPE_YOULE = 1;
    public static final int URL_TYPE_HG = 2;
    public static final int URL_TYPE = URL_TYPE_HW;

    public static String ReqIdStr = "";
}
