package com.talritia.loong.graphics.base;

import javax.microedition.lcdui.Graphics;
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
public class JGNode {
    public JGNode() {}
    public void addChild(JGNode p0) {}
    public void addChild(JGNode p0, int p1) {}
    public List<JGNode> getChildren() { return null; }
    public void removeAllChildren() {}
    public void removeChild(JGNode p0) {}
    public void setAnchor(float p0, float p1) {}
    public void setPosition(float p0, float p1) {}
    public void setVisible(boolean p0) {}
    public void visit(Graphics p0) {}
}
