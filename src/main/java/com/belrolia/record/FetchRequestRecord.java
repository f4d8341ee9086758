/*
 * Serializes a query-fetch request, and two chat-key requests, onto a socket stream as binary
 * packets with a fixed field layout. Every send method writes the inherited Cmd and then Size as
 * 4-byte ints, followed by byte fields built by RecordUtil.stringTobyteArray from the public
 * fields and, in most methods, a run of trailing ints. Size is stored in the inherited field just
 * before writing and counts the whole packet, header included. The caller fills the public fields
 * and then calls one send method. On a timeout or other I/O error the method logs the record's
 * fields, calls Util.reconnectSocketServer and returns false; otherwise it flushes and returns
 * true.
 */
package com.belrolia.record;

import com.belrolia.util.DateUtil;
import com.belrolia.util.RecordUtil;
import com.belrolia.util.Util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.log4j.Logger;

public class FetchRequestRecord extends BaseRecord 
{
	/**
	 * The diagnostic dump from every failed send in this class goes to this logger at info level.
	 */
	private static final Logger logger = Logger.getLogger("");
	
	/**
	 * First field after the header in every fetch packet, requested at 51 bytes; makeKey also uses
	 * it as the tail of the key it builds.
	 */
	public String	userId;	// 유저아이디 char(51)
	/**
	 * Second fetch field, requested at 129 bytes; makeKey can produce a value for it.
	 */
	public String	key;	// 요청키값   char(129)
	/**
	 * Third fetch field, requested at 101 bytes; makeKey also uses it as the prefix of its result.
	 */
	public String	sqlName;	// SQL value(101)
	/**
	 * Fourth fetch field, requested at 513 bytes; sndRecordWithExtra encodes it together with
	 * caller bytes, and its Size then uses whatever length results.
	 */
	public String	sqlWhereData;	// value(513)
	/**
	 * Last string field before the trailing ints, requested at 51 bytes.
	 */
	public String	sqlWhereKind;	// value(51)
	/**
	 * The five ints from here through sqlSize are written in declaration order after the string
	 * fields, 4 bytes each, which is the 4*5 term in every fetch Size.
	 */
	public int		dbkind;
	public int		rowCount;	// 시작 rowCount
	public int		rowOrPage;
	public int		dmlkind;
	/**
	 * Only sndRecord, sndRecordForCluster and sndRecordWithExtra send this value as given; the two
	 * variants that append a literal trailer write that trailer's byte length in this slot
	 * instead.
	 */
	public int		sqlSize;	// SQL value의 사이즈값
			
  /**
   * Fixed text that one send variant appends after dmlkind, prefixed by its byte count.
   */
  private String sql = "MSG_SQL"; 
  
  /**
   * The only body field of requestChatLineKey and the second field of requestChatUnreadUsers,
   * requested at 129 bytes in both.
   */
  public String	chatLineKey;	// char(129)
  /**
   * Sent only by requestChatUnreadUsers, ahead of chatLineKey.
   */
  public String chatRoomKey;	// char(129)
  /**
   * Written as the trailing 4-byte int of requestChatUnreadUsers; the final 4 in that method's
   * Size accounts for it.
   */
  public int    unreadCntListSize;	// int
  public String unreadCntList;
  
	/**
	 * Concatenates sqlName, the time text from DateUtil.getTimeMilisecondGmt and userId; for
	 * example, sqlName "A" and userId "u1" give "A" + time + "u1". A null field appears as the
	 * text "null", because Java string concatenation renders null that way.
	 */
	public String makeKey() 
	{
		return sqlName + DateUtil.getTimeMilisecondGmt() + userId;
	}
	
