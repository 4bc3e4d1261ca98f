package com.galvoria.loong.image;

import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.Utilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads .pip image sets (see PipImage) by file name and keeps them: those asked for by getImage
 * until release, those of a scene's units (the temporary cache) until clearTmpCache.
 */
public class ImageLoadManager {

	/**
	 * Every access goes through synchronized static methods, so both maps share one lock.
	 */
	private static final Map<String, ImageSet> cache = new HashMap<String, ImageSet>();
	private static final Map<String, ImageSet> tmpCache = new HashMap<String, ImageSet>();

	/** The image set of this file, loaded on the first call; kept until release. */
	public static synchronized ImageSet getImage(String name) {
		ImageSet set = cache.get(name);
		if (set == null) {
			set = load(name);
			// Every caller gets the same set object until release.
			cache.put(name, set);
		}
		return set;
	}

	/** Like getImage, kept in the temporary cache (units' animations), which clearTmpCache empties. */
	static synchronized ImageSet getTmpImage(String name) {
		// The permanent cache is checked first, so a set held by getImage is not loaded twice. A
		// set found only in tmpCache is not moved into cache.
		ImageSet set = cache.get(name);
		if (set == null) {
			set = tmpCache.get(name);
		}
		if (set == null) {
			set = load(name);
			// Only sets loaded here go into tmpCache.
			tmpCache.put(name, set);
		}
		return set;
	}

	public static synchronized void release(String name) {
		// Callers holding the set keep it; the next getImage loads the file again.
		cache.remove(name);
	}

	public static synchronized void clearTmpCache() {
		// CartoonPlayers created earlier still hold their sets; only later requests load afresh.
		tmpCache.clear();
	}

	/** Reads the file through LoongActivity.getAssetStream; a missing file throws IllegalArgumentException. */
	private static ImageSet load(String name) {
		try {
			InputStream in = LoongActivity.instance.getAssetStream("/" + name);
			try {
				// The stream is closed even if PipImage throws.
				return new ImageSet(new PipImage(Utilities.getBytesFromInput(in)));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("no image set " + name, e);
		}
	}
}
