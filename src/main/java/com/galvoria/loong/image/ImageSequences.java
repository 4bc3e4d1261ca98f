package com.galvoria.loong.image;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Image;

/**
 * 按时间轮播的图片序列（例如按钮的闪光背景）：各帧依次显示各自的毫秒数，然后最后一帧停留
 * timePause 毫秒，再从头开始。
 */
public class ImageSequences {

	private final List<Image> images = new ArrayList<Image>();
	private final List<Integer> durations = new ArrayList<Integer>();
	private final int startIndex;
	private final long startTime = System.currentTimeMillis();
	private int timePause;

	/** @param startIndex the frame the sequence starts with */
	public ImageSequences(int startIndex) {
		this.startIndex = startIndex;
	}

	/** Adds a frame shown for the given milliseconds. */
	public void addImage(Image image, int ms) {
		images.add(image);
		durations.add(ms);
	}

	/** Milliseconds the last frame stays before the sequence starts again. */
	public void setTimePause(int ms) {
		timePause = ms;
	}

	/** The frame to show now, or null when the sequence is empty. */
	public Image getCurrentImage() {
		if (images.isEmpty()) {
			return null;
		}
		// The cycle is every frame's time plus the pause, e.g. frames of 100 and 200 ms with a 300
		// ms pause repeat every 600 ms.
		long cycle = timePause;
		long offset = 0;
		for (int i = 0; i < durations.size(); i++) {
			cycle += durations.get(i);
			// offset is the time of the frames before startIndex, so the sequence opens on that
			// frame.
			if (i < startIndex) {
				offset += durations.get(i);
			}
		}
		// With all durations and the pause at zero or less there is no cycle to divide by, so the
		// first frame stays.
		if (cycle <= 0) {
			return images.get(0);
		}
		long t = (System.currentTimeMillis() - startTime + offset) % cycle;
		for (int i = 0; i < durations.size(); i++) {
			if (t < durations.get(i)) {
				return images.get(i);
			}
			t -= durations.get(i);
		}
		// Time that falls in the pause passes every frame and keeps the last one.
		return images.get(images.size() - 1);
	}
}
