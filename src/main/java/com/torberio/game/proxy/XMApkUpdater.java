/*
 * Decides, before login, whether login may go on. updateApkIfNeeded sends the package name,
 * channel and version to an XMUpdateChecker, and no update or a failed check calls
 * onNoUpdateAvailable at once. With an update, a dialog shows its description, and only its cancel
 * button, offered when the update is not forced, lets login continue.
 */
package com.torberio.game.proxy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.torberio.game.proxy.pay.R;

/**
 * 登录前的安装包更新检查：没有新版本时让登录继续；有新版本时提示用户下载，
 * 非强制更新时也可以不更新继续登录。
 */
public class XMApkUpdater {

	/** 更新检查的结果。 */
	public interface XMApkUpdateCallback {
		/** 没有（或用户暂不安装）新版本：继续登录。 */
		void onNoUpdateAvailable();
	}

	/**
	 * Both are handed to the checker on each updateApkIfNeeded call, so set them before calling
	 * it.
	 */
	private String loadingMessage;
	private String failedMessage;

	/** 检查中的提示，null 时用默认文字。 */
	public void setLoadingMessage(String loadingMessage) {
		this.loadingMessage = loadingMessage;
	}

	/** 检查失败的提示，null 时用默认文字。 */
	public void setFailedMessage(String failedMessage) {
		this.failedMessage = failedMessage;
	}

	public void updateApkIfNeeded(final Activity context, final XMApkUpdateCallback callback) {
		// These stay null when the package info can't be read, and the check is then sent with
		// null versions.
		String versionName = null;
		String versionCode = null;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
			// The integer version code as text, e.g. 12 becomes "12".
			versionCode = String.valueOf(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("XM", "no package info", e);
		}
		XMUpdateChecker checker = new XMUpdateChecker(context);
		checker.setLoadingMessage(loadingMessage);
		checker.setFailedMessage(failedMessage);
		checker.fetchDataAndDo(new XMUpdateParams(context.getPackageName(), XMUtils.getChannel(context),
				versionName, versionCode), new DoAfter<XMUpdateResult>() {

			@Override
			public void afterSuccess(XMUpdateResult result) {
				if (result.isHasUpdate()) {
					askToUpdate(context, result, callback);
				} else {
					callback.onNoUpdateAvailable();
				}
			}

			@Override
			public void afterFailed(String msg, Exception error) {
				// 检查失败（已提示）不挡住登录
				callback.onNoUpdateAvailable();
			}
		});
	}

	/** 显示更新说明；“更新”用浏览器打开安装包地址，非强制更新时“取消”继续登录。 */
	private void askToUpdate(final Activity context, final XMUpdateResult result,
			final XMApkUpdateCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(R.string.xm_update_title)
				.setMessage(result.getUpdateDesciption())
				.setCancelable(false)
				.setPositiveButton(R.string.xm_update_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the update link only; the callback is not called here, so login
						// does not continue from this button.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.getUpdateUrl())));
					}
				});
		// For a forced update only the update button exists, and the dialog can't be cancelled, so
		// no path here continues the login.
		if (!result.isForce()) {
			builder.setNegativeButton(R.string.xm_update_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.onNoUpdateAvailable();
				}
			});
		}
		builder.show();
	}
}
