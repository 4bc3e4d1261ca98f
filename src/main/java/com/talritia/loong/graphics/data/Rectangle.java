package com.talritia.loong.graphics.data;

/**
 * Integer rectangle: top-left corner and size.
 */
public class Rectangle {
	public int x;
	public int y;
	public int width;
	public int height;

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** True when (px, py) lies inside; the right and bottom edges are outside. */
	public boolean containsPoint(int px, int py) {
		// With x 10 and width 5, columns 10 to 14 are inside and 15 is not.
		return px >= x && px < x + width && py >= y && py < y + height;
	}
}
