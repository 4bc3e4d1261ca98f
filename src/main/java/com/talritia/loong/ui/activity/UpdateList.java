package com.talritia.loong.ui.activity;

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
public class UpdateList {
    public UpdateList() {}
    public void addItem(String p0, String p1) {}
    public List<String> different(UpdateList p0) { return null; }
    public String getItem(String p0) { return null; }
    public String[] getNames() { return null; }
}
