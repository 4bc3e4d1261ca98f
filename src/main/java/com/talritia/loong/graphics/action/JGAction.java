package com.talritia.loong.graphics.action;

import com.talritia.loong.graphics.sprite.JGSprite;

/**
 * Base of node actions. JGActionManager starts an action on its target and steps it once a
 * frame until it is done.
 */
public abstract class JGAction {

	/** node the action changes */
	protected JGSprite target;

	/** (Re)starts the action on <target>. */
	public void startWithTarget(JGSprite target) {
		// Overrides call this first, since step and update read <target>.
		this.target = target;
	}

	public JGSprite getTarget() {
		return target;
	}

	/** Advances the action by <dt> seconds. */
	public abstract void step(float dt);

	/**
	 * Once true, JGActionManager drops the action after that step.
	 */
	public abstract boolean isDone();
}
