package com.galvoria.loong;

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
public class PlayerStageInfo {
    public static int getInstanceId(int p0) { return 0; }
    public static int getProgressId(int p0) { return 0; }
    public static int getStageId(int p0) { return 0; }
    public Stage findStage(int p0) { return null; }
}
