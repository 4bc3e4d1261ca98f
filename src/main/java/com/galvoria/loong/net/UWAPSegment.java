package com.galvoria.loong.net;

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
public class UWAPSegment {
    public UWAPSegment(byte p0, byte p1) {}
    public static int defaultDstId;
    public int mainType;
    public int subType;
    public byte readByte() { return 0; }
    public byte[] readBytes() { return null; }
    public int readInt() { return 0; }
    public int[] readInts() { return null; }
    public short readShort() { return 0; }
    public String readString() { return null; }
    public String[] readStrings() { return null; }
    public void writeString(String p0) throws IOException {}
}
