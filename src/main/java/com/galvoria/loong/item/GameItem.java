package com.galvoria.loong.item;

import com.galvoria.loong.image.ImageSet;
import com.talritia.loong.ui.IShowable;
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
public class GameItem implements IShowable {
    public GameItem() {}
    public String name;
    public int quanlity;
    public ImageSet getIcon() { return null; }
    public void load(DataInputStream p0) {}
}
