package com.talritia.loong.image;

import javax.microedition.lcdui.Image;

/**
 * Entry of ImageManager's image cache: the image and the number of users holding it.
 */
public class ImageWapper {
	/** The cached image. */
	public Image copy;
	private int count;

	/** Starts with no users; each lookup calls retain. */
	public ImageWapper(Image img) {
		copy = img;
	}

	/** The cached image; key is the cache key it is stored under. */
	public Image getImage(String key) {
		return copy;
	}

	public void retain() {
		count++;
	}

	/** Drops one user and returns how many remain (0: the entry can go). */
	public int release() {
		// Example: after two retain calls, release returns 1, then 0.
		return --count;
	}
}
