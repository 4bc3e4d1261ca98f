package com.galvoria.loong.image;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 多帧图片（图标、.pip 图片集）。
 */
public class ImageSet {

	/** The frames. */
	public final PipImage pipImg;

	/** Frames that are images already (an icon: one frame). */
	public ImageSet(Image... frames) {
		// Needs at least one frame, because PipImage takes its size from the first one.
		this(new PipImage(frames));
	}

	/**
	 * Wraps frames that are already loaded; the public constructor builds them from plain images.
	 */
	ImageSet(PipImage pipImg) {
		this.pipImg = pipImg;
	}

	public int getFrameWidth(int frame) {
		return pipImg.getFrameWidth(frame);
	}

	public int getFrameHeight(int frame) {
		return pipImg.getFrameHeight(frame);
	}

	/** Draws frame n at (x, y), turned by a MIDP transform (0 = none), placed by the anchor. */
	public void drawFrame(Graphics g, int frame, int x, int y, int transform, int anchor) {
		pipImg.drawFrame(g, frame, x, y, transform, anchor);
	}
}
