/*
 * Stand-in for the Umeng analytics SDK, which no registry serves. It sends nothing: each call is
 * recorded in MobclickAgent.events and written to the log (tag "Umeng"), so a run can see which
 * sessions the SDK's statistics module reported.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Session start and end of each activity. */
public class MobclickAgent {

    /** Every call given to the stand-in, oldest first, e.g. "onResume LoongActivity". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String event) {
        events.add(event);
        Log.i("Umeng", event);
    }

    public static void onResume(Context context) {
        record("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("onPause " + context.getClass().getSimpleName());
    }
}
