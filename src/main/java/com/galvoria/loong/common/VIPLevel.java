package com.galvoria.loong.common;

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
public class VIPLevel {
    public VIPLevel() {}
    public String desc;
    public int level;
    public long min;
}
