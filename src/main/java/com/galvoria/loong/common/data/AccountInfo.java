package com.galvoria.loong.common.data;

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
public class AccountInfo {
    public AccountInfo() {}
    public String[] extInfo;
    public String name;
    public String password;
    public int serverId;
    public long talritiaId;
    public String tencentNickName;
}
