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
public class JGActionMoveBy extends JGActionInterval {
    public JGActionMoveBy(float p0, PointF p1) {}
    public JGActionInterval reverse() { return null; }
}
