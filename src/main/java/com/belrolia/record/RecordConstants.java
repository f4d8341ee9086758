/*
 * Holds the numeric message codes and fixed values shared across the record package; the class has
 * no methods or state, only public static final values. Codes are grouped into ranges, each near a
 * base such as NS_BASE 4000 or CHAT_DATA_BASE 15000. Many codes are written as base plus offset,
 * so NS_CONNECT resolves to 4000+6 = 4006, while others in the same range are plain literals that
 * would not move if a base changed. All values are compile-time constants, so Java copies them
 * into each class that reads them, and those classes keep the old value until they are rebuilt.
 */
package com.belrolia.record;

public class RecordConstants {
	//packet
	public static final int CS_BASE						=13000;
	/**
	 * DS codes mix both styles: DS_CHECK_SERVER is 3000+5 = 3005, while DS_CHANGE_PASSWORD and the
	 * handshake codes are literals in the 3000s that never refer to DS_BASE.
	 */
	public static final int DS_BASE						=3000;
	public static final int SB_BASE						=5000;
	public static final int FS_BASE						=7000;
	/**
	 * None of the PS request codes further down refer to PS_BASE; they are literals between 6005
	 * and 6999.
	 */
	public static final int PS_BASE						=6000;
	/**
	 * LINK_ALERT and its siblings are the literals 9001, 9002, 9004 and 9005 rather than LINK_BASE
	 * offsets, so they stay put if this value changes.
	 */
	public static final int LINK_BASE					=9000;

	/**
	 * At 99999 this sits above every range in the class, the highest of which ends at 25099.
	 */
	public static final int TCP_KEEPALIVE				=99999;
	
	
	/**
	 * Every NS_ int below is NS_BASE plus an offset, e.g. NS_MOBILE_UPGRADE_DISCONNECT is 4000+777
	 * = 4777; the offsets are unique but not declared in order, so search the whole list before
	 * adding a new one.
	 */
	public static final int NS_BASE						=4000;
	public static final int NS_CONNECT					=NS_BASE+6;
	public static final int NS_GET_LEAVE_MSG			=NS_BASE+13;
	public static final int NS_SEND_MSG					=NS_BASE+11;
	public static final int NS_RECV_MSG					=NS_BASE+12;
	public static final int NS_CHANGE_STATE				=NS_BASE+10;
	public static final int NS_EXTENT_STATE				=NS_BASE+51;
	public static final int NS_END_LEAVE_MSG			=NS_BASE+16;
	public static final int NS_MOBILE_DISCONNECT		=NS_BASE+7;
	public static final int NS_MOBILE_BACKGROUND		=NS_BASE+601;
	public static final int NS_MOBILE_FORGROUND			=NS_BASE+602;
	public static final int NS_FREEZE_CHATROOM          =NS_BASE+19;
	public static final int NS_CHANGE_USER              =NS_BASE+54;
	public static final int NS_NOTIFY_FRIENDS			=NS_BASE+78; // 알림설정 추가
	public static final int NS_CHANGE_BUDDY 			=NS_BASE+610;
	public static final int NS_STATE_LIST 				=NS_BASE+110;	//대기자 목록
	public static final int NS_MOBILE_UPGRADE_DISCONNECT=NS_BASE+777; //모바일 업그레이드 disconnect
    
	public static final int NS_KICK_OUT_BY_END_WORKING = NS_BASE+756;                                                                                                                                                                                                                           
	public static final int NS_LOGOUT_MESSAGE = NS_BASE+751;  
	
	public static final int NS_AUTO_TRANSLATE_SET 		=NS_BASE+758; // 1: 수신할대만 번역, 2:발신할때만번역, 3:양방향 번역, 0:번역안함
	public static final int NS_AUTO_TRANSLATE_STATE 	=NS_BASE+759; // 0: OFF, 1: ON
	public static final int NS_TRANSLATED_FILE_CALLBACK	=NS_BASE+757;
	public static final int NS_CHANGE_MESSAGE_KEYWORD 	=NS_BASE+761; // 0: [keyword:3]message, 1: message, -1:fail
	
