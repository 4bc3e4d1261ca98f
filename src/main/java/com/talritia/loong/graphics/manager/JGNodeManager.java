package com.talritia.loong.graphics.manager;

import com.talritia.loong.graphics.base.JGNode;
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
public class JGNodeManager {
    public static JGNodeManager sharedJGNodeManager() { return null; }
    public void clear() {}
    public void removeNode(JGNode p0) {}
}
