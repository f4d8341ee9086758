/*
 * Holds one photo of a room's album, built from a live chat line or from a stored chat row, and
 * keeps the send time as one comparable number. The thumbnail and the file info are built on first
 * request and cached in fields, and the file info also records whether the local copy is complete,
 * a flag that deleting the copy clears.
 */
package com.belrolia.data;

import android.graphics.Bitmap;

import com.belrolia.db.ChatDataObject;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.ThumbUtil;

import java.io.File;

/**
 * 대화방 앨범의 사진 한 장: 파일 대화 줄의 키, 보낸 시각, 보낸 사람, 파일 정보와 썸네일.
 */
public class ThumbChatData {

	private final String roomKey;
	private final String linekey;
	private final long sendDate;		// GMT yyyyMMddHHmmssSSS
	private final String sayName;
	private final String files;		// "이름|크기|SAVE_SERVER|ip;port|서버이름|"
	private final String thumbString;
	private Bitmap thumbImage;
	private FileVO fileInfo;

	public ThumbChatData(ChatVO chat) {
		this.roomKey = chat.getChatTempRoomKey();
		this.linekey = chat.getChatLineKey();
		// Send times are scaled to 17 digits, so a 14-digit time gets three zeros appended, and a
		// null or blank date becomes 0.
		this.sendDate = toMillisDate(chat.getChatGmtSendDate());
		this.sayName = chat.getChatSayName();
		this.files = chat.getFiles();
		this.thumbString = chat.getThumbString();
		this.thumbImage = chat.getThumnailBmp();
		this.fileInfo = chat.getFileVo();
	}

	/**
	 * Stored rows supply no bitmap or file info, so both stay null until the getters build them.
	 */
	public ThumbChatData(ChatDataObject data) {
		this.roomKey = data.getChatRoomKey();
		this.linekey = data.getChatLineKey();
		this.sendDate = toMillisDate(data.getChatGmtSendDate());
		this.sayName = data.getChatSayName();
		this.files = data.getFiles();
		this.thumbString = data.getThumbString();
	}

	// "yyyyMMddHHmmss[SSS]" -> 17자리 숫자
	private static long toMillisDate(String date) {
		// Non-digits are stripped so that separators in the date don't make parseLong throw.
		String digits = CmmStringUtil.nullCheck(date, "").replaceAll("[^0-9]", "");
		if (digits.length() > 17) {
			digits = digits.substring(0, 17);
		}
		while (digits.length() < 17) {
			digits = digits + "0";
		}
		return Long.parseLong(digits);
	}

	public String getLinekey() {
		return linekey;
	}

	public long getSendDate() {
		return sendDate;
	}

	public String getSayName() {
		return sayName;
	}

	public String getFiles() {
		return files;
	}

	/** 썸네일 (한 번 만든 뒤에는 그대로 쓴다) */
	public Bitmap getThumbImage() {
		// If ThumbUtil yields null, the field stays null and the next call tries again.
		if (thumbImage == null && thumbString != null && thumbString.length() > 0) {
			thumbImage = ThumbUtil.getThumbImage(roomKey, linekey, thumbString);
		}
		return thumbImage;
	}

	/** 파일 정보: 서버 파일 위치와 받은 파일의 로컬 경로 (기본 다운로드 폴더) */
	public FileVO getFileInfo() {
		if (fileInfo == null && files != null && files.length() > 0) {
			String[] fileArr = CmmStringUtil.parseData(files, "|");
			// Fields 0, 1, 3 and 4 are read, so at least five are needed; the SAVE_SERVER field is
			// skipped.
			if (fileArr.length >= 5) {
				fileInfo = new FileVO(fileArr[3], fileArr[0], fileArr[1], fileArr[4]);
				String localPath = CmmAndUtil.getDefaultDownDir() + new File(fileArr[0]).getName();
				fileInfo.setFilePath(localPath);
				// A missing file has length 0, so a partial or absent copy counts as not
				// downloaded.
				fileInfo.setIsDownDone(new File(localPath).length() == fileInfo.getFileSize());
			}
		}
		return fileInfo;
	}

	/** 받아 둔 사진 파일을 지운다 (보안 모드에서 앨범을 닫을 때). */
	public void deleteImageInLocalStorage() {
		FileVO file = getFileInfo();
		if (file != null && file.getFilePath() != null) {
			File local = new File(file.getFilePath());
			if (local.exists() && local.delete()) {
				file.setIsDownDone(false);
			}
		}
	}
}