	public static final int NS_CHAT_MSG_UNREAD_COUNT = NS_BASE+250; //사용자 단위 메세지 카운팅
	public static final int NS_CHATROOM_UNREAD_COUNT = NS_BASE+249; //사용자 단위 채팅방 건수 카운팅
	public static final int NS_SEND_OK                  =NS_BASE+98;
	/**
	 * Unlike the NS_ ids around it, this is the String "0" rather than an int, so it cannot be
	 * compared with them as a number.
	 */
	public static final String NS_CONNECT_OK 			="0";	 // 접속 성공
	
	
	public static final int NS_FILE_INFO            	=NS_BASE+45; 	//파일 다운로드 상세정보 추가
	public static final int NS_CANCEL_MSG		 		=NS_BASE+25; 
	
	public static final int NS_DELETE_NOTE_MSG 			=NS_BASE+26; //쪽지 스레드삭제
	public static final int NS_CONFIRM_MSG              =NS_BASE+18;
	public static final int NS_SEND_CONFIRM_MSG         =NS_BASE+99;
	public static final int NS_CHAT_LINE_KEY            =NS_BASE+640;
	public static final int NS_CHANGE_ALIAS				=NS_BASE+30;
	public static final int NS_CWALL_FILTER_SEARCH		=NS_BASE+256; // 쪽지함 필터 검색

	public static final int NS_DELETE_USER              =NS_BASE+55;
	public static final int NS_BADGE_COUNT              =NS_BASE+261;
	public static final int NS_ALL_UNREAD_COUNT              =NS_BASE+262;


	public static final int NS_ALL_CONFIRM_OR_DELETE  	=NS_BASE+272;  //전체 확인/삭제 API
	public static final int NS_ALERT_CONFIRM  			=NS_BASE+645;  //알림 확인 API
	public static final int NS_ALERT_DELETE  			=NS_BASE+646;  //알림 삭제 API

	public static final int NS_CHAT_LIST_REFRESH  		= NS_BASE + 762; //리스트를 가져오지 않고 새로고침만 하는 API
	

	public static final int DS_GET_BUDDY_MEMORY			=DS_BASE+19;
	public static final int DS_GET_BUDDY_DATA			=DS_BASE+20;
	public static final int DS_SAVE_BUDDY_DATA			=DS_BASE+22;
	public static final int DS_CHECK_SERVER				=DS_BASE+5;
	public static final int DS_DUP_CHECK				=DS_BASE+6;
	
	/**
	 * A plain setting value rather than a packet code, so it stands outside the base-plus-offset
	 * numbering.
	 */
	public static final int DEFAULT_KEEP_ALIVE_TIME   		=	 15;
	
	/**
	 * These five resolve to 3091 through 3095 in declaration order.
	 */
	public static final int DS_UPGRADE_CHECK            =DS_BASE+91;
	public static final int DS_UPGRADE_CHANGE           =DS_BASE+92;
	public static final int DS_GET_SERVER_INFO          =DS_BASE+93;
	public static final int DS_GET_RULES                =DS_BASE+94;
	public static final int DS_GET_VERSION_INFO         =DS_BASE+95;
	/**
	 * Literal values, not DS_BASE offsets; DS_CHANGE_MESSAGE_KEYWORD and DS_GET_MESSAGE_KEYWORD
	 * take 3430 and 3431 as an adjacent pair.
	 */
	public static final int DS_CHANGE_PASSWORD 			=3400;
	public static final int DS_CHANGE_MESSAGE_KEYWORD 	=3430;
	public static final int DS_GET_MESSAGE_KEYWORD 		=3431;
	
	//handshake
	public static final int DS_HANDSHAKE			     =3300;
	/**
	 * The session codes 3301 to 3303 follow DS_HANDSHAKE's 3300 one by one.
	 */
	public static final int DS_SESSION_USER		         =3301;	
	public static final int DS_GET_SESSION_USER	         =3302;
	public static final int  DS_SET_SESSION               =3303;	
	//handshake error code
	public static final int DS_NO_USERID                 =3004;
	public static final int DS_NO_CHALLENGE              =3002;
	public static final int DS_SUCCESS                   =3003;
	public static final int DS_DUP_USER                  =3099;

