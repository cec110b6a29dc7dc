/*
 * Countdown started by SendCodeTask that reports the remaining seconds to the task's handler under
 * its message code, and ends by sending 0.
 */
package com.peldevik.overseas.sdk.common.util;

import android.os.CountDownTimer;

class CodeCountDownTimer extends CountDownTimer {
	final SendCodeTask task;

	CodeCountDownTimer(SendCodeTask task, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.task = task;
	}

	@Override
	public void onFinish() {
		task.manager.sendCountdown(task.handler, task.what, 0);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, e.g. 59500 ms left reports 59.
		task.manager.sendCountdown(task.handler, task.what, (int) (millisUntilFinished / 1000));
	}

};
