package com.talritia.loong.graphics.action.instant;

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
public interface IActionCallback {
    void anctionCallback(JGNode p0);
}
