/*
 * Static helpers for the SDK: the channel from manifest meta-data, config keys from an assets
 * properties file loaded once, a file's MD5, plus the logged-in user and the landscape flag as
 * static state.
 */
package com.torberio.game.proxy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

/**
 * SDK 工具：渠道号、产品号、配置项、当前登录用户、横竖屏标志。
 */
public class XMUtils {

	/** SDK 配置文件（assets 根目录下），键如 kfqq、kfemail、unit_price。 */
	private static final String CONFIG_FILE = "xm_config.properties";

	/** 是否用横屏界面；由 XMStatActivityStub.onCreate 按当前屏幕方向设置。 */
	public static boolean isLandscape;

	/**
	 * Shared by every caller in the process; only setLoginedUser changes it.
	 */
	private static XMUser loginedUser;
	private static Properties config;

	/** 渠道号：manifest 的 meta-data CHANNEL_CODE（与游戏的渠道号相同）。 */
	public static String getChannel(Context context) {
		return getManifestMeta(context, "CHANNEL_CODE");
	}

	/** 产品号：应用的包名。 */
	public static String getProductCode(Context context) {
		return context.getPackageName();
	}

	/** application 的 meta-data 值，没有时为 null。 */
	public static String getManifestMeta(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			Object value = meta == null ? null : meta.get(key);
			// Non-string meta-data values come back as their toString text; a missing key or no
			// meta-data gives null.
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** SDK 配置项，没有时为空串。配置文件只读一次。 */
	public static synchronized String getXMConfig(Context context, String key) {
		// The Properties object is kept even when the file can't be opened, so later calls return
		// "" for every key without retrying.
		if (config == null) {
			config = new Properties();
			try {
				InputStream in = context.getAssets().open(CONFIG_FILE);
				try {
					config.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				Log.e("XM", "no " + CONFIG_FILE, e);
			}
		}
		return config.getProperty(key, "");
	}

	public static XMUser getLoginedUser() {
		return loginedUser;
	}

	/** 登录成功后设置，登出时设为 null。 */
	public static void setLoginedUser(XMUser user) {
		loginedUser = user;
	}

	/** 文件内容的 MD5（小写十六进制），读不到文件时为 null。 */
	public static String getMD5HexOfFile(String path) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(path);
			try {
				byte[] buffer = new byte[8192];
				int len;
				// read returns -1 at the end of the file, which ends the loop.
				while ((len = in.read(buffer)) > 0) {
					md5.update(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : md5.digest()) {
				// b & 0xff turns a negative byte into 0-255, so each byte gives two digits, e.g.
				// -1 becomes "ff"; the result is 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (IOException e) {
			Log.e("XM", "can not read " + path, e);
			return null;
		} catch (NoSuchAlgorithmException e) {
			// MD5 missing from the platform is turned into an unchecked error instead of null.
			throw new IllegalStateException(e);
		}
	}
}
