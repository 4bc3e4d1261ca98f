package com.talritia.loong.graphics.texture;

import javax.microedition.lcdui.Image;

/**
 * An image known to JGTextureCache by name.
 */
public class JGTexture {

	private final String name;
	private final Image image;

	private JGTexture(String name, Image image) {
		this.name = name;
		this.image = image;
	}

	/** Texture of <image>, kept in JGTextureCache under <name>. */
	public static JGTexture create(String name, Image image) {
		JGTexture texture = new JGTexture(name, image);
		// The texture is registered at once, replacing any texture cached under the same name.
		JGTextureCache.sharedJGTextureCache().add(texture);
		return texture;
	}

	String getName() {
		return name;
	}

	public Image getImage() {
		return image;
	}
}
