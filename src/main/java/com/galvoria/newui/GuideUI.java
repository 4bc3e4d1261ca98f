package com.galvoria.newui;

/** Tutorial guide overlay. This client has no guide steps, so none is ever shown. */
public class GuideUI {

	/**
	 * True while a guide step is shown.
	 *
	 * @param end also end the steps shown
	 */
	public static boolean hasGuide(boolean end) {
		// Always false, so the end flag has no effect.
		return false;
	}

	/** Removes every guide (back at the title screen). */
	public static void clearGuide() {
	}
}
