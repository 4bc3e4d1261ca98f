package com.talritia.loong.graphics.texture;

import com.galvoria.loong.LoongActivity;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Image;

/**
 * Textures by name; image files are loaded on first use.
 */
public class JGTextureCache {

	private static final JGTextureCache instance = new JGTextureCache();

	private final Map<String, JGTexture> textures = new HashMap<String, JGTexture>();

	public static JGTextureCache sharedJGTextureCache() {
		return instance;
	}

	/**
	 * Texture of the image file <name>; a missing file throws (see Image.createImage), or with
	 * <nullIfMissing> gives null.
	 */
	public synchronized JGTexture addImage(String name, boolean nullIfMissing) {
		JGTexture texture = textures.get(name);
		if (texture == null) {
			Image image = Image.createImage(LoongActivity.instance, name, nullIfMissing);
			if (image != null) {
				// JGTexture.create puts the texture in this map through add; the lock is
				// reentrant, so that nested call does not block.
				texture = JGTexture.create(name, image);
			}
		}
		// null only for a missing file with nullIfMissing; that result is not cached, so the next
		// call tries again.
		return texture;
	}

	synchronized void add(JGTexture texture) {
		textures.put(texture.getName(), texture);
	}

	/** Drops all textures (their images are freed once no frame uses them). */
	public synchronized void clear() {
		textures.clear();
	}
}
