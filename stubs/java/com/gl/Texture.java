package com.gl;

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
public class Texture {
    public boolean canBeRemove;
    public String resName;
    public static Texture getTextureFromCache(String p0) { return null; }
}
