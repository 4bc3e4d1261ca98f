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
public class JGActionScaleTo extends JGActionInterval {
    public JGActionScaleTo(float p0, float p1, float p2) {}
}
