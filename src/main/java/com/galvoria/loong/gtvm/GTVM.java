package com.galvoria.loong.gtvm;

import android.util.Log;

import com.galvoria.loong.LoongActivity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** Record store: one file per record name in the app's private files folder. */
public class GTVM {

	/** Stores the bytes under the name, replacing what was there. */
	public static void saveRMSFile(String name, byte[] data) {
		try {
			// Opening for output empties any earlier record before the write.
			FileOutputStream out = new FileOutputStream(recordFile(name));
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// Failures are only logged; the caller is not told, and the record may be left
			// partial.
			Log.e("GTVM", "save " + name, e);
		}
	}

	/** The stored bytes, or null when the record does not exist. */
	public static byte[] loadRMSFile(String name) {
		File f = recordFile(name);
		if (!f.exists()) {
			return null;
		}
		try {
			// Sized from the length read before opening; the file size must fit in an int.
			byte[] data = new byte[(int) f.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(f));
			try {
				// readFully fills the whole array or throws, and the method then returns null.
				in.readFully(data);
			} finally {
				in.close();
			}
			return data;
		} catch (IOException e) {
			Log.e("GTVM", "load " + name, e);
			return null;
		}
	}

	private static File recordFile(String name) {
		// Needs LoongActivity.instance to be set. The folder is created on first use; if mkdirs
		// fails, the error shows when the file is opened.
		File dir = new File(LoongActivity.instance.getFilesDir(), "rms");
		dir.mkdirs();
		return new File(dir, name);
	}
}
