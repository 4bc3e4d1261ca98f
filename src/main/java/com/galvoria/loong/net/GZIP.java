package com.galvoria.loong.net;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import com.galvoria.loong.common.Utilities;

/**
 * gzip 解压（更新列表 list.index）。
 */
public class GZIP {

	/** Unpacks gzip data; throws IOException when the data is not gzip. */
	public static byte[] inflate(byte[] data) throws IOException {
		// The constructor reads the gzip header, so data that is not gzip throws here, before the
		// try.
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		try {
			return Utilities.getBytesFromInput(in);
		} finally {
			// Closed whether reading succeeds or throws.
			in.close();
		}
	}
}
