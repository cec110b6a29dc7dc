package com.solnonia.login.listener;

import com.solnonia.login.model.LoginResult2;

/**
 * The interface Login listener.
 */
public interface LoginListener {
    /**
     * 錯誤發生.
     *
     * @param resultEvent the result event
     */
    void onError(int resultEvent );

    /**
     * 登入失敗.
     *
     * @param resultEvent the result event
     * @param log         the log
     * @param exception   the exception
     */
    void onFailure(int resultEvent, String log, Throwable exception );


    /**
     * 登入成功.
     *
     * @param result the result
     */
    void onComplete(LoginResult2 result);

    /**
     * The enum Result event.
     */
    enum ResultEvent
    {
        /**
         * Onerror result event.
         */
        ONERROR,
        /**
         * Onlogout result event.
         */
        ONLOGOUT,
        /**
         * Oncomplete result event.
         */
        ONCOMPLETE
    };
}
