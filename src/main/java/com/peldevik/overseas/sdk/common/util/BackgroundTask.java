/*
 * Runs doInBackground on a new thread for each execute call and delivers its result to onResult on
 * the UI thread of the activity returned by getActivity.
 */
package com.peldevik.overseas.sdk.common.util;

import android.app.Activity;

public abstract class BackgroundTask<T> {
	private boolean cancelled = false;
	private Thread worker = null;

	public boolean isCancelled() {
		return cancelled;
	}
	
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public void cancel(boolean cancelled) {
		setCancelled(cancelled);
	}

	public void execute() {
		final BackgroundTask<T> self = this;
		final Runnable r = new Runnable() {
			@Override
			public void run() {
				final T result = self.doInBackground();
				// Cancellation is checked only after the work returns, so the request still runs
				// in full. onCancelled is then called on the worker thread, not the UI thread.
				if (cancelled) {
					self.onCancelled();
					return;
				}
				Activity activity = getActivity();
				// With no activity the result is dropped and onResult is never called.
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						self.onResult(result);
					}
				});
			}
		};
		worker = new Thread(r);
		worker.start();
	}

	public abstract Activity getActivity();
	
	protected T doInBackground() {
		return request();
	}

	/** The work under the name some tasks give it. */
	protected T request() {
		return null;
	}

	protected abstract void onCancelled();

	protected abstract void onResult(final T result);

}
