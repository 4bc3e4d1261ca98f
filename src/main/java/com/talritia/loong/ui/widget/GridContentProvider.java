package com.talritia.loong.ui.widget;

import com.galvoria.loong.image.ImageSet;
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
public interface GridContentProvider {
    Object getGridData(int p0);
    ImageSet getGridIcon(int p0);
    String getGridSubTitle1(int p0);
    int getGridSubTitle1Color(int p0);
    String getGridSubTitle2(int p0);
    int getGridSubTitle2Color(int p0);
    String getGridTitle(int p0);
    int getGridTitleColor(int p0);
    int initGridSize();
    int initOpenSize();
}
