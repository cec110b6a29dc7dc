/*
 * Runs doInBackground on a new thread, then hands the result to onPostExecute on the owner
 * activity's UI thread, or calls onCancelled instead if cancel was called first.
 */
package com.peldevik.overseas.sdk.common.utils;

import android.app.Activity;

public abstract class SdkAsyncTask<T> {

	private boolean isCancelled = false;

	private Thread thread=null;

	/**
	 * Only sets a flag, which is checked once after doInBackground returns; the running work is
	 * not stopped, and the argument is ignored.
	 */
	public void cancel(boolean mayInterruptIfRunning) {
		this.isCancelled = true;
	}

	protected abstract T doInBackground();
	protected abstract void onCancelled();
	protected abstract void onPostExecute(T result);
	public abstract Activity getOwnerActivity();


	public void execute(){

		thread=new Thread(new Runnable() {
			@Override
			public void run() {
				final T result=doInBackground();

				Logger.print_red("execute doInBackground done");

                Logger.print_red("isCancelled = " + isCancelled);

				// onCancelled runs here on the background thread, not the UI thread.
				if(isCancelled){
					onCancelled();
					return;
				}



                Logger.print_red("getOwnerActivity() == null "+(getOwnerActivity()==null));
                // With no owner activity the result is dropped and neither callback runs.
                if (getOwnerActivity() == null) {
                    return;
                }
                Logger.print_red("getOwnerActivity no null");
                getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.print_red("onPostExecute ");
                        onPostExecute(result);
                        Logger.print_red("onPostExecute done ");
                    }
                });

                Logger.print_red("execute run() done ");
            }
		});
		thread.start();
	}

	public boolean isCanceled() {
		return isCancelled;
	}

}
