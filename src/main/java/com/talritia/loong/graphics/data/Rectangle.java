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
public class Rectangle {
    public Rectangle(int p0, int p1, int p2, int p3) {}
    public int height;
    public int width;
    public int x;
    public int y;
    public boolean containsPoint(int p0, int p1) { return false; }
}
