package com.belrolia.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A record's header Size counts every byte of the record, its 8-byte header included, so the reader stays in step with the stream. */
@RunWith(RobolectricTestRunner.class)
public class RecordFramingTest {

	@Test
	public void headerSizeCountsEveryByteSent() throws Exception {
		// a record read off the wire (tailData, no tailXml) and sent on again
		BaseRecord relayed = new BaseRecord();
		relayed.Cmd = RecordConstants.SB_CHAT_DATA;
		relayed.tailData = "payload".getBytes(StandardCharsets.UTF_8);
		assertEquals(8 + 7, sentSize(relayed));

		// a login before any device id is known
		NsLoginRecord login = new NsLoginRecord();
		login.Cmd = RecordConstants.NS_CONNECT;
		login.userId = "carol";
		sentSize(login);
	}

	/** Sends the record and checks its Size against the bytes written. */
	private static int sentSize(BaseRecord record) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		assertTrue(record.sndRecord(new DataOutputStream(bytes)));
		ByteBuffer header = ByteBuffer.wrap(bytes.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(record.Cmd, header.getInt());
		int size = header.getInt();
		assertEquals(bytes.size(), size);
		return size;
	}
}
