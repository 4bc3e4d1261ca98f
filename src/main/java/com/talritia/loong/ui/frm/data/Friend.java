package com.talritia.loong.ui.frm.data;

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
public class Friend {
    public Friend(DataInputStream p0) {}
    public Friend() {}
    public int getId() { return 0; }
    public String getName() { return null; }
    public void setArenaRank(int p0) {}
    public void setBlue(int p0) {}
    public void setGuild(String p0) {}
    public void setGuildJob(String p0) {}
    public void setId(int p0) {}
    public void setJob(int p0) {}
    public void setLevel(int p0) {}
    public void setName(String p0) {}
    public void setOnline(boolean p0) {}
    public void setSex(byte p0) {}
    public void setVipLevel(int p0) {}
}