  /**
   * Sends the shortest packet here: Cmd, Size and the chatLineKey bytes, with no trailing ints.
   */
  public boolean requestChatLineKey(DataOutputStream dos) {
    String msg = null;
    try {
      byte[] chatLineKeyB  = RecordUtil.stringTobyteArray(chatLineKey,     129, 129);
      // Size is a constant, the 8 header bytes plus the 129 requested width, rather than
      // chatLineKeyB.length, so it describes the packet only while the array has that width.
      Size = 137;
      // Each header int passes through RecordUtil.convertIntEndian before
      // DataOutputStream.writeInt, which emits four bytes.
      dos.writeInt(RecordUtil.convertIntEndian(Cmd));
      dos.writeInt(RecordUtil.convertIntEndian(Size));
      dos.write(chatLineKeyB);
      // Flushing before returning true pushes the whole packet out of this stream's buffering
      // instead of leaving it for a later write.
      dos.flush();

      return true;
    } 
    catch (SocketTimeoutException e) {
      e.printStackTrace();
      // Builds a multi-line dump of the record's fields for the log, one "name: value" pair per
      // line, ending with the exception message.
      String data = "";
      data += "Cmd: " + Cmd + "\n";
      data += "userId: " + userId + "\n";
      data += "key: " + key + "\n";
      data += "sqlName: " + sqlName + "\n";
      data += "sqlWhereData: " + sqlWhereData + "\n";
      data += "sqlWhereKind: " + sqlWhereKind + "\n";
      data += "sqlWhereData: " + sqlWhereData + "\n";
      data += "chatLineKey: " + chatLineKey + "\n";
      data += "dbkind: " + dbkind + "\n";
      data += "rowCount: " + rowCount + "\n";
      data += "rowOrPage: " + rowOrPage + "\n";
      data += "sqlSize: " + sqlSize + "\n";
      data += "Exception: " + e.getMessage() + "\n";
      
      // In the current thread's stack trace, index 0 is getStackTrace, 1 is this method and 2 is
      // its caller on common JVMs, so the log names the caller's class, method and line.
      String className = Thread.currentThread().getStackTrace()[2].getClassName();
      // Keeps only the simple class name after the last dot; with no dot, lastIndexOf returns -1
      // and the whole name is kept.
      className = className.substring(className.lastIndexOf(".") + 1);
      String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
      int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();

      // The logged text starts with Class.method():line of the caller, followed by the field dump.
      logger.info(className + "." + methodName + "():" + lineNumber + "\nmessage: " + data);
      // The exception message is kept for the reconnect call below and may be null.
      msg = e.getMessage();
    } 
    catch (IOException e) {
      e.printStackTrace();
      String data = "";
      data += "Cmd: " + Cmd + "\n";
      data += "userId: " + userId + "\n";
      data += "key: " + key + "\n";
      data += "sqlName: " + sqlName + "\n";
      data += "sqlWhereData: " + sqlWhereData + "\n";
      data += "sqlWhereKind: " + sqlWhereKind + "\n";
      data += "sqlWhereData: " + sqlWhereData + "\n";
      data += "chatLineKey: " + chatLineKey + "\n";
      data += "dbkind: " + dbkind + "\n";
      data += "rowCount: " + rowCount + "\n";
      data += "rowOrPage: " + rowOrPage + "\n";
      data += "sqlSize: " + sqlSize + "\n";
      data += "Exception: " + e.getMessage() + "\n";
      
      String className = Thread.currentThread().getStackTrace()[2].getClassName();
      className = className.substring(className.lastIndexOf(".") + 1);
      String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
      int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();

      logger.info(className + "." + methodName + "():" + lineNumber + "\nmessage: " + data);
      msg = e.getMessage();
    }

    // Reached only after a caught exception, since the success path returns inside the try; the
    // saved message is passed along with the reconnect request.
    Util.reconnectSocketServer("BaseRecord", msg);

    // false means the packet is not known to have been fully sent; some bytes may already have
    // gone out.
    return false;
  }	
  