	/**
	 * The literal 3021 falls between DS_GET_BUDDY_DATA (3000+20) and DS_SAVE_BUDDY_DATA (3000+22),
	 * so that offset 21 is already used.
	 */
	public static final int  DS_GET_BUDDY_DATA_OK         =3021;
	/**
	 * CS codes are all literals in the 13000s; none is written as CS_BASE plus an offset.
	 */
	public static final int CS_PASSWORD_CHANGE_TERM_EXPIRE 				=13046;
	public static final int CS_WRONG_PASSWORD_RESTRICT 					=13045;
	public static final int CS_CERTIFY					=13001;
	public static final int CS_SUCCESS					=13002;
	public static final int CS_NOT_CONNECT				=13003;
	public static final int CS_NO_USERID				=13004;
	public static final int CS_WRONG_PASSWORD			=13005;
	public static final int CS_NOT_DB_CONNECT			=13006;
	public static final int CS_ERROR            		=13007;
	public static final int CS_QUERY_ERROR              =13008;

	/**
	 * A run of seven consecutive codes, 13010 to 13016; 13009 is not assigned in this class.
	 */
	public static final int CS_ERROR10 =13010;
	public static final int CS_ERROR11 =13011;
	public static final int CS_ERROR12 =13012;
	public static final int CS_ERROR13 =13013;
	public static final int CS_ERROR14 =13014;
	public static final int CS_ERROR15 =13015;
	public static final int CS_ERROR16 =13016;
	
	public static final int CS_NO_MOBILE    =13088; // cs server에 모바일 단말 정보가 없습니다.
	/**
	 * Busy codes sit at the top of their ranges: 13099 here, 7999 for FS, 6999 for PS and 25099
	 * for fetch.
	 */
	public static final int CS_SERVER_BUSY    =13099; // 서버가 혼잡합니다.
	public static final int CS_WRONG_PASSWORD_LOCK 						=13036;
	public static final int CS_UNACCEPTABLE_IP 							=13038;
	
	public static final int CS_NOT_AUTHORIZED                           =13037;
	public static final int CS_LOGIN_TERM_EXPIRE						=13047;
	public static final int CS_END_WORK									=13056;

	public static final int CS_DEFAULT_PASSWORD							=13060;
	
	//file
	public static final int FS_LOGINREADY				=7001;	
	/**
	 * Upload steps resolve to 7002 through 7005 from FS_BASE, while FS_LOGINREADY just above is
	 * the literal 7001.
	 */
	public static final int FS_UPLOADFILE		=FS_BASE+2;
	public static final int FS_UPLOADREADY		=FS_BASE+3;
	public static final int FS_UPLOADSEND		=FS_BASE+4;
	public static final int FS_UPLOADEND		=FS_BASE+5;
	/**
	 * From here the FS codes are literals that continue the sequence, 7006 through 7012 for
	 * FS_LOGOUT, and do not follow FS_BASE.
	 */
	public static final int FS_DOWNLOADFILE	=	 7006;
	public static final int FS_DOWNLOADREADY	=	 7007;
	public static final int FS_DOWNLOAD			=	 7008;
	public static final int FS_DOWNLOADSEND	=	 7009;
	public static final int FS_DOWNLOADOK		=	 7010;
	public static final int FS_DOWNLOADEND	=	 7011;
	public static final int FS_LOGOUT				=7012;

	/**
	 * Declared before 7013 and 7014, so the file order of FS codes is not their numeric order.
	 */
	public static final int FS_COUNT_UPGRADE	=	 7018;

	public static final int FS_GET_UPGRADE_DATA			=7013;
	public static final int FS_PUT_UPGRADE_DATA			=7014;
	/**
	 * A pair of adjacent literals, 7050 and 7051.
	 */
	public static final int FS_DOWNLOAD_URL_DOCUMENT	=7050;
	public static final int FS_REMOVE_URL_DOCUMENT	=7051;
	
	public static final int FS_NO_KEY_HANDLER	=	 7020;

	public static final int FS_SERVER_BUSY	=	 7999;

	//Fetch
	public static final int FETCH_BASE				=25000;
	
	/**
	 * Fetch codes are literals in the 25000s and do not refer to FETCH_BASE.
	 */
	public static final int FETCH_NO_SQL         =25001;
	public static final int FETCH_CHAT_LINEKEY   =25022;
	public static final int FETCH_CHAT_UNREAD_USERS = 25023;      ///채팅 안읽은 유저 알림 기능
	/**
	 * Though listed among the fetch codes, these three are in the FS 7000s: file request 7450,
	 * history 7451, text request 7452.
	 */
	public static final int FS_TEXT_TRANSLATE_REQ      	=7452;
	public static final int FS_FILE_TRANSLATE_REQ      	=7450;
	public static final int FS_FILE_TRANSLATE_HISTORY  	=7451;
	
