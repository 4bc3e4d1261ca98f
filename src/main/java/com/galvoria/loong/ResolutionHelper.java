package com.galvoria.loong;

import android.graphics.Point;
import android.graphics.PointF;

/**
 * Screen scaling: the UI is laid out on an 800x480 screen, scaled uniformly to fit the screen
 * (toScaledPixel); the sprite scenes are laid out on a 480x320 view stretched over the whole
 * screen (getViewSize).
 */
public class ResolutionHelper {

	/** 布局分辨率 */
	private static final int LAYOUT_WIDTH = 800;
	private static final int LAYOUT_HEIGHT = 480;
	/** 场景分辨率 */
	private static final int VIEW_WIDTH = 480;
	private static final int VIEW_HEIGHT = 320;

	private static final ResolutionHelper instance = new ResolutionHelper();

	private float scale = 1;

	public static ResolutionHelper sharedResolutionHelper() {
		return instance;
	}

	/** Sets the screen size in pixels (width >= height). */
	public void init(Point screen) {
		scale = Math.min(screen.x / (float) LAYOUT_WIDTH, screen.y / (float) LAYOUT_HEIGHT);
	}

	/** The screen size in scene units. */
	public Point getViewSize() {
		return new Point(VIEW_WIDTH, VIEW_HEIGHT);
	}

	/**
	 * Scale of the UI's pixel offsets on this screen, the same both ways: the layout scale, so that
	 * offsets given for the 800x480 layout screen stay in step with the widgets' bounds.
	 */
	public PointF getImageScale() {
		return new PointF(scale, scale);
	}

	/** Layout units to screen pixels. */
	public int toScaledPixel(int value) {
		return Math.round(value * scale);
	}
}