  /**
   * Sends Cmd, Size, chatRoomKey, chatLineKey and then unreadCntListSize as one packet.
   */
  public boolean requestChatUnreadUsers(DataOutputStream dos) {
    // Both keys are encoded before the try, so only the writes fall under the timeout and I/O
    // handling below.
    byte[] chatRoomKeyB   = RecordUtil.stringTobyteArray(chatRoomKey,    129, 129);
    byte[] chatLineKeyB   = RecordUtil.stringTobyteArray(chatLineKey,    129, 129);
    // Unlike requestChatLineKey, Size comes from the real array lengths; with both keys at 129
    // bytes it is 8 + 129 + 129 + 4 = 270.
    Size = 8 + chatRoomKeyB.length + chatLineKeyB.length + 4;
    String msg = null;
    try {
      dos.writeInt(RecordUtil.convertIntEndian(Cmd));
      dos.writeInt(RecordUtil.convertIntEndian(Size));
      dos.write(chatRoomKeyB);			
      dos.write(chatLineKeyB);
      dos.writeInt(RecordUtil.convertIntEndian(unreadCntListSize));
      dos.flush();

      return true;
    } 
    catch (SocketTimeoutException e) {
      e.printStackTrace();
      String data = "";
      data += "Cmd: " + Cmd + "\n";
      data += "userId: " + userId + "\n";
      data += "key: " + key + "\n";
      data += "sqlName: " + sqlName + "\n";
      data += "sqlWhereData: " + sqlWhereData + "\n";
      data += "sqlWhereKind: " + sqlWhereKind + "\n";
      data += "sqlWhereData: " + sqlWhereData + "\n";
      data += "chatLineKey: " + chatLineKey + "\n";
      data += "dbkind: " + dbkind + "\n";
      data += "rowCount: " + rowCount + "\n";
      data += "rowOrPage: " + rowOrPage + "\n";
      data += "sqlSize: " + sqlSize + "\n";
      data += "Exception: " + e.getMessage() + "\n";
      
      String className = Thread.currentThread().getStackTrace()[2].getClassName();
      className = className.substring(className.lastIndexOf(".") + 1);
      String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
      int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();

      logger.info(className + "." + methodName + "():" + lineNumber + "\nmessage: " + data);
      msg = e.getMessage();
    } 
    catch (IOException e) {
      e.printStackTrace();
      String data = "";
      data += "Cmd: " + Cmd + "\n";
      data += "userId: " + userId + "\n";
      data += "key: " + key + "\n";
      data += "sqlName: " + sqlName + "\n";
      data += "sqlWhereData: " + sqlWhereData + "\n";
      data += "sqlWhereKind: " + sqlWhereKind + "\n";
      data += "sqlWhereData: " + sqlWhereData + "\n";
      data += "chatLineKey: " + chatLineKey + "\n";
      data += "dbkind: " + dbkind + "\n";
      data += "rowCount: " + rowCount + "\n";
      data += "rowOrPage: " + rowOrPage + "\n";
      data += "sqlSize: " + sqlSize + "\n";
      data += "Exception: " + e.getMessage() + "\n";
      
      String className = Thread.currentThread().getStackTrace()[2].getClassName();
      className = className.substring(className.lastIndexOf(".") + 1);
      String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
      int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();

      logger.info(className + "." + methodName + "():" + lineNumber + "\nmessage: " + data);
      msg = e.getMessage();
    }

    // Every failure path of this method ends here and returns false.
    Util.reconnectSocketServer("BaseRecord", msg);

    return false;
  }	
  