	/**
	 * The four success codes run 25002 to 25005 in select, insert, update, delete order.
	 */
	public static final int FETCH_SELECT_SUCCESS =25002;
	public static final int FETCH_INSERT_SUCCESS =25003;
	public static final int FETCH_UPDATE_SUCCESS =25004;
	public static final int FETCH_DELETE_SUCCESS =25005;
	
	public static final int FETCH_NOT_DB_CONNECT =25009;
	public static final int FETCH_ERROR          =25010;
	public static final int FETCH_QUERY_ERROR    =25011;
	public static final int FETCH_SQL_REQUEST    =25014;

	public static final int FETCH_NO_DATA        =25016;
	public static final int FETCH_BUSY           =25099;
	
	//chat
	
	public static final int SB_CHAT_DATA		=SB_BASE+3;	
	/**
	 * SB codes are SB_BASE offsets: SB_CHAT_DATA above is 5003, this one 5010 and
	 * SB_ATTEND_CHATROOM 5012.
	 */
	public static final int SB_CHAT_USER_CHANGE =SB_BASE+10;
	public static final int SB_ATTEND_CHATROOM	=SB_BASE+12;
	/**
	 * CHAT_DATA is 0 and not an offset from CHAT_DATA_BASE, so it cannot clash with the 15000
	 * range below.
	 */
	public static final int CHAT_DATA			=0;
	/**
	 * Chat ids are CHAT_DATA_BASE plus unique offsets from 1 to 779, giving 15001 to 15779; they
	 * are not declared in order, e.g. CHAT_DATA_REJECT_VIDEO at +10 is listed after +11 and +12.
	 */
	public static final int CHAT_DATA_BASE			=15000;
	public static final int CHAT_READ_OK  =CHAT_DATA_BASE+31;
	public static final int CHAT_REMOTE_ACCEPT			=CHAT_DATA_BASE+13;
	public static final int CHAT_REMOTE_REJECT			=CHAT_DATA_BASE+14;
	public static final int CHAT_REMOTE_REQUEST			=CHAT_DATA_BASE+15;
	public static final int CHAT_REMOTE_END			    =CHAT_DATA_BASE+120;
	public static final int CHAT_REMOTE_CANCEL			=CHAT_DATA_BASE+121;
	public static final int CHAT_RECV_FILE			    =CHAT_DATA_BASE+35;
	
	/**
	 * Freeze takes 15100, then the voice alert, close and cancel codes 15101 to 15103 and the
	 * video codes 15104 to 15106.
	 */
	public static final int CHAT_ROOM_FREEZE			=CHAT_DATA_BASE+100;
	public static final int CHAT_DATA_SIP_VOICE_ALERT			=CHAT_DATA_BASE+101;
	public static final int CHAT_DATA_SIP_VOICE_CLOSE			=CHAT_DATA_BASE+102;
	public static final int CHAT_DATA_SIP_VOICE_CANCEL			=CHAT_DATA_BASE+103;
	public static final int CHAT_DATA_SIP_VIDEO_ALERT			=CHAT_DATA_BASE+104;
	public static final int CHAT_DATA_SIP_VIDEO_CLOSE			=CHAT_DATA_BASE+105;
	public static final int CHAT_DATA_SIP_VIDEO_CANCEL			=CHAT_DATA_BASE+106;
	
