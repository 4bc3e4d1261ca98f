package com.talritia.loong.image;

import javax.microedition.lcdui.Image;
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
public class ImageWapper {
    public ImageWapper(Image p0) {}
    public Image copy;
    public Image getImage(String p0) { return null; }
    public int release() { return 0; }
    public void retain() {}
}
