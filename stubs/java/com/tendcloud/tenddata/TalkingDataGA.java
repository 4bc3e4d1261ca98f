/*
 * Stand-in for the TalkingData game analytics SDK, which no registry serves. It sends nothing:
 * each call is recorded in TalkingDataGA.events and written to the log (tag "TalkingData"), so a
 * run can see which events the game reported.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Session and custom events; also keeps the record of every event of the stand-in. */
public class TalkingDataGA {

    /** Every event given to the stand-in, oldest first, e.g. "onEvent 1.点击了屏幕 {}". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    static void record(String event) {
        events.add(event);
        Log.i("TalkingData", event);
    }

    public static void onResume(Activity activity) {
        record("onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        record("onPause " + activity.getClass().getSimpleName());
    }

    public static void onEvent(String eventId, Map<String, Object> params) {
        record("onEvent " + eventId + " " + params);
    }
}
