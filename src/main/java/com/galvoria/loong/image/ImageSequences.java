package com.galvoria.loong.image;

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
public class ImageSequences {
    public ImageSequences(int p0) {}
    public void addImage(Image p0, int p1) {}
    public void setTimePause(int p0) {}
}