	public static final int CHAT_ADD_USER			=CHAT_DATA_BASE+1;
	public static final int CHAT_DEL_USER			=CHAT_DATA_BASE+2;
	public static final int CHAT_DATA_START_CHAT	=CHAT_DATA_BASE+3;
	public static final int CHAT_DATA_START_TYPE	=CHAT_DATA_BASE+4;
	public static final int CHAT_DATA_END_TYPE		=CHAT_DATA_BASE+5;
	public static final int CHAT_DATA_NO_CHAT		=CHAT_DATA_BASE+6;
	public static final int CHAT_DATA_REJECT_CHAT	=CHAT_DATA_BASE+7;
	public static final int CHAT_DATA_STOP_VIDEO	=CHAT_DATA_BASE+8;
	public static final int CHAT_DATA_ATTEND_VIDEO	=CHAT_DATA_BASE+9;
	public static final int CHAT_DATA_INVITE_VIDEO	=CHAT_DATA_BASE+11;
	public static final int CHAT_DATA_DISABLE_VIDEO	=CHAT_DATA_BASE+12;
	public static final int CHAT_DATA_REJECT_VIDEO	=CHAT_DATA_BASE+10;
	public static final int CHAT_DATA_DISCONNECT_DEST	=CHAT_DATA_BASE+16;
	public static final int CHAT_DATA_END_CHAT			=CHAT_DATA_BASE+17;
	public static final int CHAT_DATA_CHANG_PIC			=CHAT_DATA_BASE+18;
	public static final int CHAT_DATA_NUDGE_CHAT		=CHAT_DATA_BASE+20;
	public static final int CHAT_DATA_PS_ERROR			=CHAT_DATA_BASE+19;
	public static final int CHAT_DATA_NO_SEND_DATA		=CHAT_DATA_BASE+21;
	public static final int CHAT_DATA_RECV_OK			=CHAT_DATA_BASE+22;
	public static final int CHAT_DATA_FILE_SECURE       =CHAT_DATA_BASE+95;
	public static final int CHAT_DATA_NEW_CHAT          =CHAT_DATA_BASE+30;
	public static final int CHAT_CHANGE_TITLE           =CHAT_DATA_BASE+37;
	public static final int CHAT_DATA_VIDEO_MEETING     =CHAT_DATA_BASE+779;
	public static final int CHAT_DELETE_LINE     =CHAT_DATA_BASE+39;     // 채팅 서버에서 채팅방 라인을 지운다.
	public static final int CHAT_DELETE_LINE_ALL =CHAT_DATA_BASE+40;
	public static final int CHAT_DATA_SET_ZERO_CHAT_LIST  =CHAT_DATA_BASE+89; 

	/**
	 * Adjacent codes 15050 and 15051.
	 */
	public static final int CHAT_OUT_ROOM_DONT_HAVE_TITLE  =CHAT_DATA_BASE+50; 
	public static final int CHAT_OUT_ROOM_HAVE_TITLE 	    =CHAT_DATA_BASE+51;

	/**
	 * The three poll codes take 15108 to 15110.
	 */
	public static final int CHAT_DATA_POLL_CREATED  =CHAT_DATA_BASE+108;
	public static final int CHAT_DATA_POLL_DELETED  =CHAT_DATA_BASE+109;
	public static final int CHAT_DATA_POLL_COMPLETED  =CHAT_DATA_BASE+110;
	//link
	public static final int LINK_ALERT			=9001;
	public static final int LINK_ALERT_SHOWPOPUP=9002;
	public static final int LINK_ALERT_TALK  	=9004;
	public static final int LINK_ALERT_TALK_NEW  	=9005;
	
	//CWALL
	public final static int CONST_CWALL_MESSAGE_SIZE=4;
	/**
	 * CONST_CWALL_MESSAGE_SIZE and these four values all equal 4 but are separate constants, so
	 * changing one leaves the others unchanged.
	 */
	public final static int CONST_CWALL_RECVIDS     =4;
	public final static int CONST_CWALL_RECVIDS_SIZE=4;
	public final static int CONST_CWALL_BLOCKRECVIDS     =4;
	public final static int CONST_CWALL_BLOCKRECVIDS_SIZE=4;
	public final static int CONST_CWALL_SENDGUBUN         =8;
	public final static int CONST_CWALL_SENDID            =60;
	/**
	 * The CWALL, file-translate and docviewer pairs all hold "note" and "chat", so a value from
	 * one pair is equal to the matching value from another.
	 */
	public final static String CONST_CWALL_SENDGUBUN_NOTE ="note";
	public final static String CONST_CWALL_SENDGUBUN_CHAT ="chat";
	
	public final static String CONST_FILE_TRANSLATE_GUBUN_NOTE ="note";
	public final static String CONST_FILE_TRANSLATE_GUBUN_CHAT ="chat";
	
	public final static String CONST_DOCVIEWER_GUBUN_NOTE ="note";
	public final static String CONST_DOCVIEWER_GUBUN_CHAT ="chat";
	
