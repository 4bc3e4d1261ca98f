package com.galvoria.loong.image;

/**
 * 单位的帧动画播放状态：当前动画、当前帧、是否循环、是否播完。
 */
public class CartoonPlayer {

	/** Set when a non-looping animation has reached its end. */
	public boolean die;

	/** Loop the current animation. */
	public boolean loop;

	private int animateIndex;
	private int frameIndex;

	public int getAnimateIndex() {
		return animateIndex;
	}

	/** Switches to another animation, from its first frame. */
	public void setAnimateIndex(int animateIndex) {
		this.animateIndex = animateIndex;
		frameIndex = 0;
		die = false;
	}

	public void setFrameIndex(int frameIndex) {
		this.frameIndex = frameIndex;
	}
}
