package com.talritia.loong.gamefunction;

import com.talritia.loong.ui.widget.EventParam;
import javax.microedition.lcdui.Graphics;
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
public class GameFunction {
    public GameFunction(int p0) {}
    public static GameFunction getCurrentFunction() { return null; }
    public static FindGoldFunction getFindGold() { return null; }
    public static LogoFunction getLogo() { return null; }
    public static boolean isFunctionOpened(int p0) { return false; }
    public static void switchToFunction(int p0) {}
    public void cycle() {}
    public void init() {}
    public boolean isPrepared() { return false; }
    public void onActionDown(EventParam p0) {}
    public void onActionUp(EventParam p0) {}
    public void onClick(EventParam p0) {}
    public void paint(Graphics p0) {}
    public void release() {}
    public void reset() {}
}
