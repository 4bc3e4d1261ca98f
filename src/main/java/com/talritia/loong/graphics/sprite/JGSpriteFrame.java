package com.talritia.loong.graphics.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.talritia.loong.graphics.texture.JGTexture;
import com.talritia.loong.graphics.texture.JGTextureCache;

import javax.microedition.lcdui.Graphics;

/**
 * What a sprite draws: an image (texture) or a line of text. Sizes are in design units; an image
 * is one design unit per pixel, text is drawn at its size in design units.
 */
public class JGSpriteFrame {

	private final JGTexture texture;
	private final String text;
	private final Paint paint;
	private final int width, height;

	private JGSpriteFrame(JGTexture texture) {
		this.texture = texture;
		text = null;
		paint = null;
		width = texture.getImage().getWidth();
		height = texture.getImage().getHeight();
	}

	private JGSpriteFrame(String text, int color, int style, int size) {
		texture = null;
		this.text = text;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The alpha byte is forced to opaque; fading comes only from the alpha given to draw.
		paint.setColor(0xff000000 | color);
		paint.setTextSize(size);
		// MIDP font styles BOLD (1) and ITALIC (2) have the bits of Typeface's styles
		paint.setTypeface(Typeface.defaultFromStyle(style & Typeface.BOLD_ITALIC));
		Paint.FontMetrics fm = paint.getFontMetrics();
		width = (int) Math.ceil(paint.measureText(text));
		// ascent is negative, so descent - ascent is the full line height; for example ascent
		// -20.4 and descent 5.1 give 26.
		height = (int) Math.ceil(fm.descent - fm.ascent);
	}

	/** Frame of the image file <name> (cached by name). */
	public static JGSpriteFrame create(String name) {
		return create(name, false);
	}

	/** Frame of the image file <name> (cached by name); with <nullIfMissing> a missing file gives null. */
	public static JGSpriteFrame create(String name, boolean nullIfMissing) {
		JGSpriteFrameCache cache = JGSpriteFrameCache.sharedJGSpriteFrameCache();
		// The lookup and the insert share the cache's lock, so two threads asking for the same
		// name load it once.
		synchronized (cache) {
			JGSpriteFrame frame = cache.getSpriteFrame(name);
			if (frame == null) {
				JGTexture texture = JGTextureCache.sharedJGTextureCache().addImage(name, nullIfMissing);
				if (texture == null) {
					// Only with nullIfMissing; nothing is cached, so a later call tries the file
					// again.
					return null;
				}
				frame = new JGSpriteFrame(texture);
				cache.addSpriteFrame(name, frame);
			}
			return frame;
		}
	}

	/**
	 * This frame is not cached.
	 */
	public static JGSpriteFrame create(JGTexture texture) {
		return new JGSpriteFrame(texture);
	}

	/** One line of text in colour 0xRRGGBB at <size> design units. */
	public static JGSpriteFrame create(String text, int color, int size) {
		return create(text, color, 0, size);
	}

	/** One line of text in colour 0xRRGGBB, MIDP font style (0 plain) and <size> design units. */
	public static JGSpriteFrame create(String text, int color, int style, int size) {
		return new JGSpriteFrame(text, color, style, size);
	}

	int getWidth() {
		return width;
	}

	int getHeight() {
		return height;
	}

	/** Draws the frame with its top-left at (0, 0) of <canvas>, the canvas behind <g>. */
	void draw(Graphics g, Canvas canvas, int alpha) {
		if (texture != null) {
			g.setAlphaValue(alpha);
			g.drawImage(texture.getImage(), 0, 0, Graphics.TOP | Graphics.LEFT);
			// Put back so later drawing on the same Graphics is opaque.
			g.setAlphaValue(255);
		} else {
			paint.setAlpha(alpha);
			// drawText takes the baseline; -ascent moves the text's top to y = 0.
			canvas.drawText(text, 0, -paint.ascent(), paint);
		}
	}
}