	/**
	 * Main fetch packet: the header, five string fields, then dbkind, rowCount, rowOrPage, dmlkind
	 * and sqlSize. The other fetch variants below keep this layout and differ only after dmlkind
	 * or in how sqlWhereData is encoded.
	 */
	@Override
	public boolean sndRecord(DataOutputStream dos)
	{
		String msg = null;
		// All fields are encoded before the try; the second argument is the requested width, and
		// Size below sums the actual array lengths, not these widths.
		byte[] userIdB       = RecordUtil.stringTobyteArray(userId,       51, 0);
		byte[] keyB          = RecordUtil.stringTobyteArray(key,          129, 0);
		byte[] sqlNameB      = RecordUtil.stringTobyteArray(sqlName,      101, 0);
		byte[] sqlWhereDataB = RecordUtil.stringTobyteArray(sqlWhereData, 513, 0);
		byte[] sqlWhereKindB = RecordUtil.stringTobyteArray(sqlWhereKind, 51,  845);
		// With each array at its requested width, Size = 8 + (51 + 129 + 101 + 513 + 51) + 20 = 8
		// + 845 + 20 = 873; the 8 covers Cmd and Size themselves and 4*5 the five trailing ints.
		Size = 8 + userIdB.length + keyB.length + sqlNameB.length +
			 sqlWhereDataB.length + sqlWhereKindB.length + 4*5;
		
		try
		{
			// The write order must match the Size terms; a field added or dropped here needs the
			// same change in the sum above, or the declared length no longer matches the bytes
			// sent.
			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(Size));
	 		dos.write(userIdB);			
			dos.write(keyB);
			dos.write(sqlNameB);
			dos.write(sqlWhereDataB);
			dos.write(sqlWhereKindB);
			// The trailing ints go through convertIntEndian exactly like the header ints.
			dos.writeInt(RecordUtil.convertIntEndian(dbkind));
			dos.writeInt(RecordUtil.convertIntEndian(rowCount));
			dos.writeInt(RecordUtil.convertIntEndian(rowOrPage));
			dos.writeInt(RecordUtil.convertIntEndian(dmlkind));
			dos.writeInt(RecordUtil.convertIntEndian(sqlSize));
			dos.flush();
			
			return true;
		}
		catch(SocketTimeoutException e)
		{
			e.printStackTrace();

			String data = "";
			data += "Cmd: " + Cmd + "\n";
			data += "userId: " + userId + "\n";
			data += "key: " + key + "\n";
			data += "sqlName: " + sqlName + "\n";
			data += "sqlWhereData: " + sqlWhereData + "\n";
			data += "sqlWhereKind: " + sqlWhereKind + "\n";
			data += "sqlWhereData: " + sqlWhereData + "\n";
			data += "chatLineKey: " + chatLineKey + "\n";
			data += "dbkind: " + dbkind + "\n";
			data += "rowCount: " + rowCount + "\n";
			data += "rowOrPage: " + rowOrPage + "\n";
			data += "sqlSize: " + sqlSize + "\n";
			data += "Exception: " + e.getMessage() + "\n";
			
			// The caller's location, taken from stack index 2 and trimmed to the simple class
			// name, prefixes the logged dump.
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();

			logger.info(className + "." + methodName + "():" + lineNumber + "\nmessage: " + data);
			msg = e.getMessage();
		}
		catch(IOException e)
		{
			e.printStackTrace();

			String data = "";
			data += "Cmd: " + Cmd + "\n";
			data += "userId: " + userId + "\n";
			data += "key: " + key + "\n";
			data += "sqlName: " + sqlName + "\n";
			data += "sqlWhereData: " + sqlWhereData + "\n";
			data += "sqlWhereKind: " + sqlWhereKind + "\n";
			data += "sqlWhereData: " + sqlWhereData + "\n";
			data += "chatLineKey: " + chatLineKey + "\n";
			data += "dbkind: " + dbkind + "\n";
			data += "rowCount: " + rowCount + "\n";
			data += "rowOrPage: " + rowOrPage + "\n";
			data += "sqlSize: " + sqlSize + "\n";
			data += "Exception: " + e.getMessage() + "\n";
			
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();

			logger.info(className + "." + methodName + "():" + lineNumber + "\nmessage: " + data);
			msg = e.getMessage();
		}

		// Only failures reach this point: request a reconnect, then report false.
		Util.reconnectSocketServer("BaseRecord", msg);
		
