package com.talritia.loong.graphics.sprite;

import com.talritia.loong.graphics.texture.JGTexture;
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
public class JGSpriteFrame {
    public static JGSpriteFrame create(String p0) { return null; }
    public static JGSpriteFrame create(JGTexture p0) { return null; }
    public static JGSpriteFrame create(String p0, boolean p1) { return null; }
    public static JGSpriteFrame create(String p0, int p1, int p2) { return null; }
    public static JGSpriteFrame create(String p0, int p1, int p2, int p3) { return null; }
}
