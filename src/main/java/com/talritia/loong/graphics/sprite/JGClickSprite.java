package com.talritia.loong.graphics.sprite;

import android.graphics.Point;
import android.graphics.PointF;

import com.talritia.loong.graphics.data.Rectangle;

/**
 * Button sprite: shows the pressed frame while held and passes press, release and tap to its
 * ISpriteEventHandler.
 */
public class JGClickSprite extends JGSprite {

	/** onEvent codes */
	public static final int EVENT_CLICK = 3;
	public static final int EVENT_PRESS = 32768;
	public static final int EVENT_RELEASE = 32769;

	private JGSpriteFrame normalImg;
	private JGSpriteFrame pressedImg;
	private ISpriteEventHandler handler;
	private boolean pressed;

	public JGClickSprite(JGSpriteFrame normalImg, JGSpriteFrame pressedImg) {
		this.normalImg = normalImg;
		this.pressedImg = pressedImg;
		// The button starts out showing the normal frame.
		init(normalImg);
	}

	/** Handles a touch: 32768 press, 32769 release, 3 tap. A hidden button takes no press or tap. */
	public void onEvent(int event) {
		// Read once, so the whole event goes to one handler even if it is replaced meanwhile.
		ISpriteEventHandler h = handler;
		switch (event) {
		case EVENT_PRESS:
			// A press on a hidden button is ignored, and the button does not enter the pressed
			// state.
			if (isVisible()) {
				pressed = true;
				init(pressedImg);
				if (h != null) {
					h.onPressDown();
				}
			}
			break;
		case EVENT_RELEASE:
			// Only a button that was pressed reacts, so a stray or repeated release does nothing.
			// A hidden button still releases.
			if (pressed) {
				pressed = false;
				init(normalImg);
				if (h != null) {
					h.onRaiseUp();
				}
			}
			break;
		case EVENT_CLICK:
			// A tap does not depend on an earlier press.
			if (isVisible() && h != null) {
				h.onClick();
			}
			break;
		}
	}

	/** Handler of the button's events (null = none). */
	public void setEventHandler(ISpriteEventHandler handler) {
		this.handler = handler;
	}

	/** The button's box in screen pixels (for hit tests against touch coordinates). */
	public Rectangle getRealRect() {
		PointF scale = designScale();
		PointF pos = getWorldPosition();
		PointF anchor = getAnchorPoint();
		Point size = getContentSize();
		// The node's scale is applied around the anchor. At x 100, anchor offset 20 and scale 2,
		// left is 60. Rotation is not applied.
		float left = pos.x - anchor.x * getScaleX();
		float top = pos.y - anchor.y * getScaleY();
		return new Rectangle(Math.round(left * scale.x), Math.round(top * scale.y),
				Math.round(size.x * getScaleX() * scale.x), Math.round(size.y * getScaleY() * scale.y));
	}

	public JGSpriteFrame getNormalImg() {
		return normalImg;
	}

	public void setNormalImg(JGSpriteFrame normalImg) {
		// The current frame is not changed here; the new frame shows at the next release.
		this.normalImg = normalImg;
	}

	public void setPressedImg(JGSpriteFrame pressedImg) {
		this.pressedImg = pressedImg;
	}
}