		return false;
	}
	
  /**
   * Writes exactly the same bytes as sndRecord, field for field, and fails the same way; having a
   * different name, it is not an override of BaseRecord's sndRecord.
   */
  public boolean sndRecordForCluster(DataOutputStream dos) {
    String msg = null;
    byte[] userIdB       = RecordUtil.stringTobyteArray(userId,         51, 0);
    byte[] keyB          = RecordUtil.stringTobyteArray(key,           129, 0);
    byte[] sqlNameB      = RecordUtil.stringTobyteArray(sqlName,       101, 0);
    byte[] sqlWhereDataB = RecordUtil.stringTobyteArray(sqlWhereData,  513, 0);
    byte[] sqlWhereKindB = RecordUtil.stringTobyteArray(sqlWhereKind,  51,  845);
    // Same Size sum as sndRecord, which is 873 when every array has its requested width.
    Size = 8 + userIdB.length + keyB.length + sqlNameB.length +
    sqlWhereDataB.length + sqlWhereKindB.length + 4*5;

    try {
      dos.writeInt(RecordUtil.convertIntEndian(Cmd));
      dos.writeInt(RecordUtil.convertIntEndian(Size));
      dos.write(userIdB);			
      dos.write(keyB);
      dos.write(sqlNameB);
      dos.write(sqlWhereDataB);
      dos.write(sqlWhereKindB);
      dos.writeInt(RecordUtil.convertIntEndian(dbkind));
      dos.writeInt(RecordUtil.convertIntEndian(rowCount));
      dos.writeInt(RecordUtil.convertIntEndian(rowOrPage));
      dos.writeInt(RecordUtil.convertIntEndian(dmlkind));
      dos.writeInt(RecordUtil.convertIntEndian(sqlSize));
      dos.flush();

      return true;
    } 
    catch (SocketTimeoutException e) {
      e.printStackTrace();

      String data = "";
      data += "Cmd: " + Cmd + "\n";
      data += "userId: " + userId + "\n";
      data += "key: " + key + "\n";
      data += "sqlName: " + sqlName + "\n";
      data += "sqlWhereData: " + sqlWhereData + "\n";
      data += "sqlWhereKind: " + sqlWhereKind + "\n";
      data += "sqlWhereData: " + sqlWhereData + "\n";
      data += "chatLineKey: " + chatLineKey + "\n";
      data += "dbkind: " + dbkind + "\n";
      data += "rowCount: " + rowCount + "\n";
      data += "rowOrPage: " + rowOrPage + "\n";
      data += "sqlSize: " + sqlSize + "\n";
      data += "Exception: " + e.getMessage() + "\n";

      String className = Thread.currentThread().getStackTrace()[2].getClassName();
      className = className.substring(className.lastIndexOf(".") + 1);
      String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
      int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();

      logger.info(className + "." + methodName + "():" + lineNumber + "\nmessage: " + data);
      msg = e.getMessage();
    } 
    catch (IOException e) {
      e.printStackTrace();

      String data = "";
      data += "Cmd: " + Cmd + "\n";
      data += "userId: " + userId + "\n";
      data += "key: " + key + "\n";
      data += "sqlName: " + sqlName + "\n";
      data += "sqlWhereData: " + sqlWhereData + "\n";
      data += "sqlWhereKind: " + sqlWhereKind + "\n";
      data += "sqlWhereData: " + sqlWhereData + "\n";
      data += "chatLineKey: " + chatLineKey + "\n";
      data += "dbkind: " + dbkind + "\n";
      data += "rowCount: " + rowCount + "\n";
      data += "rowOrPage: " + rowOrPage + "\n";
      data += "sqlSize: " + sqlSize + "\n";
      data += "Exception: " + e.getMessage() + "\n";

      String className = Thread.currentThread().getStackTrace()[2].getClassName();
      className = className.substring(className.lastIndexOf(".") + 1);
      String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
      int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();

      logger.info(className + "." + methodName + "():" + lineNumber + "\nmessage: " + data);
      msg = e.getMessage();
    }

    // Shared exit for both catch branches: reconnect with the saved message, then return false.
    Util.reconnectSocketServer("BaseRecord", msg);

    return false;
  }
  
  /**
   * Matches sndRecord through dmlkind. In place of sqlSize it writes the byte length of the fixed
   * sql text, followed by those bytes.
   */
  public boolean sndRecordForKyobo(DataOutputStream dos) {
    String msg = null;
    byte[] userIdB       = RecordUtil.stringTobyteArray(userId,         51, 0);
    byte[] keyB          = RecordUtil.stringTobyteArray(key,           129, 0);
    byte[] sqlNameB      = RecordUtil.stringTobyteArray(sqlName,       101, 0);
    byte[] sqlWhereDataB = RecordUtil.stringTobyteArray(sqlWhereData,  513, 0);
    byte[] sqlWhereKindB = RecordUtil.stringTobyteArray(sqlWhereKind,  51,  845);
    // The width passed is sql.length(), a char count, which matches the byte length when every
    // character encodes to one byte; for the current 7-character text that is 7.
    byte[] sqlB = RecordUtil.stringTobyteArray(sql,  sql.length(), 0);
    
    // Size gains sqlB.length; with the other arrays at their widths and a 7-byte sqlB it is 873 +
    // 7 = 880.
    Size = 8 + userIdB.length + keyB.length + sqlNameB.length +
    sqlWhereDataB.length + sqlWhereKindB.length + 4*5 + sqlB.length;

    try {
      dos.writeInt(RecordUtil.convertIntEndian(Cmd));
      dos.writeInt(RecordUtil.convertIntEndian(Size));
      dos.write(userIdB);			
      dos.write(keyB);
      dos.write(sqlNameB);
      dos.write(sqlWhereDataB);
      dos.write(sqlWhereKindB);
      dos.writeInt(RecordUtil.convertIntEndian(dbkind));
      dos.writeInt(RecordUtil.convertIntEndian(rowCount));
      dos.writeInt(RecordUtil.convertIntEndian(rowOrPage));
      dos.writeInt(RecordUtil.convertIntEndian(dmlkind));
      // The length prefix is taken from sqlB itself, so it agrees with the bytes written next and
      // with the last Size term.
      dos.writeInt(RecordUtil.convertIntEndian(sqlB.length));
      dos.write(sqlB);
      dos.flush();

      return true;
    } 
    catch (SocketTimeoutException e) {
      e.printStackTrace();

      String data = "";
      data += "Cmd: " + Cmd + "\n";
      data += "userId: " + userId + "\n";
      data += "key: " + key + "\n";
      data += "sqlName: " + sqlName + "\n";
      data += "sqlWhereData: " + sqlWhereData + "\n";
      data += "sqlWhereKind: " + sqlWhereKind + "\n";
      data += "sqlWhereData: " + sqlWhereData + "\n";
      data += "chatLineKey: " + chatLineKey + "\n";
      data += "dbkind: " + dbkind + "\n";
      data += "rowCount: " + rowCount + "\n";
      data += "rowOrPage: " + rowOrPage + "\n";
      data += "sqlSize: " + sqlSize + "\n";
      data += "Exception: " + e.getMessage() + "\n";

      String className = Thread.currentThread().getStackTrace()[2].getClassName();
      className = className.substring(className.lastIndexOf(".") + 1);
      String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
      int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();

      logger.info(className + "." + methodName + "():" + lineNumber + "\nmessage: " + data);
      msg = e.getMessage();
    } 
    catch (IOException e) {
      e.printStackTrace();

      String data = "";
      data += "Cmd: " + Cmd + "\n";
      data += "userId: " + userId + "\n";
      data += "key: " + key + "\n";
      data += "sqlName: " + sqlName + "\n";
      data += "sqlWhereData: " + sqlWhereData + "\n";
      data += "sqlWhereKind: " + sqlWhereKind + "\n";
      data += "sqlWhereData: " + sqlWhereData + "\n";
      data += "chatLineKey: " + chatLineKey + "\n";
      data += "dbkind: " + dbkind + "\n";
      data += "rowCount: " + rowCount + "\n";
      data += "rowOrPage: " + rowOrPage + "\n";
      data += "sqlSize: " + sqlSize + "\n";
      data += "Exception: " + e.getMessage() + "\n";

      String className = Thread.currentThread().getStackTrace()[2].getClassName();
      className = className.substring(className.lastIndexOf(".") + 1);
      String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
      int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();

      logger.info(className + "." + methodName + "():" + lineNumber + "\nmessage: " + data);
      msg = e.getMessage();
    }

    // Both failure branches converge here, reconnect, and return false.
    Util.reconnectSocketServer("BaseRecord", msg);

    return false;
  }
  
  // sqlWhereData 뒤에 extra 바이트를 붙여 전송
  public boolean sndRecordWithExtra(DataOutputStream dos, byte[] extra)
  {
    // Same layout as sndRecord; only sqlWhereData is encoded differently, through
    // stringTobyteArrayWithExtra together with the caller's bytes.
    String msg = null;
    byte[] userIdB       = RecordUtil.stringTobyteArray(userId,       51, 0);
    byte[] keyB          = RecordUtil.stringTobyteArray(key,		  129, 0);
    byte[] sqlNameB      = RecordUtil.stringTobyteArray(sqlName,      101, 0);
    // The combined array's real length feeds Size, so the extra bytes are counted; if this array
    // comes back 513 + k bytes long and the rest have their widths, Size is 873 + k.
    byte[] sqlWhereDataB = RecordUtil.stringTobyteArrayWithExtra(sqlWhereData, extra, 513, 0);
    byte[] sqlWhereKindB = RecordUtil.stringTobyteArray(sqlWhereKind, 51, 845);
    Size = 8 + userIdB.length + keyB.length + sqlNameB.length +
           sqlWhereDataB.length + sqlWhereKindB.length + 4*5;
    
    try
    {
      dos.writeInt(RecordUtil.convertIntEndian(Cmd));
      dos.writeInt(RecordUtil.convertIntEndian(Size));
      dos.write(userIdB);			
      dos.write(keyB);
      dos.write(sqlNameB);
      dos.write(sqlWhereDataB);
      dos.write(sqlWhereKindB);
      dos.writeInt(RecordUtil.convertIntEndian(dbkind));
      dos.writeInt(RecordUtil.convertIntEndian(rowCount));
      dos.writeInt(RecordUtil.convertIntEndian(rowOrPage));
      dos.writeInt(RecordUtil.convertIntEndian(dmlkind));
      // sqlSize is still sent exactly as the caller set it; nothing here adjusts it for the extra
      // bytes.
      dos.writeInt(RecordUtil.convertIntEndian(sqlSize));
      dos.flush();
      
      return true;
    }
    catch(SocketTimeoutException e)
    {
      e.printStackTrace();
    
      String data = "";
      data += "Cmd: " + Cmd + "\n";
      data += "userId: " + userId + "\n";
      data += "key: " + key + "\n";
      data += "sqlName: " + sqlName + "\n";
      data += "sqlWhereData: " + sqlWhereData + "\n";
      data += "sqlWhereKind: " + sqlWhereKind + "\n";
      data += "sqlWhereData: " + sqlWhereData + "\n";
      data += "chatLineKey: " + chatLineKey + "\n";
      data += "dbkind: " + dbkind + "\n";
      data += "rowCount: " + rowCount + "\n";
      data += "rowOrPage: " + rowOrPage + "\n";
      data += "sqlSize: " + sqlSize + "\n";
      data += "Exception: " + e.getMessage() + "\n";
      
      String className = Thread.currentThread().getStackTrace()[2].getClassName();
      className = className.substring(className.lastIndexOf(".") + 1);
      String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
      int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();

      logger.info(className + "." + methodName + "():" + lineNumber + "\nmessage: " + data);
      msg = e.getMessage();
    }
    catch(IOException e)
    {
      e.printStackTrace();

      String data = "";
      data += "Cmd: " + Cmd + "\n";
      data += "userId: " + userId + "\n";
      data += "key: " + key + "\n";
      data += "sqlName: " + sqlName + "\n";
      data += "sqlWhereData: " + sqlWhereData + "\n";
      data += "sqlWhereKind: " + sqlWhereKind + "\n";
      data += "sqlWhereData: " + sqlWhereData + "\n";
      data += "chatLineKey: " + chatLineKey + "\n";
      data += "dbkind: " + dbkind + "\n";
      data += "rowCount: " + rowCount + "\n";
      data += "rowOrPage: " + rowOrPage + "\n";
      data += "sqlSize: " + sqlSize + "\n";
      data += "Exception: " + e.getMessage() + "\n";
      
      String className = Thread.currentThread().getStackTrace()[2].getClassName();
      className = className.substring(className.lastIndexOf(".") + 1);
      String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
      int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();

      logger.info(className + "." + methodName + "():" + lineNumber + "\nmessage: " + data);
      msg = e.getMessage();
    }

    // Shared failure exit: reconnect with the saved message, then return false.
    Util.reconnectSocketServer("BaseRecord", msg);
  
    return false;
  }	

	/**
	 * Like the sql-trailer variant, but appends the fixed text MSG_SALERT, with its byte count
	 * written where sqlSize would go.
	 */
	public boolean sndRecordForSamsungMessage(DataOutputStream dos) {
		String msg = null;
		byte[] userIdB       = RecordUtil.stringTobyteArray(userId,       51, 0);
		byte[] keyB          = RecordUtil.stringTobyteArray(key,          129, 0);
		byte[] sqlNameB      = RecordUtil.stringTobyteArray(sqlName,      101, 0);
		byte[] sqlWhereDataB = RecordUtil.stringTobyteArray(sqlWhereData, 513, 0);
		byte[] sqlWhereKindB = RecordUtil.stringTobyteArray(sqlWhereKind, 51, 845);
		// The width is the literal's byte length from getBytes() in the platform charset; for
		// these ten single-byte characters that is 10, so Size is 873 + 10 = 883 when the other
		// arrays have their widths.
		byte[] salertB = RecordUtil.stringTobyteArray("MSG_SALERT",  "MSG_SALERT".getBytes().length, 845);

		Size = 8 + userIdB.length + keyB.length + sqlNameB.length +
				sqlWhereDataB.length + sqlWhereKindB.length + 4*5 + salertB.length;

		try	{
			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(Size));
			dos.write(userIdB);			
			dos.write(keyB);
			dos.write(sqlNameB);
			dos.write(sqlWhereDataB);
			dos.write(sqlWhereKindB);
			dos.writeInt(RecordUtil.convertIntEndian(dbkind));
			dos.writeInt(RecordUtil.convertIntEndian(rowCount));
			dos.writeInt(RecordUtil.convertIntEndian(rowOrPage));
			dos.writeInt(RecordUtil.convertIntEndian(dmlkind));
			// The prefix is salertB.length, which matches both the bytes written next and the last
			// Size term.
			dos.writeInt(RecordUtil.convertIntEndian(salertB.length));
			dos.write(salertB);
			dos.flush();
			// Returns right after the flush, so the reconnect below runs only on failure.
			return true;
		}
		catch(SocketTimeoutException e) {
			e.printStackTrace();

			String data = "";
			data += "Cmd: " + Cmd + "\n";
			data += "userId: " + userId + "\n";
			data += "key: " + key + "\n";
			data += "sqlName: " + sqlName + "\n";
			data += "sqlWhereData: " + sqlWhereData + "\n";
			data += "sqlWhereKind: " + sqlWhereKind + "\n";
			data += "sqlWhereData: " + sqlWhereData + "\n";
			data += "chatLineKey: " + chatLineKey + "\n";
			data += "dbkind: " + dbkind + "\n";
			data += "rowCount: " + rowCount + "\n";
			data += "rowOrPage: " + rowOrPage + "\n";
			data += "sqlSize: " + sqlSize + "\n";
			data += "Exception: " + e.getMessage() + "\n";

			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();

			logger.info(className + "." + methodName + "():" + lineNumber + "\nmessage: " + data);
			msg = e.getMessage();
		}
		catch(IOException e) {
			e.printStackTrace();

			String data = "";
			data += "Cmd: " + Cmd + "\n";
			data += "userId: " + userId + "\n";
			data += "key: " + key + "\n";
			data += "sqlName: " + sqlName + "\n";
			data += "sqlWhereData: " + sqlWhereData + "\n";
			data += "sqlWhereKind: " + sqlWhereKind + "\n";
			data += "sqlWhereData: " + sqlWhereData + "\n";
			data += "chatLineKey: " + chatLineKey + "\n";
			data += "dbkind: " + dbkind + "\n";
			data += "rowCount: " + rowCount + "\n";
			data += "rowOrPage: " + rowOrPage + "\n";
			data += "sqlSize: " + sqlSize + "\n";
			data += "Exception: " + e.getMessage() + "\n";

			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();

			logger.info(className + "." + methodName + "():" + lineNumber + "\nmessage: " + data);
			msg = e.getMessage();
		}

		// Last failure exit of the class: request a reconnect with the saved message, then report
		// false.
		Util.reconnectSocketServer("BaseRecord", msg);

		return false;
	}
}
