package com.galvoria.loong.image;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 多帧图片（图标等）。
 */
public class ImageSet {

	private final Image[] frames;

	public ImageSet(Image... frames) {
		this.frames = frames;
	}

	public int getFrameWidth(int frame) {
		return frames[frame].getWidth();
	}

	public int getFrameHeight(int frame) {
		return frames[frame].getHeight();
	}

	/** Draws frame n at (x, y), turned by a MIDP transform (0 = none), placed by the anchor. */
	public void drawFrame(Graphics g, int frame, int x, int y, int transform, int anchor) {
		g.drawImage(frames[frame], x, y, transform, anchor);
	}
}
