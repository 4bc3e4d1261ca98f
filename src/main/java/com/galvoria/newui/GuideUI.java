package com.galvoria.newui;

import java.util.ArrayList;
import java.util.List;

/** Tutorial guide overlay: the guide steps now shown. */
public class GuideUI {

	/** Ids of the guide steps now shown. */
	private static final List<Integer> guides = new ArrayList<Integer>();

	/** Removes every guide (back at the title screen). */
	public static void clearGuide() {
		guides.clear();
	}
}
