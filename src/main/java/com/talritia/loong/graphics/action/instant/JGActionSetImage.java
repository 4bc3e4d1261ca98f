package com.talritia.loong.graphics.action.instant;

import com.talritia.loong.graphics.action.interval.JGActionInterval;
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
public class JGActionSetImage extends JGActionInterval {
    public JGActionSetImage(JGSpriteFrame p0) {}
}
