/*
 * Holds the update-check outcome built by XMUpdateChecker.getResult. The update flag, force flag,
 * download URL and description are fixed by the constructor. The four patch fields are set
 * afterwards and are null whenever the reply omits them. A reply lacking isForce yields no forced
 * update and no URL or description.
 */
package com.torberio.game.proxy;

public class XMUpdateResult {
	private boolean hasUpdate;
	private boolean isForce;
	private String updateUrl;
	private String updateDesciption;
	private String bspatchUrl;
	private String bspatchMD5;
	private String oldApkMD5;
	private String newApkMD5;

	public boolean isHasUpdate() {
		return hasUpdate;
	}

	public boolean isForce() {
		return isForce;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public String getUpdateDesciption() {
		return updateDesciption;
	}

	public String getBspatchUrl() {
		return bspatchUrl;
	}

	public void setBspatchUrl(String bspatchUrl) {
		this.bspatchUrl = bspatchUrl;
	}

	public String getBspatchMD5() {
		return bspatchMD5;
	}

	public void setBspatchMD5(String bspatchMD5) {
		this.bspatchMD5 = bspatchMD5;
	}

	public String getOldApkMD5() {
		return oldApkMD5;
	}

	public void setOldApkMD5(String oldApkMD5) {
		this.oldApkMD5 = oldApkMD5;
	}

	public String getNewApkMD5() {
		return newApkMD5;
	}

	public void setNewApkMD5(String newApkMD5) {
		this.newApkMD5 = newApkMD5;
	}

	public XMUpdateResult(boolean hasUpdate, boolean isForce, String updateUrl,
			String updateDescription) {
		super();
		this.hasUpdate = hasUpdate;
		this.isForce = isForce;
		this.updateUrl = updateUrl;
		this.updateDesciption = updateDescription;
	}
}
