package com.talritia.loong.ui.widget;

import com.galvoria.loong.image.ImageSequences;
import com.galvoria.loong.image.ImageSet;
import com.talritia.loong.graphics.data.Rectangle;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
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
public class Widget {
    public Widget() {}
    public Widget(String p0, String p1, int p2) {}
    public static int SIZEMODE_RELATIVE;
    public static int STYLE_3DTITLE;
    public static int STYLE_ANCHOR_BOTTOM;
    public static int STYLE_ANCHOR_RIGHT;
    public static int STYLE_ANCHOR_TOP;
    public static int STYLE_BORDER;
    public static int STYLE_CHECKED;
    public static int STYLE_HCENTER;
    public static int STYLE_IGNORE_EVENT;
    public static int STYLE_INVISIBLE;
    public static int STYLE_NONE;
    public static int STYLE_NORMAL;
    public static int STYLE_TITLE;
    public ImageSet backgroudImageSet;
    public int bgColor;
    public Font font;
    public int ftColor;
    public boolean hasBackgroudImage;
    public Composite parent;
    public String title;
    public void addEventHandler(EventHandler p0) {}
    public void addStyleFlag(int p0) {}
    public void computeSize() {}
    public Font getFont() { return null; }
    public int getHeight() { return 0; }
    public int getWidth() { return 0; }
    public int getX() { return 0; }
    public int getY() { return 0; }
    public boolean isSelected() { return false; }
    public void paintBorder(Graphics p0) {}
    public void paintWidget(Graphics p0) {}
    public void release() {}
    public void removeStyleFlag(int p0) {}
    public void setBound(Rectangle p0) {}
    public void setEnabled(boolean p0) {}
    public void setFtColor(int p0) {}
    public void setScaled(boolean p0) {}
    public void setStyle(int p0) {}
    public void setTitle(String p0) {}
    public void setVisible(boolean p0) {}
    public void setbackgroudImage(String p0) {}
    public void setbackgroudImage(Image p0) {}
    public void setbackgroudImageSequences(ImageSequences p0) {}
    public boolean testStyleFlag(int p0) { return false; }
}
