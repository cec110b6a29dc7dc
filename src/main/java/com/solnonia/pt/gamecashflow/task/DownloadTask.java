/*
 * Holds what a pay request needs to run later: the calling activity, the request type, the order
 * and an optional callback, along with a cancelled flag and an attempts count.
 */
package com.solnonia.pt.gamecashflow.task;

import android.app.Activity;

import com.solnonia.pt.gamecashflow.GameCash;
import com.solnonia.pt.gamecashflow.payment.PayOrder;
import com.solnonia.pt.gamecashflow.payment.PayRequestType;

import java.io.Serializable;

public class DownloadTask
implements Serializable
{
	private Activity activity;
	private PayRequestType status = PayRequestType.NONE;
	private PayOrder info;
	private GameCash.PayCallback callback;
	private boolean cancelled = false;
	/**
	 * This field is public and starts at zero, so callers count attempts by changing it directly.
	 */
	public int attempts = 0;
	
	public DownloadTask(Activity activity, PayRequestType status, PayOrder info)
	{
		this.activity = activity;
		this.status = status;
		this.info = info;
	}
	
	public Activity getActivity()
	{
		return activity;
	}
	
	/**
	 * Returns this task so the call can be chained after the constructor.
	 */
	public DownloadTask setCallback(GameCash.PayCallback callback)
	{
		this.callback = callback;
		return DownloadTask.this;
	}
	
	public void setCancelled(boolean isCancelled)
	{
		cancelled = isCancelled;
	}
	
	public PayRequestType getStatus()
	{
		return status;
	}
	
	public PayOrder getInfo()
	{
		return info;
	}
	
	public GameCash.PayCallback getCallback()
	{
		return callback;
	}
	
	public boolean isCancelled()
	{
		return cancelled;
	}
}
