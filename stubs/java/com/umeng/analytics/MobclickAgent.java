/*
 * Stand-in for the Umeng analytics SDK, which no registry serves. It sends nothing: each call is
 * written to the log (tag "Umeng"), so a run can see which sessions the SDK's statistics module
 * reported.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/** Session start and end of each activity. */
public class MobclickAgent {

    public static void onResume(Context context) {
        Log.i("Umeng", "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i("Umeng", "onPause " + context.getClass().getSimpleName());
    }
}
