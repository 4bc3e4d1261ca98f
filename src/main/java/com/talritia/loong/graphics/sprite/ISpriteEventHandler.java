package com.talritia.loong.graphics.sprite;

/**
 * Events of a JGClickSprite.
 */
public interface ISpriteEventHandler {
	/** tapped */
	void onClick();

	/** pressed down */
	void onPressDown();

	/** released after a press */
	void onRaiseUp();
}
