package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.data.BezierConfig;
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
public class JGActionBezierBy extends JGActionInterval {
    public JGActionBezierBy(float p0, BezierConfig p1) {}
}
