package com.talritia.loong.ui.widget;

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
public class TextPanel extends Widget {
    public void addContext(String p0, String p1, boolean p2) {}
    public void refresh() {}
    public void setCurrSelection(int p0) {}
}
