package com.talritia.loong.ui.frm.data;

import com.galvoria.loong.item.GameItem;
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
public class CmccStoreItem {
    public CmccStoreItem() {}
    public String getConsumeCode() { return null; }
    public GameItem getItem() { return null; }
    public int getPrice() { return 0; }
    public void setConsumeCode(String p0) {}
    public void setItem(GameItem p0) {}
    public void setPrice(int p0) {}
}
