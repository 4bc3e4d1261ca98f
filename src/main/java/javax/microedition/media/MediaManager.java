package javax.microedition.media;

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
public class MediaManager {
    public static MediaManager getInstance() { return null; }
    public void pauseAllMedia() {}
    public void pauseAllMediaNoResume() {}
    public void playMedia(int p0) {}
    public void playMedia(int p0, boolean p1) {}
    public void playSound(int p0, int p1) {}
    public void resumeMedia() {}
    public void setOpenBgState(boolean p0) {}
}
