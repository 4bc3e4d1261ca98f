package com.talritia.loong.graphics.action.interval;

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
public class JGActionRotateBy extends JGActionInterval {
    public JGActionRotateBy(float p0, int p1) {}
}
