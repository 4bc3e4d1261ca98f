package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.UIContainer;
import javax.microedition.lcdui.Graphics;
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
public class Composite extends Widget {
    public Composite() {}
    public void addChild(Widget p0) {}
    public void addChild(Widget p0, Rectangle p1) {}
    public void clip(Graphics p0, Rectangle p1) {}
    public Composite getRootComposite() { return null; }
    public UIContainer getUiContainer() { return null; }
    public void paintBackground(Graphics p0) {}
    public void removeChild(Widget p0) {}
    public void setSizeMode(int p0) {}
}
