package com.talritia.loong.ui.activity;

import com.galvoria.loong.LoongActivity;

/** Where a client upgrade (APK) is downloaded. */
public class UpgradeActivity {

	/** Download folder. */
	public static String savePath = LoongActivity.instance.getFilesDir() + "/upgrade";

	/** The downloaded APK file. */
	public static String saveFileName = savePath + "/upgrade.apk";
}
