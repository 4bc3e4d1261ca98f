package com.talritia.loong.graphics.sprite;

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
public interface ISpriteEventHandler {
    void onClick();
    void onPressDown();
    void onRaiseUp();
}
