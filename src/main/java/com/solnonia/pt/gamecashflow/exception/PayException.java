/*
 * Checked exception tying a failure to a ResultCode, so a catcher can recover both the code and a
 * message.
 */
package com.solnonia.pt.gamecashflow.exception;

import com.solnonia.pt.gamecashflow.result.ResultCode;

public class PayException extends Exception {
    private ResultCode resultCode;

    public PayException(ResultCode resultCode) {
        super(resultCode.getMessage());
        this.resultCode = resultCode;
    }

    /**
     * Lets the message differ from the code's built-in text.
     */
    public PayException(ResultCode resultCode, String message) {
        super(message);
        this.resultCode = resultCode;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }
}
