package com.belrolia.data;

import android.content.Context;

import com.belrolia.util.CmmStringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import app.filetransfer.PresentationTask;

/**
 * 대화방 목록(메모리). 로그인 때 FETCH 의 GET_CHAT_COLLRECT 로 채우고, 받은 대화와 화면 조작으로 갱신한다.
 * 목록은 마지막 대화 시간 최신순이며, 대화 목록 화면의 어댑터가 이 목록을 그대로 쓴다.
 */
public class Chats {

	private static Chats instance;

	private final ArrayList<ChatMstVO> chatMstList = new ArrayList<ChatMstVO>();
	private ChatMstVO currentChatMst;		// 열려 있는 대화방
	private int notReadCount;				// 전체 안 읽은 대화 수

	public static synchronized Chats sharedInstance() {
		if (instance == null) {
			instance = new Chats();
		}
		return instance;
	}

	/** 로그아웃/재로그인 시 모두 비운다. */
	public synchronized void reset() {
		chatMstList.clear();
		currentChatMst = null;
		notReadCount = 0;
	}

	public ArrayList<ChatMstVO> getChatMstList() {
		return chatMstList;
	}

	/**
	 * 로그인 중 대화방 목록을 FETCH 서버에서 받아 채운다. 버디 목록에 없는 참여자는 newBuddys 에 모은다
	 * (PS 로 정보를 받아야 할 사용자). 최신 maxCount 개 방만 남긴다. 반환: 0 성공, 그 밖은 ChatQryService 의 실패 코드.
	 */
	public int makeChatMstListForLogin(int maxCount, ArrayList<BuddyVO> newBuddys) {
		ArrayList<ChatMstVO> list = new ArrayList<ChatMstVO>();
		int status = new ChatQryService().getChatMstList(list);
		if (status != 0) {
			return status;
		}

		LoginUserVO loginUser = LoginUserVO.sharedInstance();
		synchronized (this) {
			chatMstList.clear();
			notReadCount = 0;
			for (ChatMstVO room : list) {
				attachEntryBuddys(room, loginUser, newBuddys);
				chatMstList.add(room);
			}
			Collections.sort(chatMstList, new ChatMstVO.ChatMstVOComparator());
			while (chatMstList.size() > maxCount) {
				chatMstList.remove(chatMstList.size() - 1);
			}
			for (ChatMstVO room : chatMstList) {
				notReadCount += room.getNotReadCount();
			}
		}
		return 0;
	}

	/**
	 * 방의 참여자 목록을 서버 키("방키|id1|id2")의 id 로 채운다. 버디가 아니면 이름 목록(같은 순서의
	 * chat_entry_names)으로 임시 버디를 만들어 그룹 없이 Buddys 에 넣고 newBuddys 에 더한다.
	 */
	private void attachEntryBuddys(ChatMstVO room, LoginUserVO loginUser, ArrayList<BuddyVO> newBuddys) {
		String[] ids = CmmStringUtil.parseData(room.makeEntryIdsBySererKey(), "|");
		String names = room.getEntryUserNames();
		String[] nameList = names.startsWith("BELROLIA_CHAT_ROOM_TITLE") ? new String[0] : CmmStringUtil.parseData(names, ",");

		ArrayList<BuddyVO> members = new ArrayList<BuddyVO>();
		for (int i = 0; i < ids.length; i++) {
			String id = ids[i].trim();
			if (id.length() == 0) continue;
			BuddyVO buddy;
			if (id.equals(loginUser.getUserId())) {
				buddy = loginUser.getBuddyVo();
			} else {
				buddy = Buddys.sharedInstance().getBuddy(id);
				if (buddy == null) {
					buddy = new BuddyVO(id, (ids.length == nameList.length) ? nameList[i] : "", 2);
					Buddys.sharedInstance().addBuddyAndGroup(buddy, null);
					if (newBuddys != null && newBuddys.indexOf(buddy) < 0) {
						newBuddys.add(buddy);
					}
				}
			}
			members.add(buddy);
		}
		if (members.size() > 0) {
			room.addBuddy(loginUser, members, true);
		}
	}

	/** 버디 정보가 바뀐 뒤 각 방의 참여자 id/이름 표시를 다시 만든다. */
	public synchronized void updateDestNameForChat(String loginId) {
		for (ChatMstVO room : chatMstList) {
			room.getDestNameForChat(loginId);
		}
	}

	public synchronized ChatMstVO getChatMstByRoomKey(String roomKey) {
		if (roomKey == null) return null;
		for (ChatMstVO room : chatMstList) {
			if (roomKey.equals(room.getChatRoomKey())) {
				return room;
			}
		}
		return null;
	}

