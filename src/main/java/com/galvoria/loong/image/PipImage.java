package com.galvoria.loong.image;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 打包图片（.pip）：一行等宽的帧。
 * <p>
 * File layout: short frame count, then one PNG holding the frames side by side, left to right,
 * all of the same width. Frames are drawn as regions of that picture until toFullBuffer cuts each
 * into an image of its own.
 */
public class PipImage {

	private final Image strip;
	private final int count;
	private final int frameWidth;
	private final int frameHeight;
	/** The frames as images of their own (toFullBuffer, or given), else null. */
	private Image[] frames;

	/** Reads a .pip file's bytes. */
	PipImage(byte[] data) {
		// The frame count is an unsigned big-endian short in the first two bytes; the PNG starts
		// at byte 2.
		count = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
		byte[] png = new byte[data.length - 2];
		System.arraycopy(data, 2, png, 0, png.length);
		strip = Image.createImage(png);
		// A count of 0 is rejected here, before it could divide the strip width.
		if (strip == null || count <= 0) {
			throw new IllegalArgumentException("broken .pip data");
		}
		// Integer division: a strip 301 px wide with 4 frames gives 75 px frames, and the last
		// column is never drawn.
		frameWidth = strip.getWidth() / count;
		frameHeight = strip.getHeight();
	}

	/** Frames that are images already (of the same size or not). */
	PipImage(Image[] frames) {
		strip = null;
		count = frames.length;
		// The size is taken from the first frame only; the frame getters ask each cut frame, so
		// frames of other sizes report their own.
		frameWidth = frames[0].getWidth();
		frameHeight = frames[0].getHeight();
		this.frames = frames;
	}

	/** Cuts every frame into an image of its own (named name#n), so that drawing is a plain copy. */
	public void toFullBuffer(String name) {
		// Already cut, or built from images, in which case strip is null and there is nothing to
		// cut.
		if (frames != null) {
			return;
		}
		Image[] cut = new Image[count];
		for (int i = 0; i < count; i++) {
			cut[i] = Image.createImage(strip, i * frameWidth, 0, frameWidth, frameHeight, 0);
			cut[i].setName(name + "#" + i);
		}
		frames = cut;
	}

	int getFrameWidth(int frame) {
		return frames != null ? frames[frame].getWidth() : frameWidth;
	}

	int getFrameHeight(int frame) {
		return frames != null ? frames[frame].getHeight() : frameHeight;
	}

	void drawFrame(Graphics g, int frame, int x, int y, int transform, int anchor) {
		if (frames != null) {
			g.drawImage(frames[frame], x, y, transform, anchor);
		} else {
			// The region starts at frame * frameWidth, e.g. frame 2 of 75 px frames starts at x
			// 150.
			g.drawRegion(strip, frame * frameWidth, 0, frameWidth, frameHeight, transform, x, y, anchor);
		}
	}
}
