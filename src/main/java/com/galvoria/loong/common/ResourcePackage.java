package com.galvoria.loong.common;

import com.galvoria.loong.LoongActivity;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * A packed resource file ("*.img"), read whole when opened. Layout (big-endian, as
 * DataOutputStream writes it): int count, then per entry: UTF name, int length, the bytes.
 */
public class ResourcePackage {

	/** Folder of downloaded resources; a file there takes the place of the asset of that name. */
	public static String resourcePath = LoongActivity.instance.getFilesDir() + "/res";

	/** Sub-path of the localised resources on the update CDN (meta-data UpdatePath). */
	public static String LOCALIZE_PATH = "";

	private final HashMap<String, byte[]> entries = new HashMap<String, byte[]>();

	/** Opens the package through LoongActivity.getAssetStream; IOException when it is missing. */
	public ResourcePackage(String name) throws IOException {
		DataInputStream in = new DataInputStream(LoongActivity.instance.getAssetStream("/" + name));
		try {
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				String entry = in.readUTF();
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				entries.put(entry, data);
			}
		} finally {
			in.close();
		}
	}

	/** The bytes of one entry, or null when the package has no such entry. */
	public byte[] getResourceData(String entry) {
		return entries.get(entry);
	}
}
