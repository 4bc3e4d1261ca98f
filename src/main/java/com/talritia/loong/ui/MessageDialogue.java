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
public class MessageDialogue {
    public MessageDialogue(String p0, String p1, boolean p2, int p3, Object p4) {}
    public static int MSG_BUTTON_OK;
    public static void openInfo(String p0, String p1, Object p2) {}
    public static void openSystemMsg(String p0, String p1, Object p2) {}
    public void adjustPosition() {}
    public void open() {}
    public void setButtonHandler(MsgButtonHandler p0) {}
}
