package com.belrolia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belrolia.data.AlertVO;
import com.belrolia.data.ChatMstVO;
import com.belrolia.data.ChatVO;
import com.belrolia.data.Data;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.MessageVO;

import io.realm.RealmResults;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatDatabaseTest {
	// What ChatDatabase stores is read back by a new Realm on the same db.realm after closing.
	@Test
	public void storedDataSurvivesReopeningTheDatabase() {
		Context ctx = RuntimeEnvironment.getApplication();
		LoginUserVO.sharedInstance().loginID = "tester";
		ChatDatabase db = ChatDatabase.sharedInstance();
		db.connectDatabase(ctx);
		db.setLoginUserId("tester");

		Data roomData = new Data();
		roomData.add("chat_room_key", "R1");
		roomData.add("chat_subject", "Team");
		roomData.add("chat_entry_ids", "tester|kim");
		roomData.add("chat_last_date", "20240101120000");
		ChatMstVO room = new ChatMstVO(null, roomData);
		db.addChatRoom(room);

		ChatVO line = new ChatVO();
		line.setChatLineKey("L1");
		line.setChatTempRoomKey("R1");
		line.setChatGmtSendDate("20240101120000");
		line.setChatContent("hello");
		db.insertChatData(room, line, false);
		db.updateChatRoomSubject(room, "Renamed");

		MessageVO note = new MessageVO();
		note.setKey("M1");
		note.setKind("2");
		note.setRecvDate("20240101120000");
		note.setContent("memo text");
		note.setRecieveIds("tester");
		note.setRecieveNames("Tester");
		db.insertMessageData(note);

		Data alertData = new Data();
		alertData.add("msg_key", "A1");
		alertData.add("msg_content", "server down");
		db.insertAlert(new AlertVO(alertData));

		db.closeDatabase();
		assertTrue(new File(ctx.getFilesDir(), "db.realm").exists());
		db.connectDatabase(ctx);
		db.setLoginUserId("tester");

		RealmResults<ChatRoomObject> rooms = db.getChatRoom(room);
		assertEquals(1, rooms.size());
		assertEquals("Renamed", rooms.get(0).getSubject());
		assertEquals(1, rooms.get(0).getChatCount());

		RealmResults<ChatDataObject> lines = db.getChatDetailListAll(room);
		assertEquals(1, lines.size());
		assertEquals("hello", lines.get(0).getChatContent());
		assertEquals(20240101120000000L, lines.get(0).getChatGmtSendDateInt());

		MessageVO readNote = new MessageVO();
		readNote.setKey("M1");
		assertTrue(db.getMessageContent(readNote));
		assertEquals("memo text", readNote.getContent());
		assertEquals("20240101120000", readNote.getRecvDate());
		assertEquals("the list reads the date back as stored", "20240101120000", db.getMessageDataList().get(0).getRecvDate());

		RealmResults<AlarmDataObject> alerts = db.getAlertList();
		assertEquals(1, alerts.size());
		assertEquals("server down", alerts.get(0).getMsg());
		db.closeDatabase();
	}
}
