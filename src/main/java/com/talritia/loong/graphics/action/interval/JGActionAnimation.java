package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.sprite.JGSpriteFrame;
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
public class JGActionAnimation extends JGActionInterval {
    public JGActionAnimation() {}
    public void addFrame(JGSpriteFrame p0, float p1) {}
}
