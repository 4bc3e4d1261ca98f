package com.talritia.loong.ui;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Widget;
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
public class UIContainer {
    public UIContainer(String p0, Composite p1, String p2) {}
    public void close() {}
    public Widget findWidget(String p0) { return null; }
    public void setBound(Rectangle p0) {}
    public void setStyle(int p0) {}
    public void setTransparent(boolean p0) {}
}
