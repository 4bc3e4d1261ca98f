package com.galvoria.loong.common.data;

import com.galvoria.loong.PlayerStageInfo;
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
public class Player {
    public Player() {}
    public int[] formationSlots;
    public int id;
    public int level;
    public boolean login;
    public String name;
    public int offlineExpTime;
    public Vector<Pet> pets;
    public PlayerStageInfo stageInfo;
    public long totalCharge;
    public int vipLevel;
    public int getAttribute(byte p0) { return 0; }
    public Pet getPet(int p0) { return null; }
    public boolean isFirstCharge() { return false; }
    public void setRefingData(RecruitRefingData p0) {}
}
