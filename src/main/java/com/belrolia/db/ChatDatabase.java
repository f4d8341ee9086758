/*
 * Stores and reads one signed-in user's local chat rooms, chat lines, messages, alerts and queued
 * offline sends in an encrypted Realm database, converting between Realm rows and the app's value
 * objects. connectDatabase opens the database and has to run before any other method, and
 * setLoginUserId has to run before the chat and message queries, which filter every row by that
 * user id. Writes open a transaction on the single shared Realm, change or copy rows with
 * copyToRealmOrUpdate, and commit. Several methods also push stored counts back into the in-memory
 * room objects or the Chats singleton, so the store and those objects are kept in step.
 */
package com.belrolia.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.belrolia.data.AlertVO;
import com.belrolia.data.BaseFileVO;
import com.belrolia.data.Buddys;
import com.belrolia.data.ChatMstVO;
import com.belrolia.data.ChatVO;
import com.belrolia.data.Chats;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.MessageVO;
import com.belrolia.data.Servers;
import com.belrolia.data.ThumbChatData;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmResults;
import io.realm.RealmSchema;
import io.realm.Sort;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One process-wide instance owns the Realm handle, and synchronized methods lock on that instance.
 * getAlertList, the three getChatDetailList variants, connectDatabase and closeDatabase take no
 * lock. A Realm instance is bound to the thread that opened it, so calls belong on that thread.
 */
public class ChatDatabase {
	private final static String TAG = ChatDatabase.class.getSimpleName();
	/**
	 * Created eagerly when the class loads; it holds no Realm until connectDatabase runs.
	 */
	private final static ChatDatabase chatDatabase = new ChatDatabase();
	/**
	 * Trimmed when set. Chat and message queries trim it again and throw if it is still null,
	 * which most methods catch and log. Alert methods ignore it and use LoginUserVO's user id
	 * instead.
	 */
	private String loginUserId;
	/**
	 * Stays null until connectDatabase succeeds; closeDatabase closes it without clearing the
	 * field.
	 */
	private Realm realm;

	public static ChatDatabase sharedInstance() {
		return chatDatabase;
	}
	