	//constants
	public final static int CONST_ALERT_USERID             =60;
	public final static int CONST_OLD_IP                   =15;
	public final static int CONST_NONFIX                   =0; 
	public final static int CONST_KEY                      =70;
	public final static int CONST_PUKCERTKEY               =512;
	public final static int CONST_CHAT_LINE_KEY            =128;
	public final static int CONST_CHAT_ROOM_KEY            =128;
	public final static int CONST_ENCRYPT                  =128;
	public final static int CONST_DEST_GUBUN               =2;
	public final static int CONST_USERID                   =50;
	public final static int CONST_USERPWD                  =100;
	public final static int CONST_SUBJECT                  =200;
	public final static int CONST_USERNAME                  =100;
	public final static int CONST_IP                       =50;
	public final static int CONST_GROUP_CODE               =20;
	public final static int CONST_ORG_GROUP_CODE               =10;
	public final static int CONST_SESSION                  =32;
	/**
	 * Defined through CONST_SESSION, so both are 32 and change together.
	 */
	public final static int CONST_CHALLENGE                =CONST_SESSION;
	public final static int CONST_DOMAIN                   =50;
	public final static int CONST_CONNECT_TIME             =14;
	public final static int CONST_LINK_KEY                 =60;
	public final static int CONST_LINK_OPTION              =100;
	
	public final static int CONST_LINK_SYSTEM_NAME         =40; //App 대표명
	
	public final static int CONST_LINK_ACTION              =50;
	/**
	 * The pattern in this line's note has 19 characters, one fewer than this value.
	 */
	public final static int CONST_LINK_RECV_TIME           =20;     //수신시간 은 yyyyMMddHHmiss_SSSS형태로 등록해야 한다.
	
	public final static int CONST_RES_DATE                 =15;
	public final static int CONST_SEND_DATE                 =15;
	public final static int CONST_DATE                 =20;
	public final static int CONST_DATALENGTH                 =4095;
	public final static int CONST_FONTNAME                  =100; //폰트 이름 길이.
	
	/**
	 * Four independent values; CONST_SQL_KEY matches CONST_CHAT_LINE_KEY and CONST_ENCRYPT at 128
	 * only by number.
	 */
	public final static int CONST_SQL_KEY                    =128;
	public final static int CONST_SQL_NAME                   =100;
	public final static int CONST_SQL_DATA                   =512;
	public final static int CONST_SQL_FIELD                   =50;
	
	public final static int CONST_GUBUN                   =10;
    
	/**
	 * "ALL" is a prefix of "ALL-GROUP", so a prefix test for the first also matches the second,
	 * while equals tells them apart.
	 */
	public static final String PS_GET_CONDITION_TYPE_NAME = "NAME";
	public static final String PS_GET_CONDITION_TYPE_ID = "ID";
	public static final String PS_GET_CONDITION_TYPE_ALL = "ALL";
	public static final String PS_GET_CONDITION_TYPE_ALL_GROUP = "ALL-GROUP";
	public static final String PS_GET_CONDITION_TYPE_VIEW_GROUP = "VIEW-GROUP";

	/**
	 * A single "|"; passed bare to String.split it acts as a regex alternation of two empty
	 * patterns and splits between every character, so it must be quoted there.
	 */
	public static final String PS_GET_CONDITION_DEL = "|";
	
	// PS
	public static final int PS_GET_CONDICTION 			=6007;
	/**
	 * PS request codes are literals and not in declaration order, ranging from 6005 up to 6105.
	 */
	public static final int PS_GET_CONDICTION_CESCO 	=6008;
	public static final int PS_GET_BASE_CLASS 			=6009;
	public static final int PS_GET_BASE_CLASS_CESCO 	=6010;
	public static final int PS_GET_CHILD_CLASS 			=6013;
	public static final int PS_GET_USERS_INFO 			=6005;
	/**
	 * The literal 6105 is exactly 100 above PS_GET_USERS_INFO's 6005.
	 */
	public static final int PS_GET_USERS_INFO_LZ4 			=6105;
	public static final int PS_GET_CLASS_USER			=6030;
	public static final int PS_GET_CLASS_USER_NODE		=6031;
	public static final int PS_SERVER_BUSY              =6999;
	/**
	 * Both are text values rather than numeric codes; MOBILE_SESSION is the four-character string
	 * "1111", not the number 1111.
	 */
	public static final String MOBILE_SESSION           ="1111";
	public static final String MOBILE_SB_IP             ="MOBILE";
	
}
