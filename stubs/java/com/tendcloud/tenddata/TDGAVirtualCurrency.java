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
public class TDGAVirtualCurrency {
    public static void onChargeRequest(String p0, String p1, double p2, String p3, int p4, String p5) {}
    public static void onChargeSuccess(String p0) {}
}
