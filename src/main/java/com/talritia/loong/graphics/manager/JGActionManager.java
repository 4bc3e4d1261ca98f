package com.talritia.loong.graphics.manager;

import com.talritia.loong.graphics.action.JGAction;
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
public class JGActionManager {
    public static JGActionManager sharedJGActionManager() { return null; }
    public void clearAction() {}
    public void removeAction(JGAction p0) {}
}
