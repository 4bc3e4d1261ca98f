package com.talritia.loong.ui;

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
public class UIPanel {
    public void clearMessageDialogue() {}
    public UIContainer createFromFile(String p0, String p1) { return null; }
    public UIContainer createFromFile(byte[] p0, Object p1, Object p2) { return null; }
    public UIContainer findUIContainer(String p0) { return null; }
    public MessageDialogue getTopMessageDialog() { return null; }
    public UIContainer getTopUI() { return null; }
    public byte[] loadForm(String p0) { return null; }
    public void pushMessageDialog(MessageDialogue p0) {}
    public void pushUI(UIContainer p0) {}
    public void removeUI(UIContainer p0) {}
    public void switchUIEnable(boolean p0, boolean p1, boolean p2, boolean p3) {}
    public void switchUIStatus(boolean p0, boolean p1, boolean p2, boolean p3) {}
}
