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
public class VIPSetting {
    public VIPSetting(int p0, int p1) {}
    public void addLevelInfo(VIPLevelInfo p0) {}
    public Map<Byte,VIPLevelInfo> getLevelInfo() { return null; }
    public VIPLevelInfo getLevelInfo(int p0) { return null; }
    public int getMaxLevel() { return 0; }
}
