package com.talritia.loong.stringdraw;

import javax.microedition.lcdui.Font;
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
public class StringDraw {
    public StringDraw(String p0, int p1, int p2, Font p3) {}
    public void draw(Graphics p0, int p1, int p2, int p3) {}
    public void draw3D(Graphics p0, int p1, int p2, int p3, int p4, int p5) {}
    public int getMaxWidth() { return 0; }
    public int getStringHeight(Font p0) { return 0; }
    public int getWidth() { return 0; }
}
