package com.galvoria.loong.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 一个协议包：主类型、子类型、目的服务器 id 和消息体。
 * <p>
 * Wire frame (all big-endian, as java.io.DataOutputStream writes it):
 * <pre>
 * int   length   number of bytes that follow this field (6 + body length)
 * int   dstId    outgoing: destination server id (defaultDstId at send time);
 *                incoming: id of the sending server (not used by the client)
 * byte  mainType
 * byte  subType
 * byte[] body    the fields, back to back
 * </pre>
 * Fields in the body: byte = 1 byte; short = 2 bytes; int = 4 bytes; String = writeUTF
 * (unsigned short byte count + modified UTF-8); byte[] = int length + bytes; int[] = int count +
 * ints; String[] = int count + strings.
 */
public class UWAPSegment {

	/** 下一个发出的包的目的服务器 id（账号中心、IPD 或游戏服务器）。 */
	public static int defaultDstId;

	/** Main and sub type, 0-255. */
	public int mainType;
	public int subType;

	/** Destination server id of an outgoing segment (set when it is sent); sender id of an incoming one. */
	public int dstId;

	private ByteArrayOutputStream bodyOut;
	private DataOutputStream writer;
	private byte[] body;
	private DataInputStream reader;

	/** A new outgoing segment with an empty body. */
	public UWAPSegment(byte mainType, byte subType) {
		// Stored as 0-255: & 0xFF undoes the sign of byte values above 127, e.g. (byte) 200 stays
		// 200.
		this.mainType = mainType & 0xFF;
		this.subType = subType & 0xFF;
		bodyOut = new ByteArrayOutputStream();
		writer = new DataOutputStream(bodyOut);
	}

	/** An incoming segment. */
	private UWAPSegment(int dstId, byte mainType, byte subType, byte[] body) {
		this.dstId = dstId;
		this.mainType = mainType & 0xFF;
		this.subType = subType & 0xFF;
		this.body = body;
		// An incoming segment is ready to be read from its first field.
		rewind();
	}

	public void writeByte(byte v) throws IOException {
		writer.writeByte(v);
	}

	public void writeInt(int v) throws IOException {
		writer.writeInt(v);
	}

	/** A null string goes out as an empty one (e.g. a login key not yet received). */
	public void writeString(String v) throws IOException {
		// writeUTF throws UTFDataFormatException when the encoded string is longer than 65535
		// bytes.
		writer.writeUTF(v == null ? "" : v);
	}

	/** Sets the read position back to the first field, so the next reader sees the whole body. */
	public void rewind() {
		// A new stream over the same body, so fields read before are read again.
		reader = new DataInputStream(new ByteArrayInputStream(body));
	}

	public byte readByte() {
		try {
			return reader.readByte();
		} catch (IOException e) {
			throw shortBody(e);
		}
	}

	public short readShort() {
		try {
			return reader.readShort();
		} catch (IOException e) {
			throw shortBody(e);
		}
	}

	public int readInt() {
		try {
			return reader.readInt();
		} catch (IOException e) {
			throw shortBody(e);
		}
	}

	public String readString() {
		try {
			return reader.readUTF();
		} catch (IOException e) {
			throw shortBody(e);
		}
	}

	public byte[] readBytes() {
		// The count is checked against the body size before the array is made, so a corrupt count
		// cannot ask for a huge allocation.
		byte[] data = new byte[readCount()];
		try {
			reader.readFully(data);
		} catch (IOException e) {
			throw shortBody(e);
		}
		return data;
	}

	public int[] readInts() {
		int[] values = new int[readCount()];
		for (int i = 0; i < values.length; i++) {
			values[i] = readInt();
		}
		return values;
	}

	public String[] readStrings() {
		String[] values = new String[readCount()];
		for (int i = 0; i < values.length; i++) {
			values[i] = readString();
		}
		return values;
	}

	private int readCount() {
		int count = readInt();
		// every element takes at least one byte, so a larger count cannot be satisfied
		if (count < 0 || count > body.length) {
			throw shortBody(null);
		}
		return count;
	}

	/**
	 * Returned rather than thrown, so callers write "throw shortBody(e)" and the compiler sees the
	 * method end there.
	 */
	private RuntimeException shortBody(IOException cause) {
		return new IllegalStateException("segment " + mainType + "," + subType
				+ ": body does not hold the fields read", cause);
	}

	/** Writes this outgoing segment as one frame addressed to {@link #dstId}. */
	public void write(DataOutputStream out) throws IOException {
		byte[] data = bodyOut.toByteArray();
		// The length counts dstId, the two type bytes and the body: 4 + 1 + 1 = 6 plus the body,
		// e.g. a 10-byte body gives 16.
		out.writeInt(6 + data.length);
		// Sends dstId as the caller set it; this method does not take it from defaultDstId.
		out.writeInt(dstId);
		// writeByte keeps the low 8 bits, so a 0-255 type goes out as one byte.
		out.writeByte(mainType);
		out.writeByte(subType);
		out.write(data);
		// Flushed per frame, so a buffered stream sends it now.
		out.flush();
	}

	/** Reads the next frame; blocks until it has arrived whole. */
	public static UWAPSegment read(DataInputStream in) throws IOException {
		int length = in.readInt();
		// Fewer than 6 bytes cannot hold dstId and both types, and a negative length must not
		// reach the array size.
		if (length < 6) {
			throw new IOException("bad frame length " + length);
		}
		int id = in.readInt();
		byte mainType = in.readByte();
		byte subType = in.readByte();
		byte[] body = new byte[length - 6];
		// Blocks until the whole body is there; a stream that ends first throws EOFException.
		in.readFully(body);
		return new UWAPSegment(id, mainType, subType, body);
	}

	@Override
	public String toString() {
		return "UWAPSegment(" + mainType + "," + subType + ")";
	}
}
