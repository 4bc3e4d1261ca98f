package com.talritia.loong.graphics.data;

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
public class BezierConfig {
    public BezierConfig(PointF p0, PointF p1, PointF p2) {}
}
