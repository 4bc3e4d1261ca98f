package com.tendcloud.tenddata;

import java.util.*;
import java.io.*;
import android.graphics.PointF;
import android.graphics.Point;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.*;
import android.content.*;
import android.app.Activity;

/** SKELETON */
public class TalkingDataGA {
    public static void onEvent(String p0, Map<String,Object> p1) {}
    public static void onPause(Activity p0) {}
    public static void onResume(Activity p0) {}
}
