package com.talritia.loong.ui.activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** A resource index: file name to size (the "name=size" lines of list.index). */
public class UpdateList {

	/**
	 * Insertion order is kept, so getNames follows the order of the index. A repeated name keeps
	 * its first place and takes the later size.
	 */
	private final LinkedHashMap<String, String> items = new LinkedHashMap<String, String>();

	public void addItem(String name, String size) {
		items.put(name, size);
	}

	/** The size of the named file, or null. */
	public String getItem(String name) {
		return items.get(name);
	}

	public String[] getNames() {
		return items.keySet().toArray(new String[items.size()]);
	}

	/** Names in the other list that this one lacks or lists with another size (a new, mutable list). */
	public List<String> different(UpdateList other) {
		List<String> result = new ArrayList<String>();
		for (String name : other.items.keySet()) {
			// A name missing here gives null, which equals no size, so it is listed. Names found
			// only in this list are never listed.
			if (!other.items.get(name).equals(items.get(name))) {
				result.add(name);
			}
		}
		return result;
	}
}
