package com.talritia.loong.graphics.action.instant;

import com.talritia.loong.graphics.base.JGNode;

/**
 * Called by JGActionCallback with the node that runs the action.
 */
public interface IActionCallback {
	/**
	 * Runs once, at the first step of the callback action; <target> is the node it was started on.
	 */
	void anctionCallback(JGNode target);
}
