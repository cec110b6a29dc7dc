/*
 * Holds a file id and three flags (installed, downloaded, ignored) and converts them to and from a
 * Bundle through DownloadBundles, which GameCash uses to persist the state across launches.
 * toBundle and fromBundle use matching helper pairs, so a saved state reads back with the same
 * values.
 */
package com.solnonia.pt.gamecashflow.payment;

import android.os.Bundle;

import com.solnonia.pt.gamecashflow.cache.DownloadBundles;

import java.io.Serializable;

public class DownloadState implements Serializable {

	/**
	 * Defaults describe the empty state: fileId -1 and every flag false.
	 */
	private Long fileId = -1L;
	private Boolean hasInstalled = false;
	private Boolean downloaded = false;
	private Boolean ignored = false;


	public DownloadState() {
	}

	public DownloadState(Long fileId, Boolean hasInstalled, Boolean downloaded, Boolean ignored) {
		this.fileId = fileId;
		this.hasInstalled = hasInstalled;
		this.downloaded = downloaded;
		this.ignored = ignored;
	}

	/**
	 * Reads each field with the DownloadBundles getter matching the setter used in toBundle.
	 */
	public static DownloadState fromBundle(Bundle bundle) {
		return new DownloadState(DownloadBundles.getFileId(bundle),DownloadBundles.getHasInstalled(bundle),DownloadBundles.getDownloaded(bundle),DownloadBundles.getIgnored(bundle));
	}
	public static DownloadState createEmpty() {
		return new DownloadState();
	}

	public Boolean getDownloaded() {
		return downloaded;
	}
	public void setDownloaded(Boolean downloaded) {
		this.downloaded = downloaded;
	}

	public void setFileId(Long fileId) {
		this.fileId = fileId;
	}

	public Long getFileId() {
		return fileId;
	}

	public void setIgnored(Boolean ignored) {
		this.ignored = ignored;
	}

	public Boolean getHasInstalled() {
		return hasInstalled;
	}

	public Boolean getIgnored() {
		return ignored;
	}

	public Bundle toBundle() {
		Bundle values = new Bundle();
		DownloadBundles.setFileId(values, this.getFileId());
		DownloadBundles.setHasInstalled(values, this.getHasInstalled());
		DownloadBundles.setDownloaded(values, this.getDownloaded());
		DownloadBundles.setIgnored(values, this.getIgnored());
		return values;
	}

	@Override
	public String toString() {
		// GameCash logs this after restoring the state.
		return "{\n" +
				"fileId = " + fileId + "\n" +
				",hasInstalled = " + hasInstalled + "\n" +
				",downloaded = " + downloaded + "\n" +
				",ignored = " + ignored + "\n" +
				'}';
	}
}
