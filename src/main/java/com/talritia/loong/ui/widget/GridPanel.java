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
public class GridPanel extends Widget {
    public static int MODE_ICON;
    public void refresh() {}
    public void setContentProvider(GridContentProvider p0) {}
    public void useShopItemPanel() {}
}
