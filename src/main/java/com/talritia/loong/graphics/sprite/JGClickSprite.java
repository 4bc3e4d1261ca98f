package com.talritia.loong.graphics.sprite;

import com.talritia.loong.graphics.data.Rectangle;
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
public class JGClickSprite extends JGSprite {
    public JGClickSprite(JGSpriteFrame p0, JGSpriteFrame p1) {}
    public Point getContentSize() { return null; }
    public JGSpriteFrame getNormalImg() { return null; }
    public Rectangle getRealRect() { return null; }
    public boolean isVisible() { return false; }
    public void onEvent(int p0) {}
    public void setEventHandler(ISpriteEventHandler p0) {}
    public void setNormalImg(JGSpriteFrame p0) {}
    public void setPressedImg(JGSpriteFrame p0) {}
}
