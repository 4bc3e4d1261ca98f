package com.galvoria.loong.common.data;

import com.galvoria.loong.image.CartoonPlayer;
import com.talritia.loong.ui.frm.data.RecruitRefingData;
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
public class Pet {
    public CartoonPlayer cartoonPlayer;
    public int id;
    public boolean inBattle;
    public String name;
    public boolean showDie;
    public boolean showHp;
    public boolean visible;
    public void clearEmote() {}
    public void clearStatus() {}
    public int getAttribute(byte p0) { return 0; }
    public int getFaceto() { return 0; }
    public int getHeight() { return 0; }
    public int getPixelX() { return 0; }
    public int getPixelY() { return 0; }
    public void setAttribute(byte p0, int p1) {}
    public void setIconIDFromBattle(int p0) {}
    public void setRefingData(RecruitRefingData p0) {}
}