	public ChatMstVO findChatMstWithChatRoomKey(String roomKey) {
		return getChatMstByRoomKey(roomKey);
	}

	/** 대화가 속한 방 (방 키로) */
	public ChatMstVO getChatMst(ChatVO chat) {
		return getChatMstByRoomKey(chat.getChatTempRoomKey());
	}

	/** 대화가 속한 방: 방 키로, 없으면 서버 키로 찾는다. 없으면 null. */
	public synchronized ChatMstVO doSearchChatMst(ChatVO chat) {
		ChatMstVO room = getChatMstByRoomKey(chat.getChatTempRoomKey());
		if (room == null && chat.getChatTempServerKey() != null) {
			for (ChatMstVO tmp : chatMstList) {
				if (chat.getChatTempServerKey().equals(tmp.getChatServerKey())) {
					room = tmp;
					break;
				}
			}
		}
		return room;
	}

	/** 방 제목/참여자 이름에 검색어가 들어 있는 방들 (대소문자 무시). */
	public synchronized ArrayList<ChatMstVO> doSearchChatMstByString(String query) {
		ArrayList<ChatMstVO> result = new ArrayList<ChatMstVO>();
		if (query == null || query.length() == 0) return result;
		String q = query.toLowerCase(Locale.getDefault());
		for (ChatMstVO room : chatMstList) {
			if (contains(room.getChatSubject(), q) || contains(room.getEntryUserNames(), q)) {
				result.add(room);
				continue;
			}
			for (BuddyVO buddy : room.getChatBuddyList()) {
				if (contains(buddy.getUserName(), q)) {
					result.add(room);
					break;
				}
			}
		}
		return result;
	}

	private static boolean contains(String text, String lowerQuery) {
		return text != null && text.toLowerCase(Locale.getDefault()).contains(lowerQuery);
	}

	/**
	 * 이 버디들(나 포함)과의 방을 찾는다. 없으면 새 방을 만들어 목록 맨 위에 넣는다
	 * (1:1 방 키는 참여자만으로 정해진다).
	 */
	public synchronized ChatMstVO findChatMstWithBuddys(ArrayList<BuddyVO> buddyList) {
		if (buddyList == null || buddyList.size() == 0) return null;
		LoginUserVO loginUser = LoginUserVO.sharedInstance();
		ArrayList<BuddyVO> members = new ArrayList<BuddyVO>(buddyList);
		if (members.indexOf(loginUser.getBuddyVo()) < 0) members.add(loginUser.getBuddyVo());

		for (ChatMstVO room : chatMstList) {
			if (room.getChatRoomType() == ChatMstVO.CHATROOMTYPE_NOTIFICATION) continue;
			if (members.size() == 2 && room.getChatRoomType() != ChatMstVO.CHATROOMTYPE_1TO1) continue;
			if (room.compareBuddy(members)) {
				return room;
			}
		}

		ChatMstVO room = new ChatMstVO(this, buddyList, loginUser);
		room.addBuddy(loginUser, members, true);
		ChatMstVO same = getChatMstByRoomKey(room.getChatRoomKey());
		if (same != null) return same;
		chatMstList.add(0, room);
		return room;
	}

	/** 이 버디들과 새 단체 방을 만든다 (같은 참여자의 방이 있어도 새로 만든다). */
	public synchronized ChatMstVO createNewChatMstWithBuddys(ArrayList<BuddyVO> buddyList) {
		LoginUserVO loginUser = LoginUserVO.sharedInstance();
		ChatMstVO room = new ChatMstVO(this, buddyList, loginUser);
		ArrayList<BuddyVO> members = new ArrayList<BuddyVO>(buddyList);
		if (members.indexOf(loginUser.getBuddyVo()) < 0) members.add(loginUser.getBuddyVo());
		room.addBuddy(loginUser, members, true);
		chatMstList.add(0, room);
		return room;
	}

	/**
	 * 1:1 방에 사람을 더하면 방을 넓히지 않고 기존 참여자와 새 버디로 새 단체 방을 만들어 연다.
	 */
	public synchronized ChatMstVO generateNewChatMst(ChatMstVO chatRoom, ArrayList<BuddyVO> addBuddys) {
		ArrayList<BuddyVO> members = new ArrayList<BuddyVO>(chatRoom.getChatBuddyList());
		for (BuddyVO buddy : addBuddys) {
			if (members.indexOf(buddy) < 0) members.add(buddy);
		}
		members.remove(LoginUserVO.sharedInstance().getBuddyVo());
		ChatMstVO newRoom = createNewChatMstWithBuddys(members);
		currentChatMst = newRoom;
		return newRoom;
	}

