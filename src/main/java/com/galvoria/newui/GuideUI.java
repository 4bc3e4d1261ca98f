package com.galvoria.newui;

import java.util.ArrayList;
import java.util.List;

/** Tutorial guide overlay: the guide steps now shown. */
public class GuideUI {

	/** Ids of the guide steps now shown. */
	private static final List<Integer> guides = new ArrayList<Integer>();

	/**
	 * True while a guide step is shown.
	 *
	 * @param end also end the steps shown
	 */
	public static boolean hasGuide(boolean end) {
		boolean has = !guides.isEmpty();
		if (end) {
			guides.clear();
		}
		return has;
	}

	/** Removes every guide (back at the title screen). */
	public static void clearGuide() {
		guides.clear();
	}
}
