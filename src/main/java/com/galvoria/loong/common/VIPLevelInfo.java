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
public class VIPLevelInfo {
    public VIPLevelInfo(byte p0) {}
    public int getPayCount() { return 0; }
    public int getVipLevel() { return 0; }
    public void setFreeCount(int p0) {}
    public void setPayCount(int p0) {}
}
