package com.talritia.loong.graphics.sprite;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;

import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.manager.JGActionManager;


import javax.microedition.lcdui.Graphics;

/**
 * Node that draws a JGSpriteFrame, turned, scaled and faded about its anchor point.
 */
public class JGSprite extends JGNode {

	/**
	 * null draws nothing; release() sets it back to null.
	 */
	private JGSpriteFrame frame;
	private float scaleX = 1, scaleY = 1;
	/** degrees, clockwise */
	private float rotation;
	private int alpha = 255;

	public static JGSprite create(JGSpriteFrame frame) {
		JGSprite sprite = new JGSprite();
		sprite.init(frame);
		return sprite;
	}

	/** Shows <frame> (null = nothing); the content size follows the frame. */
	public void init(JGSpriteFrame frame) {
		this.frame = frame;
		// A null frame keeps the earlier content size.
		if (frame != null) {
			setContentSize(new Point(frame.getWidth(), frame.getHeight()));
		}
	}

	/** Starts <action> on this sprite. */
	public void runAction(JGAction action) {
		JGActionManager.sharedJGActionManager().addAction(action, this);
	}

	/** Stops the sprite's actions and lets go of its frame. */
	public void release() {
		JGActionManager.sharedJGActionManager().removeAllActions(this);
		frame = null;
	}

	/** 0 transparent .. 255 opaque */
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setScale(float scale) {
		setScale(scale, scale);
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setRotation(float degrees) {
		rotation = degrees;
	}

	public float getRotation() {
		return rotation;
	}

	@Override
	protected void draw(Graphics g, float x, float y) {
		// Read once, so a release() on another thread cannot null the frame between the check and
		// the draw.
		JGSpriteFrame f = frame;
		if (f == null || alpha <= 0) {
			return;
		}
		Canvas canvas = g.getCanvas();
		PointF anchor = getAnchorPoint();
		canvas.save();
		// The order matters: the anchor point (frame units from the top-left) lands on (x, y), and
		// rotation and scale turn about it. For example, anchor (16, 16) with scale 2 puts the
		// frame's top-left 32 pixels left of and above (x, y) when not rotated.
		canvas.translate(x, y);
		canvas.rotate(rotation);
		canvas.scale(scaleX, scaleY);
		canvas.translate(-anchor.x, -anchor.y);
		f.draw(g, canvas, alpha);
		canvas.restore();
	}
}