	/**
	 * 받은 대화를 방에 연결한다. 모르는 방이면 대화의 서버 키로 새 방을 만든다.
	 * 이미 받은 줄(같은 라인 키)이면 false. 설문 알림이면 isPollInfoNotiVO 를 켠다.
	 * 다국어 표시 룰이 켜져 있으면 보낸 사람 정보를 새로 받아 notifyEvent 로 알림을 이어가게 하고,
	 * 그렇지 않으면 모르는 참여자만 정보를 요청한다.
	 */
	public boolean handleNewChatData(ChatVO chat, AtomicBoolean isPollInfoNotiVO, int notifyEvent) {
		LoginUserVO loginUser = LoginUserVO.sharedInstance();
		ArrayList<BuddyVO> newBuddys = new ArrayList<BuddyVO>();
		ChatMstVO room;
		synchronized (this) {
			room = getChatMstByRoomKey(chat.getChatTempRoomKey());
			if (room == null) {
				room = new ChatMstVO(this, chat, loginUser);
				attachEntryBuddys(room, loginUser, newBuddys);
				room.createChatDataList();
				chatMstList.add(0, room);
			}
		}
		chat.setChatMstVO(room);
		// 말풍선은 보낸 사람의 버디 정보로 그린다 (방, 버디 목록, 없으면 임시 버디)
		if (chat.getBuddyVo() == null) {
			BuddyVO sender = room.getBuddy(chat.getChatSayId());
			if (sender == null) sender = Buddys.sharedInstance().getBuddy(chat.getChatSayId());
			chat.setBuddyVo(sender != null ? sender : new BuddyVO(chat.getChatSayId(), chat.getChatSayName(), 2));
			chat.setChatSayUserKind(loginUser.getUserId().equals(chat.getChatSayId()) ? ChatVO.CHAT_SAYUSER_KIND_MINE : ChatVO.CHAT_SAYUSER_KIND_SOMEONE);
		}

		if (room.findChat(chat)) {
			return false;
		}

		int gubun = chat.getchatGubun();
		isPollInfoNotiVO.set(gubun == 7 || gubun == 8 || gubun == 9);

		if (loginUser.getRuleComp20DisplayLangEnable()) {
			ArrayList<BuddyVO> request = new ArrayList<BuddyVO>(newBuddys);
			BuddyVO sender = Buddys.sharedInstance().getBuddy(chat.getChatSayId());
			if (sender == null) sender = new BuddyVO(chat.getChatSayId(), chat.getChatSayName(), 2);
			if (request.indexOf(sender) < 0) request.add(sender);
			PresentationTask.Event event = new PresentationTask.Event(32);
			event.param1 = request;
			event.param2 = Integer.valueOf(notifyEvent);
			event.param3 = chat;
			PresentationTask.getInstance().postEvent(event);
		} else if (newBuddys.size() > 0) {
			PresentationTask.Event event = new PresentationTask.Event(60);
			event.param1 = newBuddys;
			PresentationTask.getInstance().postEvent(event);
		}
		return true;
	}

	/**
	 * 참여자 추가(15001)/삭제(15002) 대화로 방 참여자를 고친다. 모르는 방이면 null.
	 * 추가: 내용 세 번째 줄의 id 중 방에 없는 사람을 더한다. 삭제: 내용 첫 줄에 남은 id 만 남긴다.
	 */
	public synchronized ChatMstVO handleChatChangeUser(ChatVO chat) {
		ChatMstVO room = getChatMstByRoomKey(chat.getChatTempRoomKey());
		if (room == null) return null;
		chat.setChatMstVO(room);

		LoginUserVO loginUser = LoginUserVO.sharedInstance();
		String content = CmmStringUtil.nullCheck(chat.getChatContent(), "");
		if (chat.getChatCmd() == 15001) {
			ArrayList<BuddyVO> added = room.makeNewEntryBuddysByContent(content, Buddys.sharedInstance(), false);
			if (added.size() > 0) {
				room.addBuddy(loginUser, added, true);
				room.regenerateChatServerKey();
			}
		} else if (chat.getChatCmd() == 15002) {
			ArrayList<BuddyVO> remain = new ArrayList<BuddyVO>();
			room.makeNewEntryBuddysByChatIds(content, Buddys.sharedInstance(), remain);
			if (remain.size() > 0) {
				ArrayList<BuddyVO> members = room.getChatBuddyList();
				for (int i = members.size() - 1; i >= 0; i--) {
					boolean stays = false;
					for (BuddyVO buddy : remain) {
						if (buddy.getUserId().equals(members.get(i).getUserId())) {
							stays = true;
							break;
						}
					}
					if (!stays) members.remove(i);
				}
				room.getDestNameForChat(loginUser.getUserId());
				room.regenerateChatServerKey();
			}
		}
		return room;
	}

