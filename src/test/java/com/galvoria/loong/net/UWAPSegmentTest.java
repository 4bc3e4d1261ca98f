/*
 * Checks the UWAPSegment wire format in both directions and the handler chain in CommonProcessor.
 * Outgoing frames are written with write and read back field by field with DataInputStream.
 * Incoming frames come from AppDriver.frame or AppDriver.incoming and are read with the segment's
 * typed readers. The last test registers three handlers in CommonProcessor's static registry and
 * removes them in finally, because that registry outlives the test.
 */
package com.galvoria.loong.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.galvoria.loong.AppDriver;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;

public class UWAPSegmentTest {

	/**
	 * Every incoming segment here gets id 0x1001, so only the types and the body vary.
	 */
	private static UWAPSegment incoming(int main, int sub, byte[] body) throws IOException {
		return AppDriver.incoming(0x1001, main, sub, body);
	}

	@Test
	public void outgoingFrameHoldsHeaderAndFieldsInOrder() throws IOException {
		UWAPSegment seg = new UWAPSegment((byte) 85, (byte) 7);
		seg.writeInt(-5);
		seg.writeByte((byte) 1);
		seg.writeString("名字");
		// A null string goes out as an empty UTF string, as the read of "" below shows.
		seg.writeString(null);
		seg.dstId = 0x1101;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		seg.write(new DataOutputStream(bos));

		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bos.toByteArray()));
		// The leading int counts every byte after itself, hence the size minus 4. The id, the two
		// type bytes and the body follow in that order.
		assertEquals(bos.size() - 4, in.readInt());
		assertEquals(0x1101, in.readInt());
		assertEquals(85, in.readByte());
		assertEquals(7, in.readByte());
		assertEquals(-5, in.readInt());
		assertEquals(1, in.readByte());
		assertEquals("名字", in.readUTF());
		assertEquals("", in.readUTF());
		// -1 shows that nothing follows the last field.
		assertEquals(-1, in.read());
	}

	@Test
	public void incomingFramesReadBackEveryFieldKind() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream body = new DataOutputStream(bos);
		body.writeByte(-3);
		body.writeShort(300);
		body.writeInt(123456789);
		body.writeUTF("天币");
		// Byte blocks, int arrays and string arrays each start with an int count: 3 bytes, then 2
		// ints (-1 and 40), then 2 strings.
		body.writeInt(3);
		body.write(new byte[] { 9, 8, 7 });
		body.writeInt(2);
		body.writeInt(-1);
		body.writeInt(40);
		body.writeInt(2);
		body.writeUTF("a");
		body.writeUTF("");
		body.writeInt(0); // empty byte block

		// two frames back to back, as they arrive on the socket
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		// Two frames in one stream check that read takes exactly one frame and leaves the next one
		// intact.
		wire.write(AppDriver.frame(0x1001, 200, 81, bos.toByteArray()));
		wire.write(AppDriver.frame(0x1001, 58, 8, new byte[0]));
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(wire.toByteArray()));

		UWAPSegment seg = UWAPSegment.read(in);
		assertEquals(200, seg.mainType); // types above 127 stay unsigned
		assertEquals(81, seg.subType);
		assertEquals(0x1001, seg.dstId);
		assertEquals(-3, seg.readByte());
		assertEquals(300, seg.readShort());
		assertEquals(123456789, seg.readInt());
		assertEquals("天币", seg.readString());
		assertArrayEquals(new byte[] { 9, 8, 7 }, seg.readBytes());
		assertArrayEquals(new int[] { -1, 40 }, seg.readInts());
		assertArrayEquals(new String[] { "a", "" }, seg.readStrings());
		// A count of 0 gives an empty array, not null.
		assertEquals(0, seg.readBytes().length);

		UWAPSegment next = UWAPSegment.read(in);
		assertEquals(58, next.mainType);
		assertEquals(8, next.subType);
	}

	@Test
	public void readingPastTheBodyFails() throws IOException {
		// The body 0,0,0,5 is a block count of 5 followed by a single byte, so readBytes must
		// throw IllegalStateException instead of returning a short array.
		UWAPSegment seg = incoming(16, 60, new byte[] { 0, 0, 0, 5, 1 });
		try {
			seg.readBytes(); // block of 5 bytes, only 1 present
			fail();
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void handlersSeeSegmentsInOrderUntilOneConsumesIt() throws IOException {
		final List<String> calls = new ArrayList<String>();
		IMessageHandler reader = new IMessageHandler() {
			public boolean handleSegment(UWAPSegment s) {
				calls.add("reader " + s.readInt());
				return false;
			}
		};
		IMessageHandler consumer = new IMessageHandler() {
			public boolean handleSegment(UWAPSegment s) {
				calls.add("consumer " + s.readInt());
				// This handler consumes only sub type 81, so the sub 8 segment below passes on to
				// last.
				return s.subType == 81;
			}
		};
		IMessageHandler last = new IMessageHandler() {
			public boolean handleSegment(UWAPSegment s) {
				calls.add("last");
				return false;
			}
		};
		CommonProcessor.registerMessageHandler(reader);
		CommonProcessor.registerMessageHandler(consumer);
		CommonProcessor.registerMessageHandler(last);
		try {
			byte[] seven = { 0, 0, 0, 7 };
			assertTrue(CommonProcessor.processSegment(incoming(58, 81, seven)));
			// each handler reads from the first field; the consumer stops the chain
			assertEquals("[reader 7, consumer 7]", calls.toString());

			calls.clear();
			// Registering a handler that is already in the registry does not add it twice, so one
			// unload removes reader entirely and it is missing from the next log.
			CommonProcessor.registerMessageHandler(reader); // already there: not added again
			CommonProcessor.unloadMessageHandler(reader);
			assertFalse(CommonProcessor.processSegment(incoming(58, 8, seven)));
			assertEquals("[consumer 7, last]", calls.toString());
		} finally {
			// Unloading in finally keeps these handlers out of the shared registry even when an
			// assertion fails.
			CommonProcessor.unloadMessageHandler(reader);
			CommonProcessor.unloadMessageHandler(consumer);
			CommonProcessor.unloadMessageHandler(last);
		}
	}
}
