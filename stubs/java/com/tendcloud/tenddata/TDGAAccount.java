package com.tendcloud.tenddata;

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
public class TDGAAccount {
    public static TDGAAccount setAccount(String p0) { return null; }
    public void setAccountName(String p0) {}
    public void setAccountType(AccountType p0) {}
    public void setGameServer(String p0) {}
    public void setLevel(int p0) {}
    public enum AccountType { ND91, QQ, REGISTERED, TYPE1, TYPE2, TYPE3, TYPE4 }
}
