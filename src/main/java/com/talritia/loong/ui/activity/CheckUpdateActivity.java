package com.talritia.loong.ui.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galvoria.loong.LoongActivity;

/** Settings of the resource update check. */
public class CheckUpdateActivity {

	/**
	 * Base URL of the resource CDN, from the manifest meta-data UPDATE_CDN (null when absent:
	 * the check then fails at once and the title screen goes on).
	 */
	public static String CDN = readCdn();

	/**
	 * This runs from the static initializer of CDN, so LoongActivity.instance must already be set
	 * when this class is first used.
	 */
	private static String readCdn() {
		try {
			Bundle meta = LoongActivity.instance.getPackageManager().getApplicationInfo(
					LoongActivity.instance.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// metaData is null when the manifest declares no meta-data at all, and getString gives
			// null when UPDATE_CDN alone is missing.
			return meta == null ? null : meta.getString("UPDATE_CDN");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
