package com.talritia.loong.graphics.sprite;

import com.talritia.loong.graphics.action.JGAction;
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
public class JGSprite extends JGNode {
    public JGSprite() {}
    public static JGSprite create(JGSpriteFrame p0) { return null; }
    public PointF getPosition() { return null; }
    public void init(JGSpriteFrame p0) {}
    public void release() {}
    public void runAction(JGAction p0) {}
    public void setAlpha(int p0) {}
    public void setContentSize(Point p0) {}
    public void setScale(float p0) {}
}
