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
public interface ContentProvider {
    int getColumnCount();
    Object getDataObject(int p0);
    Object[] getFrontImage(int p0);
    ImageSet getImage(int p0);
    int getImageColumnWidth();
    String getPlayerLevel(int p0);
    String getPlayerName(int p0);
    Object[] getRankImage(int p0);
    String getSubTitle1(int p0);
    String getSubTitle2(int p0);
    String getTitle(int p0);
    int getTitleColor(int p0);
    String getValue(int p0);
}