	/** 삭제된 대화 줄이 속한 방. 모르는 방이면 null. */
	public ChatMstVO handleDeletedChatVo(ChatVO chat) {
		ChatMstVO room = getChatMst(chat);
		if (room != null) chat.setChatMstVO(room);
		return room;
	}

	/**
	 * 서버에서 다시 받은 방 목록으로 바꾼다. 각 방에 참여자를 붙이고(모르는 사용자는 newBuddyList 로),
	 * 새 목록에 없어진 방들을 돌려준다. 열려 있던 방은 같은 키의 새 방을 가리키게 한다.
	 */
	public ArrayList<ChatMstVO> refreshChatMst(ArrayList<ChatMstVO> freshChatMsts, ArrayList<BuddyVO> newBuddyList) {
		ArrayList<ChatMstVO> removed = new ArrayList<ChatMstVO>();
		if (freshChatMsts == null) return removed;
		LoginUserVO loginUser = LoginUserVO.sharedInstance();
		synchronized (this) {
			for (ChatMstVO room : freshChatMsts) {
				attachEntryBuddys(room, loginUser, newBuddyList);
			}
			for (ChatMstVO old : chatMstList) {
				boolean exists = false;
				for (ChatMstVO room : freshChatMsts) {
					if (room.getChatRoomKey().equals(old.getChatRoomKey())) {
						exists = true;
						break;
					}
				}
				if (!exists) removed.add(old);
			}
			String currentKey = currentChatMst != null ? currentChatMst.getChatRoomKey() : null;
			chatMstList.clear();
			chatMstList.addAll(freshChatMsts);
			Collections.sort(chatMstList, new ChatMstVO.ChatMstVOComparator());
			notReadCount = 0;
			for (ChatMstVO room : chatMstList) {
				notReadCount += room.getNotReadCount();
			}
			if (currentKey != null) {
				currentChatMst = getChatMstByRoomKey(currentKey);
			}
		}
		return removed;
	}

	/** 대화 목록 표시(제목, 시간)를 이 대화로 바꾸고 방을 맨 위로 올린다. */
	public synchronized void moveToTopChatMstSubjectAndDate(ChatVO chat, Context context) {
		ChatMstVO room = chat.getChatMstVO() != null ? chat.getChatMstVO() : getChatMst(chat);
		if (room == null) return;
		room.updateChatSubjectAndDate(chat, context);
		chatMstList.remove(room);
		chatMstList.add(0, room);
	}

	/** 대화 목록 표시(제목, 시간)를 이 대화로 바꾸고 시간순으로 다시 정렬한다. */
	public synchronized void updateChatMstSubjectAndDate(ChatVO chat, Context context) {
		ChatMstVO room = chat.getChatMstVO() != null ? chat.getChatMstVO() : getChatMst(chat);
		if (room == null) return;
		room.updateChatSubjectAndDate(chat, context);
		Collections.sort(chatMstList, new ChatMstVO.ChatMstVOComparator());
	}

	/** 방을 목록에서 뺀다 (나가기/삭제). */
	public synchronized void remove(ChatMstVO room) {
		if (chatMstList.remove(room)) {
			deleteNotReadChat(room.getNotReadCount());
		}
		if (currentChatMst == room) {
			currentChatMst = null;
		}
	}

	/** 불러온 대화 줄을 모두 버린다 (다시 불러오기 전). */
	public synchronized void resetChatData() {
		for (ChatMstVO room : chatMstList) {
			room.resetChatChatList();
		}
	}

	public ChatMstVO getCurrentChatMst() {
		return currentChatMst;
	}

	public void setCurrentChatMst(ChatMstVO room) {
		currentChatMst = room;
	}

	public boolean isCurrentChatMst(ChatMstVO room) {
		return room != null && room == currentChatMst;
	}

	public int getNotReadCount() {
		return notReadCount;
	}

	public void setNotReadCount(int count) {
		notReadCount = count < 0 ? 0 : count;
	}

	/** 방의 안 읽은 수가 늘면 전체도 늘린다. makeBadge 면 앱 아이콘 배지도 바꾼다. */
	public void addNotReadChat(int count, boolean makeBadge) {
		notReadCount += count;
		if (makeBadge && CmmStringUtil.context != null) {
			com.belrolia.util.CmmAndUtil.updateIconBadgeCount(CmmStringUtil.context,
					notReadCount + Messages.sharedInstance().getUnreadCount());
		}
	}

	public void deleteNotReadChat(int count) {
		notReadCount -= count;
		if (notReadCount < 0) notReadCount = 0;
	}
}
