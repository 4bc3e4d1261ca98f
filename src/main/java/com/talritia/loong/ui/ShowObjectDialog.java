package com.talritia.loong.ui;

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
public class ShowObjectDialog {
    public ShowObjectDialog(String p0, IShowable p1, int p2, int p3, int[] p4, String[] p5, int p6, int p7, Object p8) {}
    public void open() {}
    public void setButtonHandler(MsgButtonHandler p0) {}
}