	/**
	 * Upserts a room row keyed by the room key with zero unread and zero total counts, overwriting
	 * any existing counts for that key. The commit runs after the catch, so a failed setter still
	 * commits whatever was set. Every path returns false.
	 */
	public synchronized boolean addChatRoom(ChatMstVO chatMstVo) {
		realm.beginTransaction();
		try {
			ChatRoomObject chatObj = new ChatRoomObject();
			chatObj.setChatRoomKey(chatMstVo.getChatRoomKey());
			chatObj.setNotReadCount(0);
			chatObj.setChatCount(0);
			chatObj.setLoginUserId(LoginUserVO.sharedInstance().getUserId());
			chatObj.setEntryUserIds(chatMstVo.getEntryUserIds());
			chatObj.setEntryUserNames(chatMstVo.getEntryUserNames());
			chatObj.setSubject(chatMstVo.getChatSubject());
			realm.copyToRealmOrUpdate(chatObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		realm.commitTransaction();
		return false;
	}

	/**
	 * Appends to chatList every stored line of the room sent after the list's last line and not
	 * already in the list by line key, keeping ascending send order, and returns that same list
	 * object. An empty list makes get(-1) throw, which is caught, so the list comes back
	 * unchanged.
	 */
	public synchronized ArrayList<ChatVO> checkLastChatDataLoad(ChatMstVO chatMst, ArrayList<ChatVO> chatList) {
		try {
			long sid = 0;
			String linkey = chatList.get(chatList.size() - 1).getChatGmtSendDate();
			// A 14-character yyyyMMddHHmmss date gets three zeros appended so it has the 17-digit
			// form used in chatGmtSendDateInt; a value that is already 17 digits is parsed as it
			// is.
			if(linkey.length() == 14) {
				linkey = linkey + "000";
			}
			sid = Long.parseLong(linkey);
			
			RealmResults<ChatDataObject> chatQuery = realm.where(ChatDataObject.class)
					.equalTo("chatRoomKey", chatMst.getChatRoomKey())
					.equalTo("loginUserId", loginUserId.trim())
					.greaterThan("chatGmtSendDateInt", sid)
					.sort("chatGmtSendDateInt", Sort.ASCENDING)
					.findAll();
			if (chatQuery != null && chatQuery.size() > 0) {
				for (int i = 0; i < chatQuery.size(); i++) {
					ChatDataObject chatDataObject = chatQuery.get(i);
					if(chatDataObject.getChatLineKey() != null && !chatDataObject.getChatLineKey().equals("")) {
						boolean exist = false;
						// The scan runs from the newest end of the list. A list entry with a null
						// line key throws here, and the outer catch then returns the list with
						// only the lines added so far.
						for (int j = chatList.size() - 1; j >= 0; j--) {
							ChatVO chatData = chatList.get(j);
							if (chatData.getChatLineKey().equals(chatDataObject.getChatLineKey())) {
								exist = true;
								break;
							}
						}
						if (!exist) {
							ChatVO chatVo = new ChatVO(chatDataObject, chatMst, LoginUserVO.sharedInstance(), Buddys.sharedInstance());
							chatList.add(chatVo);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chatList;
	}

	/**
	 * Afterwards the field still refers to the closed instance, so a later call needs
	 * connectDatabase again.
	 */
	public void closeDatabase() {
		if(realm != null) {
			realm.close();
		}
	}
	
	/**
	 * Opens db.realm at schema version 6 with a 64-byte key kept Base64-encoded in the UCA
	 * preferences. The migration lifts older files one version at a time. Any failure in the outer
	 * block is only logged, and realm then keeps its earlier value.
	 */
	public void connectDatabase(final Context ctx) {
		try {
			Realm.init(ctx);
			// Each step checks the running oldVersion and then raises it, so a file at version 0
			// runs every block in order. The version 5 step is the last and does not raise it.
			RealmMigration migration = new RealmMigration() {						
				@Override
				public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
					RealmSchema schema = realm.getSchema();
					
					// Version 0 to 1 creates the alarm table only, and its key is a nullable
					// string primary key.
					if(oldVersion == 0) {
						schema.create("AlarmDataObject")
								.addField("key", String.class, FieldAttribute.PRIMARY_KEY).setNullable("key", true)
								.addField("action", String.class)
								.addField("sendTime", String.class)
								.addField("systemName", String.class)
								.addField("sendId", String.class)
								.addField("sendName", String.class)
								.addField("subject", String.class)
								.addField("option", String.class)
								.addField("destDomain", String.class)
								.addField("destGubun", String.class)
								.addField("url", String.class)
								.addField("msg", String.class)
								.addField("destId", String.class)
								.addField("recvId", String.class)
								.addField("recvName", String.class)
								.addField("recvDate", String.class)
								.addField("readDate", String.class)
								.addField("groupId", String.class)
								.addField("loginUserId", String.class)
								.addField("readState", int.class);
						oldVersion++;
					}
					
					if(oldVersion == 1) {
						// Whichever way the flag reads, the same nine fields are added to
						// ChatDataObject, including chatGmtSendDateInt, the numeric date that the
						// range queries sort and filter on.
						if(Servers.sharedInstance().isHanta) {
							schema.get("ChatDataObject")
									.addField("chatLineUnreadCount", int.class)
									.addField("chatLineReadCount", int.class)
									.addField("chatGmtSendDateInt", long.class)
									.addField("thumbString", String.class)
									.addField("chatFontName", String.class)
									.addField("fileNameo", String.class)
									.addField("fileNamer", String.class)
									.addField("fileTransState", int.class)
									.addField("isOffline", boolean.class);
						} else {
							schema.get("ChatDataObject")
									.addField("chatLineUnreadCount", int.class)
									.addField("chatLineReadCount", int.class)
									.addField("chatGmtSendDateInt", long.class)
									.addField("thumbString", String.class)
									.addField("chatFontName", String.class)
									.addField("fileNameo", String.class)
									.addField("fileNamer", String.class)
									.addField("fileTransState", int.class)
									.addField("isOffline", boolean.class);
						}
						// In MessageDataObject recvDate is a long so it can be range-queried,
						// while the offline message table created below keeps it as a String.
						schema.create("MessageDataObject")
								.addField("key", String.class, FieldAttribute.PRIMARY_KEY).setNullable("key", true)
								.addField("encrypteKey", String.class)
								.addField("kind", String.class)
								.addField("gubun", String.class)
								.addField("senderId", String.class)
								.addField("senderName", String.class)
								.addField("regDate", String.class)
								.addField("sendDate", String.class)
								.addField("subject", String.class)
								.addField("content", String.class)
								.addField("recieveIds", String.class)
								.addField("recieveNames", String.class)
								.addField("files", String.class)
								.addField("resDate", String.class)
								.addField("recvDate", long.class)
								.addField("readDate", String.class)
								.addField("loginUserId", String.class)
								.addField("resGubun", int.class)
								.addField("readState", int.class)
								.addField("isOffline", boolean.class);
						schema.create("OfflineChatDataObject")
								.addField("chatLineKey", String.class, FieldAttribute.PRIMARY_KEY).setNullable("chatLineKey", true)
								.addField("chatRoomKey", String.class)
								.addField("chatCmd", int.class)
								.addField("chatSayId", String.class)
								.addField("chatSayName", String.class)
								.addField("chatGmtSendDate", String.class)
								.addField("chatContent", String.class)
								.addField("chatContentInf", String.class)
								.addField("chatDestId", String.class)
								.addField("chatGugun", int.class)
								.addField("chatContentKind", int.class)
								.addField("loginUserId", String.class)
								.addField("thumbString", String.class)
								.addField("files", String.class)
								.addField("chatLineUnreadCount", int.class)
								.addField("chatLineReadCount", int.class)
								.addField("chatFontName", String.class)
								.addField("fileNameo", String.class)
								.addField("fileNamer", String.class)
								.addField("fileTransState", int.class);
						schema.create("OfflineMessageDataObject")
								.addField("key", String.class, FieldAttribute.PRIMARY_KEY).setNullable("key", true)
								.addField("encrypteKey", String.class)
								.addField("kind", String.class)
								.addField("gubun", String.class)
								.addField("senderId", String.class)
								.addField("senderName", String.class)
								.addField("regDate", String.class)
								.addField("sendDate", String.class)
								.addField("subject", String.class)
								.addField("content", String.class)
								.addField("recieveIds", String.class)
								.addField("recieveNames", String.class)
								.addField("files", String.class)
								.addField("resDate", String.class)
								.addField("recvDate", String.class)
								.addField("readDate", String.class)
								.addField("loginUserId", String.class)
								.addField("resGubun", int.class)
								.addField("readState", int.class);
						oldVersion++;
					}
					
					// Versions 2 to 5 each add fields to an existing table: the secured-file flag,
					// translation text, a binary field on messages, and finally chatIndex.
					if(oldVersion == 2) {
						schema.get("ChatDataObject")
								.addField("isSecuredFile", boolean.class);
						oldVersion++;
					}
					
					if(oldVersion == 3) {
						schema.get("ChatDataObject")
								.addField("chatTranslateContent", String.class)
								.addField("chatTransBadgeText", String.class);
						oldVersion++;
					}
					
					if(oldVersion == 4) {
						schema.get("MessageDataObject")
								.addField("msgBinary2", byte[].class);
						oldVersion++;
					}

					if(oldVersion == 5) {
						schema.get("ChatDataObject")
								.addField("chatIndex", int.class);
					}
				}
			};
			try {
				SharedPreferences pref = ctx.getSharedPreferences("UCA", Context.MODE_PRIVATE);
				String savedKey = pref.getString("SAVE_REALM_ENCRYPTION_KEY", "");
				byte[] mykey;	
				// A key saved earlier is decoded and reused; the file opens only if it was
				// encrypted with that same key.
				if(!"".equals(CmmStringUtil.nullCheck(savedKey, ""))) {
					mykey = Base64.decode(savedKey, Base64.DEFAULT);
					RealmConfiguration config = new RealmConfiguration.Builder().encryptionKey(mykey).name("db.realm").schemaVersion(6).migration(migration).build();
					realm = Realm.getInstance(config);
				} else {
					// With no saved key, a new random key is stored first, and then any existing
					// db.realm file is deleted because it could not be opened with the new key.
					// The first run thus starts from an empty database.
					mykey = new byte[64];
					new SecureRandom().nextBytes(mykey);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("SAVE_REALM_ENCRYPTION_KEY", Base64.encodeToString(mykey, Base64.DEFAULT));
					editor.commit();
					RealmConfiguration config = new RealmConfiguration.Builder().encryptionKey(mykey).name("db.realm").schemaVersion(6).migration(migration).build();
					Realm.deleteRealm(config);
					realm = Realm.getInstance(config);
				}
			} catch(Exception e) {
				e.printStackTrace();
				// A decode or open failure ends up here: a fresh key replaces the saved one and
				// the database file is deleted, so every stored row is lost and an empty database
				// is opened.
				byte[] mykey = new byte[64];
				new SecureRandom().nextBytes(mykey);
				SharedPreferences pref = ctx.getSharedPreferences("UCA", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("SAVE_REALM_ENCRYPTION_KEY", Base64.encodeToString(mykey, Base64.DEFAULT));
				editor.commit();
				RealmConfiguration config = new RealmConfiguration.Builder().encryptionKey(mykey).name("db.realm").schemaVersion(6).migration(migration).build();
				Realm.deleteRealm(config);
				realm = Realm.getInstance(config);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reconciles the in-memory room list (Chats) with the stored rooms. Stored rooms give their
	 * unread count, total count and subject to the in-memory object, and rooms not yet stored get
	 * a new row with zero unread. Returns true even after a failure.
	 */
	public synchronized  boolean createChatRoomForLocalOnly() {
		try {
			
			ArrayList<ChatMstVO> chatList = Chats.sharedInstance().getChatMstList();
			RealmResults<ChatRoomObject> chatRoomQuery = null;
			chatRoomQuery = realm
					.where(ChatRoomObject.class)
					.equalTo("loginUserId", loginUserId.trim())
					.findAll();
			// The room query above runs outside the transaction; all upserts for the list share
			// this one transaction and commit together.
			realm.beginTransaction();
			for(ChatMstVO chatMstVo : chatList) {
				
				boolean isExist = false;
				for(int j = 0; j < chatRoomQuery.size(); j++) {
					ChatRoomObject chatObj = chatRoomQuery.get(j);
					if(chatObj.getChatRoomKey().equals(chatMstVo.getChatRoomKey())) {
						isExist = true;
						// Subtracting the object's own unread count zeroes it, and the stored
						// count is then added back. If the in-memory count is 4 and the stored one
						// is 2, the result is 2.
						chatMstVo.deleteNotReadCount(chatMstVo.getNotReadCount());
						chatMstVo.addNotReadCount(chatObj.getNotReadCount(), true);
						chatMstVo.setTotalChatCount(chatObj.getChatCount());
						chatMstVo.setChatSubject(chatObj.getSubject());
						break;
					}
				}
				
				if(!isExist) {
					ChatRoomObject chatObj = new ChatRoomObject();
					chatObj.setChatRoomKey(chatMstVo.getChatRoomKey());
					chatObj.setNotReadCount(0);
					// A room seen for the first time also has its in-memory unread count reset to
					// zero, matching the zero written to the new row.
					chatMstVo.deleteNotReadCount(chatMstVo.getNotReadCount());
					chatObj.setChatCount(chatMstVo.getTotalChatCount());
					chatObj.setLoginUserId(LoginUserVO.sharedInstance().getUserId());
					chatObj.setEntryUserIds(chatMstVo.getEntryUserIds());
					chatObj.setEntryUserNames(chatMstVo.getEntryUserNames());
					chatObj.setSubject(chatMstVo.getChatSubject());
					realm.copyToRealmOrUpdate(chatObj);
				}
			}

			realm.commitTransaction();
			
		} catch(Exception e) {
			e.printStackTrace();
			if (realm.isInTransaction()) {
				realm.cancelTransaction();
			}
		}
		return true;
		
	}
	
	/**
	 * Deletes the signed-in user's alerts with the given key. It returns 0 whether or not anything
	 * matched or failed, and it commits even after an exception.
	 */
	public synchronized int deleteAlert(AlertVO alVo) {
		int resultObj = 0;
		
		AlertVO vo = alVo;
		realm.beginTransaction();
		try {
			RealmResults<AlarmDataObject> alarmQuery = realm
					.where(AlarmDataObject.class)
					.equalTo("key", vo.getKey())
					.equalTo("loginUserId", LoginUserVO.sharedInstance().getUserId().trim())
					.findAll();
			alarmQuery.deleteAllFromRealm();
		} catch (Exception e) {
			e.printStackTrace();
		}
		realm.commitTransaction();
		return resultObj;
	}
	
	/**
	 * Runs two separate transactions. The first, which is skipped for room type 1 unless the
	 * company rule permits it, removes the room's chat lines; the second removes the room row. A
	 * failure in one does not stop the other. Returns false.
	 */
	public synchronized boolean deleteChatRoom(ChatMstVO chatMstVo) {
		// Direct chat rooms keep their messages unless the company rule allows deleting them
		if(chatMstVo.getChatRoomType() != 1 || LoginUserVO.sharedInstance().getRuleComp39DeleteChatRoomData()) {
			realm.beginTransaction();
			try {
				RealmResults<ChatDataObject> rows = realm
						.where(ChatDataObject.class)
						.equalTo("chatRoomKey", chatMstVo.getChatRoomKey())
						.equalTo("loginUserId", loginUserId.trim())
						.findAll();
				rows.deleteAllFromRealm();
			} catch (Exception e) {
				e.printStackTrace();
			}
			realm.commitTransaction();
		}
		realm.beginTransaction();
		try {
			RealmResults<ChatRoomObject> chatRoomQuery = realm
					.where(ChatRoomObject.class)
					.equalTo("chatRoomKey", chatMstVo.getChatRoomKey())
					.equalTo("loginUserId", loginUserId.trim())
					.findAll();
			chatRoomQuery.deleteAllFromRealm();
		} catch (Exception e) {
			e.printStackTrace();
		}
		realm.commitTransaction();
		
		return false;
	}
	
	/**
	 * Returns 0 once the delete runs and 9 if the query or delete throws; the transaction is
	 * committed either way.
	 */
	public synchronized int deleteMessage(MessageVO messageVo) {
		int resultObj = 9;
		realm.beginTransaction();
		try {
			RealmResults<MessageDataObject> rows = realm
					.where(MessageDataObject.class)
					.equalTo("key", messageVo.getKey())
					.equalTo("loginUserId", loginUserId.trim())
					.findAll();
			rows.deleteAllFromRealm();
			resultObj = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		realm.commitTransaction();
		return resultObj;
	}
	
	/**
	 * Returns a live, unsorted result of this user's alerts, or null when the lookup throws, for
	 * example when the user id is null.
	 */
	public RealmResults<AlarmDataObject> getAlertList() {
		RealmResults<AlarmDataObject> alarmQuery = null;
		try {
			alarmQuery = realm
					.where(AlarmDataObject.class)
					.equalTo("loginUserId", LoginUserVO.sharedInstance().getUserId().trim())
					.findAll();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return alarmQuery;
	}
	
	/**
	 * chatCount holds a send-date key, not a count. Lines sent strictly before it are read newest
	 * first and each is inserted at index 0, so the returned list runs oldest to newest and ends
	 * just before that date.
	 */
	public synchronized ArrayList<ChatVO> getChatDataList(ChatMstVO chatMstVo, String chatCount, int chatSize) {
		ArrayList<ChatVO> dataList = new ArrayList<ChatVO>();
		int count = 0;
		try {
			long sid = 0;
			String linkey = chatCount;
			if(linkey.length() == 14) {
				linkey = linkey + "000";
			}
			sid = Long.parseLong(linkey);
			
			RealmResults<ChatDataObject> items = realm
					.where(ChatDataObject.class)
					.equalTo("chatRoomKey", chatMstVo.getChatRoomKey())
					.equalTo("loginUserId", loginUserId.trim())
					.lessThan("chatGmtSendDateInt", sid)
					.sort("chatGmtSendDateInt", Sort.DESCENDING)
					.findAll();
			if (items != null && items.size() > 0) {
				for (ChatDataObject chatDataObject : items) {
					ChatVO chatData = new ChatVO(chatDataObject, chatMstVo, LoginUserVO.sharedInstance(), Buddys.sharedInstance());
					dataList.add(0, chatData);
					// The break is checked after the add, so up to chatSize + 1 lines come back.
					// With chatSize 2, count is 0, 1 and then 2 when the third line has been
					// added, and the loop stops.
					if(count >= chatSize) break;
					count++;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	/**
	 * Returns the room's first and last send dates as a two-element list, or null when the room
	 * has no lines. The sort is on the string date, which orders correctly only while every value
	 * has the same width.
	 */
	public synchronized ArrayList<String> getChatDetailDate(ChatMstVO chatMstVo) {
		ArrayList<String> chatDataList = null;
		
		try {
			RealmResults<ChatDataObject> rows = realm
					.where(ChatDataObject.class)
					.equalTo("chatRoomKey", chatMstVo.getChatRoomKey())
					.equalTo("loginUserId", loginUserId.trim())
					.sort("chatGmtSendDate", Sort.ASCENDING)
					.findAll();
			if (rows != null && rows.size() > 0) {
				chatDataList = new ArrayList<String>();
				ChatDataObject chatDataObject1 = rows.first();
				String fristDate = chatDataObject1.getChatGmtSendDate();
				ChatDataObject chatDataObject2 = rows.last();
				String lastDate = chatDataObject2.getChatGmtSendDate();
				chatDataList.add(fristDate);
				chatDataList.add(lastDate);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return chatDataList;
	}
	
	/**
	 * Page n covers chatCount values (n-1)*10 through n*10-1. Page 1 gives bounds -1 and 10, so 0
	 * to 9; page 2 gives 9 and 20, so 10 to 19. Results are newest first, live, and null if the
	 * query throws.
	 */
	public RealmResults<ChatDataObject> getChatDetailList(final ChatMstVO chatMstVo, final int pageCount) {

		RealmResults<ChatDataObject> rows = null;
		int startCount = (pageCount - 1) * 10 - 1;
		int endCount = (pageCount) * 10;
		try {
			rows = realm
					.where(ChatDataObject.class)
					.equalTo("chatRoomKey", chatMstVo.getChatRoomKey())
					.equalTo("loginUserId", loginUserId.trim())
					.greaterThan("chatCount", startCount)
					.lessThan("chatCount", endCount)					
					.sort("chatGmtSendDate", Sort.DESCENDING)
					.findAll();
		} catch(Exception e) {
			e.printStackTrace();
		}

		return rows;
	}
	
	/**
	 * Returns every stored line of the room, oldest first, as a live result.
	 */
	public RealmResults<ChatDataObject> getChatDetailListAll(ChatMstVO chatMstVo) {

		RealmResults<ChatDataObject> rows = null;
		try {
			rows = realm
					.where(ChatDataObject.class)
					.equalTo("chatRoomKey", chatMstVo.getChatRoomKey())
					.equalTo("loginUserId", loginUserId.trim())
					.sort("chatGmtSendDate", Sort.ASCENDING)
					.findAll();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return rows;
	}
	
	/**
	 * The two strict bounds leave only chatIndex equal to the argument; with chatIndex 5 the
	 * filter is greater than 4 and less than 6.
	 */
	public RealmResults<ChatDataObject> getChatDetailListIndex(final ChatMstVO chatMstVo, final int chatIndex) {

		RealmResults<ChatDataObject> rows = null;
		try {
			rows = realm
					.where(ChatDataObject.class)
					.equalTo("chatRoomKey", chatMstVo.getChatRoomKey())
					.equalTo("loginUserId", loginUserId.trim())
					.greaterThan("chatIndex", chatIndex-1)
					.lessThan("chatIndex", chatIndex+1)
					.sort("chatGmtSendDate", Sort.ASCENDING)
					.findAll();
		} catch(Exception e) {
			e.printStackTrace();
		}

		return rows;
	}
	
	/**
	 * Returns the live set of rows for this room key and user, which is empty when the room has
	 * never been stored.
	 */
	public synchronized RealmResults<ChatRoomObject> getChatRoom(ChatMstVO chatMstVo) {
		RealmResults<ChatRoomObject> chatRoomQuery = null;
		try {
			chatRoomQuery = realm
					.where(ChatRoomObject.class)
					.equalTo("chatRoomKey", chatMstVo.getChatRoomKey())
					.equalTo("loginUserId", loginUserId.trim())
					.findAll();
		} catch(Exception e) {
			e.printStackTrace();
		}

		return chatRoomQuery;
	}
	
	/**
	 * Merges the room's lines that have a thumbnail into list, newest first, skipping line keys
	 * already there. A line newer than the list's head is put at the front; any other line goes to
	 * the end. With no entries yet and rows sorted newest first, the list fills in descending
	 * order.
	 */
	public synchronized void getChatThumbList(ChatMstVO chatMstVo, ArrayList<ThumbChatData> list) {
		
		try {
			RealmResults<ChatDataObject> rows = realm
					.where(ChatDataObject.class)
					.equalTo("chatRoomKey", chatMstVo.getChatRoomKey())
					.equalTo("loginUserId", loginUserId.trim())
					.sort("chatGmtSendDateInt", Sort.DESCENDING)
					.findAll();
			if (rows != null && rows.size() > 0) {
				for(int i = 0; i < rows.size(); i++) {
					
					ChatDataObject chatDataObject = rows.get(i);
					// Lines with no thumbnail string are never thumbnails, so they are left out
					// before any date parsing.
					if(chatDataObject.getThumbString() == null || chatDataObject.getThumbString().length() <= 0) continue;
					
					boolean inserting = true;
					for(ThumbChatData data : list) {
						if(data.getLinekey().equals(chatDataObject.getChatLineKey())) {
							inserting = false;
							break;
						}
					}
					
					if(inserting) {
						ThumbChatData data = new ThumbChatData(chatDataObject);
						
						boolean skip = false;
						// The send date is parsed even when the expiry check is off. A date that
						// does not match the 14-digit pattern throws, which ends the whole merge
						// with only the entries added so far.
						Date receiveDate = new SimpleDateFormat("yyyyMMddHHmmss").parse(chatDataObject.getChatGmtSendDate());
						// With this setting on, expired files are dropped altogether, and
						// unexpired ones follow the same head-or-tail rule as in the else branch.
						if(Config.sharedInstance().disableExpireFileDisplay) {
							boolean isExpireFile = CmmAndUtil.checkIsFileExpired(receiveDate);
							if(isExpireFile) {
								skip = true;
							} else {
								if(list.size() > 0) {
									long lastSendDate = chatDataObject.getChatGmtSendDateInt();
									if(lastSendDate > list.get(0).getSendDate()) {
										list.add(0, data);
										skip = true;
									}
								}
							}
						} else {
							if(list.size() > 0) {
								long lastSendDate = chatDataObject.getChatGmtSendDateInt();
								if(lastSendDate > list.get(0).getSendDate()) {									
									list.add(0, data);
									skip = true;
								}
							}
						}
						
						if(!skip) {
							list.add(data);
						}
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills messageInfo from the stored row of the same key and returns true only when that row
	 * has non-empty content. When false, messageInfo is left untouched so the caller can fetch the
	 * content some other way.
	 */
	public synchronized boolean getMessageContent(MessageVO messageInfo) {
		boolean isEmptyContent = false;
		try {
			RealmResults<MessageDataObject> messageQuery = realm
							.where(MessageDataObject.class)
							.equalTo("key", messageInfo.getKey())
							.equalTo("loginUserId", loginUserId.trim())
							.findAll();
			if(messageQuery != null && messageQuery.size() > 0) {
				MessageDataObject mssageObj = messageQuery.get(0);
				
				String content = mssageObj.getContent();
				
				if (content != null && content.length() > 0) {
					messageInfo.setContent(mssageObj.getContent());
					messageInfo.setSendDate(mssageObj.getSendDate());
					// recvDate is stored as a long, which may carry three extra millisecond
					// digits. Keeping the first 14 characters turns a 17-digit value back into
					// yyyyMMddHHmmss.
					String re = String.valueOf(mssageObj.getRecvDate());
					if(re.length() > 14) {
						re = re.substring(0, 14);
					}
					messageInfo.setRecvDate(re);
					messageInfo.setReadDate(mssageObj.getReadDate());
					messageInfo.setEncrypteKey(mssageObj.getEncrypteKey());
					messageInfo.setMsgBinary2(mssageObj.getMsgBinary2());
					isEmptyContent = true;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return isEmptyContent;
	}
	
	/**
	 * Returns every stored message of this user, each initialised, in store order, or null when
	 * there are none.
	 */
	public synchronized ArrayList<MessageVO> getMessageDataList() {
		ArrayList<MessageVO> messageVoList = null;
		try {
			RealmResults<MessageDataObject> messageQuery = realm
					.where(MessageDataObject.class)
					.equalTo("loginUserId", loginUserId.trim())
					.findAll();
			if (messageQuery != null && messageQuery.size() > 0) {
				messageVoList = new ArrayList<MessageVO>();
				for(int i = 0; i < messageQuery.size(); i++) {
					MessageDataObject messageObj = messageQuery.get(i);
					MessageVO messageVo = new MessageVO(messageObj);
					messageVo.init();
					messageVoList.add(messageVo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return messageVoList;
	}
	
	/**
	 * Reads messages of one kind received before recvDate, newest first, and keeps that order
	 * (unlike getChatDataList). The count check follows the add, so up to pageSize + 1 messages
	 * are returned, and null is returned when none match.
	 */
	public synchronized ArrayList<MessageVO> getMessageDataList(String recvDate, String messageKind, int pageSize) {
		ArrayList<MessageVO> dataList = null;
		try {
			long nupr = 0;
			String linkey = recvDate;
			if(linkey.length() == 14) {
				linkey = linkey + "000";
			}
			nupr = Long.parseLong(linkey);
			
			RealmResults<MessageDataObject> messageQuery = realm
					.where(MessageDataObject.class)
					.equalTo("loginUserId", loginUserId.trim())
					.equalTo("kind", messageKind)
					.lessThan("recvDate", nupr)
					.sort("recvDate", Sort.DESCENDING)
					.findAll();
			if (messageQuery != null && messageQuery.size() > 0) {
				dataList = new ArrayList<MessageVO>();
				int count = 0;
				for(int i = 0; i < messageQuery.size(); i++) {
					MessageDataObject messageObj = messageQuery.get(i);
					MessageVO messageVo = new MessageVO(messageObj);
					messageVo.init();
					dataList.add(messageVo);
					if(count >= pageSize) break;
					count++;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	/**
	 * linekey is parsed as it is, with no 14-digit padding, so it has to be in the same form as
	 * stored recvDate values. Returns up to msgSize rows as a view over the live result, or null
	 * when parsing or the query fails.
	 */
	public synchronized List<MessageDataObject> getMessageList(String linekey, boolean isRecvkind, int msgSize) {
		RealmResults<MessageDataObject> results = null;
		try {
			results = this.realm.where(MessageDataObject.class)
					.equalTo("loginUserId", this.loginUserId.trim())
					.equalTo("kind", isRecvkind ? "recv" : "send")
					.lessThan("recvDate", Long.parseLong(linekey))
					.sort("recvDate", Sort.DESCENDING)
					.findAll();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return results != null ? results.subList(0, Math.min(msgSize, results.size())) : null;
	}
	
	/**
	 * Reading drains the queue: after the rows are converted, every queued row of this user is
	 * deleted, including any whose conversion failed. A null list comes back when nothing was
	 * queued, and the delete then runs on an empty result.
	 */
	public synchronized ArrayList<ChatVO> getOfflineChatDataList() {
		ArrayList<ChatVO> chatDataList = null;
		try {
			RealmResults<OfflineChatDataObject> chatQuery = realm
					.where(OfflineChatDataObject.class)
					.equalTo("loginUserId", loginUserId.trim())
					.findAll();
			if (chatQuery != null && chatQuery.size() > 0) {
				chatDataList = new ArrayList<ChatVO>();
				for(int i = 0; i < chatQuery.size(); i++) {
					OfflineChatDataObject chatObj = chatQuery.get(i);
					try {
						// Queued lines have no room object here, so ChatVO is built with null in
						// its place.
						ChatVO chatVo = new ChatVO(chatObj, null, LoginUserVO.sharedInstance(), Buddys.sharedInstance());
						chatDataList.add(chatVo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			realm.beginTransaction();
			chatQuery.deleteAllFromRealm();
			realm.commitTransaction();
			
		} catch (Exception e) {
			e.printStackTrace();
			if (realm.isInTransaction()) {
				realm.cancelTransaction();
			}
		}
		return chatDataList;
	}
	
	/**
	 * Unlike getOfflineChatDataList this leaves the queue in place; each entry is removed later by
	 * removeOfflineMessageData.
	 */
	public synchronized ArrayList<MessageVO> getOfflineMessageDataList() {
		ArrayList<MessageVO> messageVoList = null;
		try {
			RealmResults<OfflineMessageDataObject> messageQuery = realm
					.where(OfflineMessageDataObject.class)
					.equalTo("loginUserId", loginUserId.trim())
					.findAll();
			if (messageQuery != null && messageQuery.size() > 0) {
				messageVoList = new ArrayList<MessageVO>();
				for(int i = 0; i < messageQuery.size(); i++) {
					OfflineMessageDataObject messageObj = messageQuery.get(i);
					try {
						MessageVO messageVo = new MessageVO(messageObj);
						messageVo.init();
						messageVoList.add(messageVo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return messageVoList;
	}
	
	/**
	 * Upserts an alert keyed by its key, replacing nulls with empty strings. Returns 0 on success
	 * and 9 on failure, and the transaction commits in both cases. sendName is not set here.
	 */
	public synchronized int insertAlert(AlertVO alVo) {
		int resultObj = 9;
		AlertVO vo = alVo;
		realm.beginTransaction();
		try {
			AlarmDataObject data = new AlarmDataObject();
			data.setKey(CmmStringUtil.nullCheck(vo.getKey(), ""));
			data.setAction(CmmStringUtil.nullCheck(vo.getAction(), ""));
			data.setSendTime(CmmStringUtil.nullCheck(vo.getSendTime(), ""));
			data.setSystemName(CmmStringUtil.nullCheck(vo.getSystemName(), ""));
			data.setSendId(CmmStringUtil.nullCheck(vo.getSendId(), ""));
			data.setSubject(CmmStringUtil.nullCheck(vo.getSubject(), ""));
			data.setOption(CmmStringUtil.nullCheck(vo.getOption(), ""));
			data.setDestDomain(CmmStringUtil.nullCheck(vo.getDestDomain(), ""));
			data.setDestGubun(CmmStringUtil.nullCheck(vo.getDestGubun(), ""));
			data.setUrl(CmmStringUtil.nullCheck(vo.getUrl(), ""));
			data.setMsg(CmmStringUtil.nullCheck(vo.getMsg(), ""));
			data.setDestId(CmmStringUtil.nullCheck(vo.getDestId(), ""));
			data.setRecvDate(CmmStringUtil.nullCheck(vo.getRecvDate(), ""));
			data.setReadDate(CmmStringUtil.nullCheck(vo.getReadDate(), ""));
			data.setReadState(vo.getReadState());
			data.setGroupId(CmmStringUtil.nullCheck(vo.getGroupId(), ""));
			data.setLoginUserId(LoginUserVO.sharedInstance().getUserId());
			realm.copyToRealmOrUpdate(data);
			resultObj = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		realm.commitTransaction();
		return resultObj;
	}
	
	/**
	 * Uses two transactions. The first updates or creates the room row and sets the room's total
	 * to its in-memory total plus one, writing that back to chatMstVo. The second upserts the
	 * line. If the first fails, the line is still written. Returns false.
	 */
	public synchronized boolean insertChatData(ChatMstVO chatMstVo, ChatVO chatVo, boolean isOut) {
		try {
			realm.beginTransaction();
			int notReadCount = 0;
			// isOut adds one to the stored unread count; otherwise the count stays as it is.
			if(isOut) {
				notReadCount = 1;
			}
			RealmResults<ChatRoomObject> chatRoomQuery = realm
					.where(ChatRoomObject.class)
					.equalTo("chatRoomKey", chatMstVo.getChatRoomKey())
					.equalTo("loginUserId", loginUserId.trim())
					.findAll();
			int chatCount = 0;		
			if(chatRoomQuery.size() > 0) {
				ChatRoomObject chatObj = chatRoomQuery.get(0);
				chatObj.setNotReadCount(chatObj.getNotReadCount()+notReadCount);
				// The stored count is taken from the in-memory total, not the stored one. With a
				// total of 9, both become 10.
				chatCount = chatMstVo.getTotalChatCount() + 1;
				chatObj.setChatCount(chatCount);
				chatObj.setEntryUserIds(chatMstVo.getEntryUserIds());
				chatObj.setEntryUserNames(chatMstVo.getEntryUserNames());
				chatObj.setSubject(chatMstVo.getChatSubject());
			} else {
				ChatRoomObject chatObj = new ChatRoomObject();
				chatObj.setChatRoomKey(chatMstVo.getChatRoomKey());
				chatObj.setNotReadCount(chatObj.getNotReadCount()+notReadCount);
				chatCount = chatMstVo.getTotalChatCount() + 1;
				chatObj.setChatCount(chatCount);
				chatObj.setLoginUserId(LoginUserVO.sharedInstance().getUserId());
				chatObj.setEntryUserIds(chatMstVo.getEntryUserIds());
				chatObj.setEntryUserNames(chatMstVo.getEntryUserNames());
				chatObj.setSubject(chatMstVo.getChatSubject());
				realm.copyToRealmOrUpdate(chatObj);
			}
			chatMstVo.setTotalChatCount(chatCount);
			realm.commitTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			if (realm.isInTransaction()) {
				realm.cancelTransaction();
			}
		}

		try {
			realm.beginTransaction();
			ChatDataObject data = new ChatDataObject(chatVo);
			realm.copyToRealmOrUpdate(data);
			realm.commitTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			if (realm.isInTransaction()) {
				realm.cancelTransaction();
			}
		}
		
		return false;
	}
	
	/**
	 * Upserts the lines in one transaction and gives each a chatIndex that follows the index of
	 * the room's stored last line. Lines already stored under the same key are overwritten with
	 * new indexes.
	 */
	public synchronized boolean insertChatList(ChatMstVO chatMstVo, ArrayList<ChatVO> chatList) {
		try {
			realm.beginTransaction();
			
			RealmResults<ChatDataObject> chatQuery;
			
			int index = 0;
			
			// Continue numbering from the index of the room's last stored line
			if(chatMstVo.getChatLastLineKey() != null) {
				chatQuery = realm
						.where(ChatDataObject.class)
						.equalTo("chatRoomKey", chatMstVo.getChatRoomKey())
						.equalTo("loginUserId", loginUserId.trim())
						.equalTo("chatLineKey", chatMstVo.getChatLastLineKey())
						.sort("chatGmtSendDate", Sort.ASCENDING)
						.findAll();
				
				
				// If several rows match, the index of the last one read is kept. With no last line
				// key or no match, index stays 0 and numbering starts at 1.
				if(chatQuery != null && chatQuery.size() > 0) {
					for (ChatDataObject chatObj : chatQuery) {
						index = chatObj.getChatIndex();
					}
				}
			}
			
			for (ChatVO chatVo : chatList) {
				ChatDataObject data = new ChatDataObject(chatVo);
				// Indexes go up in list order; after a stored last index of 7, three lines get 8,
				// 9 and 10.
				index++;
				data.setChatIndex(index);
				realm.copyToRealmOrUpdate(data);
			}
			realm.commitTransaction();
			
		} catch (Exception e) {
			e.printStackTrace();
			if (realm.isInTransaction()) {
				realm.cancelTransaction();
			}
		}
		
		// Only on this configuration does the room's in-memory total grow, by the number of lines
		// passed in, including any that were already stored.
		if(Config.sharedInstance().linuxServer) {
			chatMstVo.addTotalChatCount(chatList.size());
		}
		
		return false;
	}
	
	/**
	 * Upserts one message by key for the signed-in user. A setter or parse failure is caught and
	 * the commit still runs. Returns false.
	 */
	public synchronized boolean insertMessageData(MessageVO messageVo) {
		realm.beginTransaction();
		try {
			MessageDataObject data = new MessageDataObject();
			data.setKey(messageVo.getKey());
			data.setGubun(messageVo.getGubun());
			data.setKind(messageVo.getKind());
			data.setSubject(messageVo.getSubject());
			data.setSenderId(messageVo.getSenderId());
			data.setSenderName(messageVo.getSenderName());
			
			long recvDate = 0L;
			// A 14-digit receive date becomes 17 digits by appending 000; an empty string leaves
			// recvDate unset, and anything else is parsed as it is. A null receive date throws
			// here.
			if(messageVo.getRecvDate().length() == 14) {
				recvDate = Long.parseLong(messageVo.getRecvDate() + "000");
				data.setRecvDate(recvDate);
			} else if(!messageVo.getRecvDate().equals("")){
				recvDate = Long.parseLong(messageVo.getRecvDate());
				data.setRecvDate(recvDate);
			}
			data.setResGubun(messageVo.getResGubun());
			data.setSendDate(messageVo.getSendDate());
			data.setResDate(messageVo.getResDate());
			data.setReadDate(messageVo.getReadDate());
			data.setRecieveIds(messageVo.getRecieveIds());
			data.setRecieveNames(messageVo.getRecieveNames());
			data.setReadState(messageVo.getReadState());
			data.setFiles(messageVo.getFiles());
			data.setContent(messageVo.getContent());
			data.setLoginUserId(LoginUserVO.sharedInstance().getUserId());
			data.setOffline(messageVo.getOffline());
			data.setMsgBinary2(messageVo.getMsgBinary2());
			realm.copyToRealmOrUpdate(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		realm.commitTransaction();
		return false;
	}
	
	/**
	 * Upserts a batch inside one transaction. A failure on one item stops the loop, but the commit
	 * after the catch still saves the items handled before it. Returns false.
	 */
	public synchronized boolean insertMessageDataList(ArrayList<MessageVO> messageDatas) {
		
		realm.beginTransaction();
		try {
			for(MessageVO data : messageDatas) {
				RealmResults<MessageDataObject> rows = realm
						.where(MessageDataObject.class)
						.equalTo("key", data.getKey())
						.equalTo("loginUserId", loginUserId.trim())
						.findAll();
				MessageDataObject obj = null;
				// For a message that is already stored, only read state, receive date, read date
				// and the offline flag are refreshed, and the other fields keep their stored
				// values.
				if(rows != null && rows.size() > 0) {
					obj = (MessageDataObject) rows.get(0);						
					
					obj.setReadState(data.getReadState());
					long recvDate = 0L;
					try {
						// A bad receive date on an existing row is caught here, so the row keeps
						// its old date while the other fields are still updated.
						recvDate = data.getRecvDate().length() == 14 ? Long.parseLong(data.getRecvDate() + "000") : Long.parseLong(data.getRecvDate() );
						obj.setRecvDate(recvDate);
					} catch(Exception e) {
						e.printStackTrace();
					}
					obj.setReadDate(data.getReadDate());
					
					obj.setOffline(data.getOffline());
					
				} else {
					obj = new MessageDataObject();
					obj.setKey(data.getKey());
					obj.setGubun(data.getGubun());
					obj.setKind(data.getKind());
					obj.setSubject(data.getSubject());
					obj.setSenderId(data.getSenderId());
					obj.setSenderName(data.getSenderName());
					obj.setSendDate(data.getSendDate());
					obj.setResGubun(data.getResGubun());
					
					long recvDate = 0L;
					// For a new row the date parse is not guarded, so a bad value aborts the rest
					// of the batch. Content is not set on rows created here.
					recvDate = data.getRecvDate().length() == 14 ? Long.parseLong(data.getRecvDate() + "000") : Long.parseLong(data.getRecvDate());
					obj.setRecvDate(recvDate);
					obj.setReadDate(data.getReadDate());
					obj.setMsgBinary2(data.getMsgBinary2());
					obj.setRecieveIds(data.getRecieveIds());
					obj.setRecieveNames(data.getRecieveNames());
					obj.setReadState(data.getReadState());
					obj.setFiles(data.getFiles());
					obj.setLoginUserId(LoginUserVO.sharedInstance().getUserId());
					
					obj.setOffline(data.getOffline());
				}
				realm.copyToRealmOrUpdate(obj);
			}
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		realm.commitTransaction();
		
		return false;
	}
	
	/**
	 * Queues an outgoing line by upserting it by line key, under the room key that
	 * getChatTempRoomKey returns. Returns false.
	 */
	public synchronized boolean insertOfflineChatData(ChatVO chatVo) {
		try {
			realm.beginTransaction();

			OfflineChatDataObject data = new OfflineChatDataObject();
			data.setChatCmd(chatVo.getChatCmd());
			data.setChatLineKey(chatVo.getChatLineKey());
			data.setChatRoomKey(chatVo.getChatTempRoomKey());
			data.setChatSayId(chatVo.getChatSayId());
			data.setChatSayName(chatVo.getChatSayName());
			data.setChatGmtSendDate(chatVo.getChatGmtSendDate());
			data.setChatContent(chatVo.getChatContent());
			data.setChatContentInf(chatVo.getChatContentInf());
			data.setChatDestId(chatVo.getChatDestId());
			data.setChatGugun(chatVo.getchatGubun());
			data.setChatContentKind(chatVo.getChatContentKind());
			data.setChatFontName(chatVo.getChatFontName());
			data.setChatLineUnreadCount(chatVo.getChatLineUnreadCount());
			data.setChatLineReadCount(chatVo.getChatLineReadCount());
			data.setFileNameo(chatVo.getFileNameo());
			data.setFileNamer(chatVo.getFileNamer());
			data.setFileTransState(chatVo.getFileTransState());
			// Only the file path is queued from the file object; the thumbnail string is stored
			// only when it is non-null.
			if (chatVo.getFileVo() != null && chatVo.getFileVo().getFilePath() != null) {
				data.setFiles(chatVo.getFileVo().getFilePath());
			}
			if (chatVo.getThumbString() != null) {
				data.setThumbString(chatVo.getThumbString());
			}
			data.setLoginUserId(LoginUserVO.sharedInstance().getUserId());
			realm.copyToRealmOrUpdate(data);

			realm.commitTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			if (realm.isInTransaction()) {
				realm.cancelTransaction();
			}
		}

		return false;
	}
	
	/**
	 * Queues an outgoing message by key, with recvDate kept as the string it arrived as. A failure
	 * is logged and whatever fields were set are still committed. Returns false.
	 */
	public synchronized boolean insertOfflineMessageData(MessageVO messageVo) {
		realm.beginTransaction();
		try {
			OfflineMessageDataObject data = new OfflineMessageDataObject();
			data.setKey(messageVo.getKey());
			data.setGubun(messageVo.getGubun());
			data.setKind(messageVo.getKind());
			data.setSubject(messageVo.getSubject());
			data.setSenderId(messageVo.getSenderId());
			data.setSenderName(messageVo.getSenderName());
			data.setSendDate(messageVo.getSendDate());
			data.setResGubun(messageVo.getResGubun());
			data.setRecvDate(messageVo.getRecvDate());
			data.setReadDate(messageVo.getReadDate());
			data.setRecieveIds(messageVo.getRecieveIds());
			data.setRecieveNames(messageVo.getRecieveNames());
			data.setReadState(messageVo.getReadState());
			if(messageVo.getFileList() != null) {
				StringBuffer sb = new StringBuffer();
				int loopIndex = 0;
				for(BaseFileVO file : messageVo.getFileList()) {
					// File paths are joined with a carriage return between them, so two files give
					// path1, '\r', path2, with no trailing separator.
					if(loopIndex > 0) sb.append('\r');
					sb.append(file.getFilePath());
					loopIndex++;
				}
				data.setFiles(sb.toString());
			}
			if(messageVo.getContent() != null) {
				data.setContent(messageVo.getContent());
			}
			data.setLoginUserId(LoginUserVO.sharedInstance().getUserId());
			realm.copyToRealmOrUpdate(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		realm.commitTransaction();
		return false;
	}
	
	/**
	 * For the offline queue rows with this line key, the steps run in order: clear the
	 * collection, mark the stored line as no longer offline, then delete the queue rows. Each step
	 * commits on its own.
	 */
	public void removeOfflineChatData(ChatVO chatVo) {
		// The lock is taken on this object, the same monitor the synchronized methods use.
		synchronized (this) {
			RealmResults<OfflineChatDataObject> rows = null;
			try {
				rows = realm
						.where(OfflineChatDataObject.class)
						.equalTo("loginUserId", loginUserId.trim())
						.equalTo("chatLineKey", chatVo.getChatLineKey())
						.findAll();
				if (rows != null && rows.size() > 0) {
					realm.beginTransaction();
					try {
						rows.clear();
					} catch (Exception e) {
						e.printStackTrace();
					}
					realm.commitTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			/**
			 * 오프라인 전송이 완료되면 전송 상태 값을 갱신한다.
			 */
			realm.beginTransaction();
			// The stored copy of the line is found by line key and user only, and only the first
			// match loses its offline flag.
			try {
				RealmResults<ChatDataObject> chatQuery = realm
						.where(ChatDataObject.class)
						.equalTo("loginUserId", loginUserId.trim())
						.equalTo("chatLineKey", chatVo.getChatLineKey())
						.findAll();
				if(chatQuery.size() > 0) {
					ChatDataObject chatDataObject = chatQuery.get(0);
					chatDataObject.setOffline(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			realm.commitTransaction();
			
			if (rows != null && rows.size() > 0) {
				realm.beginTransaction();
				try {
					rows.deleteAllFromRealm();
				} catch (Exception e) {
					e.printStackTrace();
				}
				realm.commitTransaction();
			}
		}
	}
	
	/**
	 * Deletes queued messages of this user with the message's key, in a transaction opened only
	 * when at least one row matches.
	 */
	public synchronized void removeOfflineMessageData(MessageVO messageVo) {
		RealmResults<OfflineMessageDataObject> messageQuery = null;
		try {
			messageQuery = realm
					.where(OfflineMessageDataObject.class)
					.equalTo("loginUserId", loginUserId.trim())
					.equalTo("key", messageVo.getKey())
					.findAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (messageQuery != null && messageQuery.size() > 0) {
			realm.beginTransaction();
			try {
				messageQuery.deleteAllFromRealm();
			} catch (Exception e) {
				e.printStackTrace();
			}
			realm.commitTransaction();
		}
	}
	
	/**
	 * A null id throws here before anything is assigned.
	 */
	public synchronized void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId.trim();
	}
	
	/**
	 * Updates the read date and read state of an existing alert, or inserts the whole alert when
	 * none matches. Returns 0 in every case and commits even after an exception.
	 */
	public synchronized int updateAlarmReadState(AlertVO alVo) {
		int resultObj = 0;
		AlertVO vo = alVo;
		
		realm.beginTransaction();
		try {
			RealmResults<AlarmDataObject> alarmQuery = realm
					.where(AlarmDataObject.class)
					.equalTo("key", vo.getKey())
					.equalTo("loginUserId", LoginUserVO.sharedInstance().getUserId().trim())
					.findAll();
			if (alarmQuery.size() > 0) {
				AlarmDataObject dataObj = alarmQuery.get(0);
				dataObj.setReadDate(CmmStringUtil.nullCheck(vo.getReadDate(), ""));
				dataObj.setReadState(vo.getReadState());
			} else {
				AlarmDataObject data = new AlarmDataObject();
				data.setKey(CmmStringUtil.nullCheck(vo.getKey(), ""));
				data.setAction(CmmStringUtil.nullCheck(vo.getAction(), ""));
				data.setSendTime(CmmStringUtil.nullCheck(vo.getSendTime(), ""));
				data.setSystemName(CmmStringUtil.nullCheck(vo.getSystemName(), ""));
				data.setSendId(CmmStringUtil.nullCheck(vo.getSendId(), ""));
				data.setSubject(CmmStringUtil.nullCheck(vo.getSubject(), ""));
				data.setOption(CmmStringUtil.nullCheck(vo.getOption(), ""));
				data.setDestDomain(CmmStringUtil.nullCheck(vo.getDestDomain(), ""));
				data.setDestGubun(CmmStringUtil.nullCheck(vo.getDestGubun(), ""));
				data.setUrl(CmmStringUtil.nullCheck(vo.getUrl(), ""));
				data.setMsg(CmmStringUtil.nullCheck(vo.getMsg(), ""));
				data.setDestId(CmmStringUtil.nullCheck(vo.getDestId(), ""));
				data.setRecvDate(CmmStringUtil.nullCheck(vo.getRecvDate(), ""));
				data.setReadDate(CmmStringUtil.nullCheck(vo.getReadDate(), ""));
				data.setReadState(vo.getReadState());
				data.setGroupId(CmmStringUtil.nullCheck(vo.getGroupId(), ""));
				data.setLoginUserId(LoginUserVO.sharedInstance().getUserId());
				realm.copyToRealmOrUpdate(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		realm.commitTransaction();
		
		return resultObj;
	}
	
	/**
	 * Writes the in-memory room list into the store: matching rows take the in-memory counts and
	 * names, missing rooms get rows, and the sum of unread counts goes to Chats. Stored rooms
	 * absent from the list lose their chat lines, but their room row is kept. Returns true even
	 * after a failure.
	 */
	public synchronized boolean updateChatRoom() {
		try {

			ArrayList<ChatMstVO> chatList = Chats.sharedInstance().getChatMstList();
			RealmResults<ChatRoomObject> chatRoomQuery = realm
					.where(ChatRoomObject.class)
					.equalTo("loginUserId", loginUserId.trim())
					.findAll();
			
			int totalNotReadCount = 0;
			
			realm.beginTransaction();
			for(ChatMstVO chatMstVo : chatList) {
				boolean isExist = false;
				for(int j = 0; j < chatRoomQuery.size(); j++) {
					ChatRoomObject chatObj = chatRoomQuery.get(j);
					if(chatObj.getChatRoomKey().equals(chatMstVo.getChatRoomKey())) {
						isExist = true;
						// The direction is the opposite of createChatRoomForLocalOnly: the
						// in-memory values overwrite the stored row.
						chatObj.setNotReadCount(chatMstVo.getNotReadCount());
						chatObj.setChatCount(chatMstVo.getTotalChatCount());
						chatObj.setEntryUserIds(chatMstVo.getEntryUserIds());
						chatObj.setEntryUserNames(chatMstVo.getEntryUserNames());
						chatObj.setSubject(chatMstVo.getChatSubject());
						break;
					}
				}
				
				if(!isExist) {
					ChatRoomObject chatObj = new ChatRoomObject();
					chatObj.setChatRoomKey(chatMstVo.getChatRoomKey());
					chatObj.setNotReadCount(chatMstVo.getNotReadCount());
					chatObj.setChatCount(chatMstVo.getTotalChatCount());
					chatObj.setLoginUserId(LoginUserVO.sharedInstance().getUserId());
					chatObj.setEntryUserIds(chatMstVo.getEntryUserIds());
					chatObj.setEntryUserNames(chatMstVo.getEntryUserNames());
					chatObj.setSubject(chatMstVo.getChatSubject());
					realm.copyToRealmOrUpdate(chatObj);
				}
				
				// Every room in the list adds to the total, whether it was stored already or new.
				// Three rooms with 1, 0 and 4 unread give 5.
				totalNotReadCount = totalNotReadCount + chatMstVo.getNotReadCount();
			}
			
			/**
			 * 채팅방이 삭제되었으면 채팅 목록에서도 삭제해 준다.
			 */
			for(int j = 0; j < chatRoomQuery.size(); j++) {
				ChatRoomObject chatObj = chatRoomQuery.get(j);
				boolean isDelete = true;
				for(ChatMstVO chatMstVo : chatList) {
					if(chatObj.getChatRoomKey().equals(chatMstVo.getChatRoomKey())) {
						isDelete = false;
						break;
					}
				}
				if(isDelete) {
					RealmResults<ChatDataObject> rows = realm
							.where(ChatDataObject.class)
							.equalTo("chatRoomKey", chatObj.getChatRoomKey())
							.equalTo("loginUserId", loginUserId.trim())
							.findAll();
					rows.deleteAllFromRealm();
				}
			}
			
			// The total is pushed to Chats before the commit, so it is set even if the commit then
			// fails.
			Chats.sharedInstance().setNotReadCount(totalNotReadCount);
			
			realm.commitTransaction();
			
		} catch(Exception e) {
			e.printStackTrace();
			if (realm.isInTransaction()) {
				realm.cancelTransaction();
			}
		}
		
		return true;
	}
	
	/**
	 * Changes the stored subject only; the in-memory room object keeps its old subject.
	 */
	public synchronized void updateChatRoomSubject(ChatMstVO chatMstVo, String subject) {
		try {
			RealmResults<ChatRoomObject> chatRoomQuery = realm
					.where(ChatRoomObject.class)
					.equalTo("chatRoomKey", chatMstVo.getChatRoomKey())
					.equalTo("loginUserId", loginUserId.trim())
					.findAll();

			realm.beginTransaction();
			if (chatRoomQuery != null && chatRoomQuery.size() > 0) {
				ChatRoomObject chatObj = chatRoomQuery.get(0);
				chatObj.setSubject(subject);
				realm.copyToRealmOrUpdate(chatObj);
			}
			realm.commitTransaction();
		} catch(Exception e) {
			e.printStackTrace();
			if (realm.isInTransaction()) {
				realm.cancelTransaction();
			}
		}
	}
	
	/**
	 * Overwrites content, dates, key and read state of the stored message with this key. A
	 * 14-digit receive date gets 000 appended, as on insert. If parsing fails, the fields set
	 * before it are still committed. Returns 0.
	 */
	public synchronized int updateMessageContent(MessageVO vo, String content) {
		int resultObj = 0;
		
		RealmResults<MessageDataObject> messageQuery = null;
		try {
			messageQuery = realm.where(MessageDataObject.class)
					.equalTo("key", vo.getKey())
					.equalTo("loginUserId", loginUserId.trim())
					.findAll();

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (messageQuery != null && messageQuery.size() > 0) {
			realm.beginTransaction();
			try {
				MessageDataObject message = messageQuery.get(0);
				message.setContent(content);
				message.setSendDate(vo.getSendDate());
				long recvDate = 0L;
				recvDate = vo.getRecvDate().length() == 14 ? Long.parseLong(vo.getRecvDate() + "000") : Long.parseLong(vo.getRecvDate());
				message.setRecvDate(recvDate);
				message.setReadDate(vo.getReadDate());
				message.setEncrypteKey(vo.getEncrypteKey());
				message.setReadState(vo.getReadState());
				realm.copyToRealmOrUpdate(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
			realm.commitTransaction();
		}
		
		return resultObj;
	}
	
	/**
	 * Updates only read date and read state of the stored message, and does nothing when no row
	 * has this key. Returns 0.
	 */
	public synchronized int updateMessageReadState(MessageVO vo) {
		int resultObj = 0;
		
		RealmResults<MessageDataObject> messageQuery = null;
		try {
			messageQuery = realm
					.where(MessageDataObject.class)
					.equalTo("key", vo.getKey())
					.equalTo("loginUserId", loginUserId.trim())
					.findAll();

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (messageQuery != null && messageQuery.size() > 0) {
			realm.beginTransaction();
			try {
				MessageDataObject message = messageQuery.get(0);
				message.setReadDate(vo.getReadDate());
				message.setReadState(vo.getReadState());
				realm.copyToRealmOrUpdate(message);	
			} catch (Exception e) {
				e.printStackTrace();
			}
			realm.commitTransaction();
		}
		
		return resultObj;
	}
	
	/**
	 * In one transaction, sets the room's stored unread count from chatMstVo and copies per-line
	 * unread and read counts from chatDatas onto stored lines with the same line key. Lines not
	 * stored are skipped. Returns 0, or 9 if anything threw.
	 */
	public synchronized int updateNotReadChat(ChatMstVO chatMstVo, ArrayList<ChatVO> chatDatas) {
		int resultObj = 0;
		try {

			realm.beginTransaction();
			RealmResults<ChatRoomObject> chatRoomQuery = realm
					.where(ChatRoomObject.class)
					.equalTo("chatRoomKey", chatMstVo.getChatRoomKey())
					.equalTo("loginUserId", loginUserId.trim())
					.findAll();
			if(chatRoomQuery.size() > 0) {
				ChatRoomObject chatObj = chatRoomQuery.get(0);
				chatObj.setNotReadCount(chatMstVo.getNotReadCount());
			} else {
				ChatRoomObject chatObj = new ChatRoomObject();
				chatObj.setChatRoomKey(chatMstVo.getChatRoomKey());
				chatObj.setNotReadCount(chatMstVo.getNotReadCount());
				chatObj.setLoginUserId(LoginUserVO.sharedInstance().getUserId());
				chatObj.setSubject(chatMstVo.getChatSubject());
			}
			
			// A null chatDatas updates only the room's unread count.
			if(chatDatas != null) {
				for (ChatVO chatData : chatDatas) {
					RealmResults<ChatDataObject> chatQuery = realm
							.where(ChatDataObject.class)
							.equalTo("chatRoomKey", chatMstVo.getChatRoomKey())
							.equalTo("loginUserId", loginUserId.trim())
							.equalTo("chatLineKey", chatData.getChatLineKey())
							.findAll();
					if (chatQuery.size() > 0) {
						ChatDataObject chatDataObject = chatQuery.get(0);
						chatDataObject.setChatLineUnreadCount(chatData.getChatLineUnreadCount());
						chatDataObject.setChatLineReadCount(chatData.getChatLineReadCount());
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// The commit below runs on the failure path as well, so changes made before the
			// exception are kept.
			resultObj = 9;
		}
		realm.commitTransaction();
		
		return resultObj;
	}
	
}
