package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.sprite.JGSprite;

/**
 * Plays a JGActionAnimation on the sprite; the last frame stays when it ends.
 */
public class JGActionAnimate extends JGActionInterval {

	private final JGActionAnimation animation;
	private int shown;

	public JGActionAnimate(JGActionAnimation animation) {
		// The duration is the sum of the frame delays at construction; frames added later do not
		// lengthen it.
		super(animation.getDuration());
		this.animation = animation;
	}

	@Override
	public void startWithTarget(JGSprite target) {
		super.startWithTarget(target);
		// -1 makes the first update set a frame even if the sprite already shows it.
		shown = -1;
	}

	@Override
	public void update(float t) {
		int i = animation.frameAt(t * getDuration());
		// init is called only when the frame index changes, not every step.
		if (i != shown) {
			shown = i;
			target.init(animation.getFrame(i));
		}
	}
}
