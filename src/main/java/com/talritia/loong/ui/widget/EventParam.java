package com.talritia.loong.ui.widget;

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
public class EventParam {
    public Graphics eventParam;
    public int eventX;
    public int eventY;
    public int pointX;
    public int pointY;
}
