/*
 * Maps each outcome to a three-digit string code that toString returns, e.g. OK gives "000" and
 * UNKNOWN gives "099".
 */
package com.solnonia.login.ui;

/**
 * 登入SDK結果碼
 *
 */
public enum ResultCode {
    UNKNOWN("099"),
    // 登入成功
    OK("000"),
    // 登入失敗
    LOGIN_FAIL("005"),
    LOGIN_USER_NOT_LEGAL("105");

    private final String code;

    private ResultCode(final String code) {
        this.code = code;
    }

    @Override
    public final String toString() {
        return this.code;
    }
}
