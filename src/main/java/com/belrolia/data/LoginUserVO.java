/*
 * Holds the signed-in user's identity, session values and the many rule settings the server sends,
 * all in one process-wide object reached through sharedInstance. Other code writes the rules
 * through setters (or straight into the public fields) and reads them back through getters.
 * ruleInit, also run by reset, puts only a subset of the rules back to their defaults and empties
 * the black list and search org codes. A few methods combine fields instead of returning one: the
 * user-state label lookups, the prohibited-word scans, the file-attach check, the
 * encryption-method string and the Twigfarm and video-meeting checks.
 */
package com.belrolia.data;

import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.UCACryptlib;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The class declares no constructor, so the implicit public one exists and new LoginUserVO() gives
 * an object separate from the one sharedInstance returns; rule values set on one are not seen by
 * the other.
 */
public class LoginUserVO {

	/**
	 * Returned unchanged by getUserId; being public, callers may also assign it directly without
	 * going through any setter.
	 */
	public String loginID;
	public String loginPassword;
	
	public boolean udAbsenceMsg;
	
	public String userDelimiter = "";
	
	/**
	 * Created eagerly when the class is loaded, so sharedInstance never returns null and every
	 * caller of it reads and writes the same fields.
	 */
	private static final LoginUserVO loginUserVO = new LoginUserVO();
	public static LoginUserVO sharedInstance() {
		return loginUserVO;
	}
	
	public String		userRule = "";
	public String		uPublicKey = "";
	public String		uChallenge = "";
	/**
	 * Read by getRuleEncrypt2MethodAndKey as the third argument to UCACryptlib.ucaEncrypt, so it
	 * should hold the current session value before that method is called; setUSession and a direct
	 * write to this public field both end up here.
	 */
	public String		uSession = "";
	
	/**
	 * Public and also reachable through getBuddyVo/setBuddyVo; getUserState dereferences it
	 * without a null check, while getUserName and hasOtherCompanyFileReceivePermission tolerate
	 * null.
	 */
	public BuddyVO buddyVo;
	private OrgVO homeorgVo;
	private ArrayList<OrgVO> orgList;
	private ArrayList	orgbuddyList;
	
	/**
	 * Used as a set of buddy IDs: only the keys matter, and each value is a fresh Object so that a
	 * present key never maps to null.
	 */
	public HashMap<String, Object> blackList = new HashMap();
	
	/**
	 * Stays null until setBandBaseUrl is given a string that java.net.URL accepts.
	 */
	private URL bandBaseUrl;
	private String bandHost;
	
	private boolean activateBand;
		
	/**
	 * Replaces the whole black list with the IDs in a pipe-separated string. The old entries are
	 * cleared first, so parsing "a|b" after "c" leaves exactly a and b. If the argument is null,
	 * the clear has already run when split throws, the exception is caught and printed, and the
	 * list is left empty.
	 */
	public void parseBlackList(String blackListStr) {
			
		try {
			blackList.clear();
				
			// split takes a regular expression, and a bare pipe would mean alternation, so the
			// character class matches the literal pipe; "a|b|c" yields a, b and c. Trailing empty
			// pieces are dropped by String.split, and repeated IDs collapse into one key.
			String[] list = blackListStr.split("[|]");
				
			for(String buddyId: list) {
				// The value is never read; isBlackList only tests whether get returns non-null,
				// which a new Object guarantees for every stored key.
				blackList.put(buddyId, new Object());
			}
				
		} catch(Exception e) {
			e.printStackTrace();
		}	
	}	

	/**
	 * Returns true only when buddyId is a key put in by parseBlackList. HashMap allows a null key,
	 * so a null buddyId simply returns false here.
	 */
	public boolean isBlackList(String buddyId) {
			
		// An empty map short-circuits to false, the same answer the lookup would give.
		if(blackList.size() == 0) return false;
			
		return (blackList.get(buddyId) != null ? true:false);
	}

/////////////////////////////////
// 업무기능Rule
//
	private boolean 		ruleChat1CanCallChat		= false;
	/**
	 * Defaults to 0 and is stored as given by the setter; nothing here checks its range.
	 */
	private int 			ruleChat2MaxChatUser		= 0;
	private boolean 		ruleChat10CanChatOff		= false;
    /**
     * Starts null; ruleInit or setRuleChat12Prohibit must assign a list before
     * containChatProhibitWord runs, because that method iterates it without a null check.
     */
    private ArrayList<String>	ruleChat12Prohibit		= null;
    private boolean 		ruleChat17SaveLocalDB		= true;
    private boolean			ruleChat2CanTransfer		= false;
    private boolean			ruleMsg1CanTransfer			= false;
    private boolean			ruleChat31ChatListLZ4		= false;
    private boolean			ruleChat33DeleteChat		= false;
    private boolean			ruleChat34DeleteChatForMe	= false;
    private boolean 	    ruleUser116AlramLink 		= false;
    private boolean 	    ruleUser118ChannelBrowser 	= false;
    private boolean 	    ruleUser119AlarmLinkInternalBrowser 	= false;
    private boolean 		ruleUser120ExtraChannel1 	= false;
    private boolean 		ruleUser121ExtraChannel2 	= false;
    private String 			ruleUser117ChannelName;
	private boolean			ruleMsg1CanSendMessage		= false;
	private int 			ruleMsg2MaxRecever			= 0;
	private boolean			ruleMsg4DisUserId			= false;
	private boolean			ruleMsg9CanSendToMe			= false;
	private ArrayList<String>	ruleMsg6Prohibit		= null;
	
	private boolean			ruleFile1CanAttach			= false;
	private long	  		ruleFile2MaxAttachSize		= 0;

	private boolean			ruleFuncOrg9				= false;
	private boolean			ruleFuncOrg12				= false;
	private boolean			ruleFuncOrg19				= false;
	private boolean			ruleFuncOrg20				= false;

	/**
	 * Each encryption rule starts as the string "NO"; of these, only ruleEncrypt2Method is
	 * inspected inside this class, by getRuleEncrypt2MethodAndKey.
	 */
	private String			ruleEncrypt2Method			= "NO";
	private String			ruleEncrypt3Method			= "NO";
	private String			ruleEncrypt4Method			= "NO";
	private String			ruleEncrypt5Method			= "NO";
	private String			ruleEncrypt6Method			= "NO";
	private String			ruleEncrypt7Method			= "NO";
	
	/**
	 * Starts at 1 and ruleInit sets it back to 1; the setter stores any int unchanged.
	 */
	private int				ruleURL3Method				= 1;
	private String			ruleURL3ImageURL			= "";
	private String			ruleURL13ChannelURL			= "";
	private String			ruleURL13ChannelURLEnctyptMethod			= "";
	private String			ruleURL25URL			= "";
	private String			ruleURL40TwigfarmURL			= "";
	private String			ruleURL40TwigfarmKEY			= "";
	private String			ruleURL41VideoMeetingApiURL		= "";
	private String			ruleURL41VideoMeetingURL		= "";
	
	private int				ruleComp1CompName			= 1;
	private boolean 		ruleComp20DisplayLangEnable = false;
	private int             ruleComp20DisplayLang       = 0;
    private String          ruleComp20DisplayLangSep    = null;
	private boolean			ruleComp26PasswordChange	= false;
	private boolean			ruleComp15CertiMobile		= false;
	private boolean			ruleComp25UseLoginState		= true;
	private boolean			ruleComp36MobileFile		= false;
	private boolean			ruleComp36MobileFilePreventUpload		= false;
	private boolean			ruleComp36MobileFilePreventDownload		= false;
	private int 			ruleComp39Dbkind			= 2;
	private boolean			ruleComp39DbSupportUTF		= true;
	private boolean			ruleComp39DeleteChatRoomData		= false;
	private boolean			ruleComp50OfflineDontSendChat		= false;
	private boolean			ruleComp60CWallFilterSearch			= false;

	private int 			ruleUser109SortColumn		= 1;
	private int 			ruleUser109SortKind			= 0;
	private boolean			ruleUser110Logout			= false;
	
	private boolean 		ruleUser92ProfilePhotoSave = false;
	private boolean 		ruleUser92ProfilePhotoChange = false;

	private String 			ruleUser6ProfileBigoLabel;
	
	private int ruleUser29keepAliveTime;
	
	private int 			ruleUserSearchPermission    = 0;
	/**
	 * Created once and never reassigned: setRuleUserSearchOrgCode appends to it and ruleInit
	 * clears it in place, so a reference obtained from getRuleUserSearchOrgCode stays live.
	 */
	private ArrayList<String> ruleUserSearchOrgCode = new ArrayList<String>();

	private boolean ruleServerActiveMode = false;
	
	private boolean ruleAlarmDB = false;
	
	/**
	 * One flag per state code 0 to 9, indexed directly by the code. Java initialises them to
	 * false, and they only become true once ruleInit has run.
	 */
	private boolean[] ruleUserStateOnOff = new boolean[10];


	private String ruleRemoteControlServerURL = "";
	private int ruleRemoteControlServerPort = 0;
	private int ruleRemoteControlRemotePort = 0;


	private String ruleFuncCust27Value1 = "";

	private boolean	ruleFuncViewer1 = false;
	private String  ruleFuncViewer1Value1 = "";
	
	private boolean	ruleFuncViewer2 = false;
	private String	ruleFuncViewer2Value1 = "";

	private boolean	ruleFuncViewer3 = false;
	private String	ruleFuncViewer3Value1 = "";


	private boolean ruleFuncConsent2 = false;
	private String	ruleFuncConsent2Value1 = ""; 
	
	private String	ruleFuncMobile100		= "";
	private String	ruleFuncMobile101		= "";

	private boolean ruleFuncMobile20 = false;
	private String	ruleFuncMobile20Value1Url = ""; 
	private String	ruleFuncMobile20Value1Label = ""; 
	private String	ruleFuncMobile20Value2StoreUrl = ""; 

	private boolean ruleFuncMobile21 = false;
	private String	ruleFuncMobile21Value1Url = ""; 
	private String	ruleFuncMobile21Value1Label = ""; 
	private String	ruleFuncMobile21Value2StoreUrl = ""; 

	private boolean ruleFuncMobile22 = false;
	private String	ruleFuncMobile22Value1Url = ""; 
	private String	ruleFuncMobile22Value1Label = ""; 
	private String	ruleFuncMobile22Value2StoreUrl = ""; 


	private boolean ruleFuncMobile23 = false;
	private String	ruleFuncMobile23Value1Url = ""; 
	private String	ruleFuncMobile23Value1Label = ""; 
	private String	ruleFuncMobile23Value2StoreUrl = ""; 


	private boolean ruleFuncMobile24 = false;
	private String	ruleFuncMobile24Value1Url = ""; 
	private String	ruleFuncMobile24Value1Label = ""; 
	private String	ruleFuncMobile24Value2StoreUrl = ""; 


	private boolean ruleFuncMobile25 = false;
	private String	ruleFuncMobile25Value1Url = ""; 
	private String	ruleFuncMobile25Value1Label = ""; 
	private String	ruleFuncMobile25Value2StoreUrl = ""; 

	public boolean ruleFuncMobile6 = false;

	private boolean ruleFuncMobile91 = false;
	private String	ruleFuncPollBaseUrl = "";
	
	private boolean ruleFuncPoll1 = false;
	private String	ruleFuncPoll1Url = "";
	private String	ruleFuncPoll1Option = "";
	private String	ruleFuncPoll1HttpMethod = "";
	private String	ruleFuncPoll1EncryptionMethod = "";
	
	private boolean ruleFuncPoll2 = false;
	private String	ruleFuncPoll2Url = "";
	private String	ruleFuncPoll2Option = "";
	private String	ruleFuncPoll2HttpMethod = "";
	private String	ruleFuncPoll2EncryptionMethod = "";
	
	private boolean ruleFuncMobile2 = false;
	private String	ruleFuncMobile2Label = "";
	private String	ruleFuncMobile2Url = "";

	private boolean ruleFuncMobile3 = false;
	private String	ruleFuncMobile3Label = "";
	private String	ruleFuncMobile3Url = "";

	private boolean ruleFuncMobile4 = false;
	private String	ruleFuncMobile4Label = "";
	private String	ruleFuncMobile4Url = "";

	private boolean ruleFuncUser701 = false;
	private int ruleFuncUser701MaxGroupCount		= 0;
	private int ruleFuncUser701MaxBuddyCount 		= 0;

	/**
	 * Public fields with setters and getters as well; ruleInit does not assign any of the three.
	 */
	public boolean ruleURL42 = false;
	public String ruleURL42MasterAccount = "";
	public String ruleURL42JWTToken = "";
	
	/**
	 * Public lists created once with the object; ruleInit leaves them as they are.
	 */
	public ArrayList<MessageKeywordVO> importantKeywordList = new ArrayList();
	public ArrayList<MessageKeywordVO> blockKeywordList = new ArrayList();


	private boolean ruleFuncProfile1 = false;
	private String	ruleFuncProfile1Label;
	private boolean ruleFuncProfile2 = false;
	private String	ruleFuncProfile2Label;

	/**
	 * Every hide flag defaults to false, and none of them is assigned by ruleInit, so values set
	 * through their setters survive reset.
	 */
	private boolean hideTakePhotoButtonInChatBottom = false;
	private boolean hideSelectPhotoButtonInChatBottom = false;
	private boolean hideTakeVideoButtonInChatBottom = false;
	private boolean hideSelectVideoButtonInChatBottom = false;
	private boolean hideAttachFileButtonInChatBottom = false;
	private boolean hideInviteButtonInChatBottom = false;
	private boolean hideVoiceCallButtonInChatBottom = false;
	private boolean hideDownloadButtonInChatPhoto = false;
	private boolean hideShareButtonInChatPhoto = false;
	private boolean hideInfoButtonInChatPhoto = false;
	private boolean hideGalleryPhotoButtonInMessage = false;
	private boolean hideCameraButtonInMessage = false;
	private boolean hideGalleryVideoButtonInMessage = false;
	private boolean hideVideoButtonInMessage = false;
	private boolean hideFileButtonInMessage = false;
	private boolean hideTextEditButtonInMessage = false;
	private boolean hideGalleryButtonInMessage = false;
	private boolean hidePushOffButtonInChatRoom = false;
	private boolean hideAlarmLinkButtonInAlarmDetail = false;
	private boolean hidePollFeature = false;

	/**
	 * Goes through ruleInit, so the reset covers only what ruleInit assigns; fields it skips, such
	 * as the hide flags and the poll settings, keep their values.
	 */
	public void reset() {
		ruleInit();
	}
	

	/**
	 * Returns true only when both the given buddy and the logged-in buddy (getBuddyVo) have equal
	 * getUserField5 values. A null argument gives false. A null logged-in buddy, or a null
	 * userField5 on it, throws inside the try, and that is caught, printed and turned into false.
	 */
	public boolean hasOtherCompanyFileReceivePermission(BuddyVO buddyVo){
		try {
			if(buddyVo != null) {
				BuddyVO loginBuddyVo = getBuddyVo();
				// equals is called on the logged-in user's field, so that side must be non-null; a
				// null on the other side only makes equals return false.
				if (loginBuddyVo.getUserField5().equals(buddyVo.getUserField5())) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	// BAND 관련

	public boolean isBandActivated() {
		return activateBand;
	}

	/**
	 * Null until setBandBaseUrl succeeds at least once.
	 */
	public URL getBandBaseUrl() {
		return bandBaseUrl;
	}

	/**
	 * A malformed string throws before the assignment runs, so the previous URL (or null) stays in
	 * place; the exception is printed and not rethrown.
	 */
	public void setBandBaseUrl(final String url) {
		try {
			this.bandBaseUrl = new URL(url);
		} catch (final MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only sets the flag read by isBandActivated; it does not check that a band URL or host has
	 * been set.
	 */
	public void activateBand(final boolean band) {
		activateBand = band;
	}


	public String getBandHost() {
		return bandHost;
	}


	public void setBandHost(String bandUrl) {
		
		if(bandUrl.contains("http://"))
			bandUrl = bandUrl.replace("http://", "");
		
		this.bandHost = bandUrl;
	}
	
	
	
	/**
	 * Maps state codes 2 to 7 to ruleUserState1 to ruleUserState6, using the custom label when it
	 * is non-null and non-empty and otherwise the caller's default at the same index. Codes 0, 1,
	 * 8, 9 and any other value fall through the switch and return the empty string. strings must
	 * have at least stateCode + 1 elements for any fallback to work.
	 */
	public String getUserStateStringForBuddy(int stateCode, String[] strings) {
		switch (stateCode) {
			
	        // Worked case: code 2 with ruleUserState1 set to "Busy" returns "Busy"; with
	        // ruleUserState1 null or "", it returns strings[2]. Every later case follows this
	        // pattern, with the code one greater than the state number.
	        case 2:
	        	if(getRuleUserState1() != null && getRuleUserState1().length() > 0) {
	        		return getRuleUserState1();
	        	} else {
	        		return strings[2]; 
	        	}
	        	
	        case 3:
	        	if(getRuleUserState2() != null && getRuleUserState2().length() > 0) {
	        		return getRuleUserState2();
	        	} else {
	        		return strings[3]; 
	        	}
	        	
	        case 4:
	        	if(getRuleUserState3() != null && getRuleUserState3().length() > 0) {
	        		return getRuleUserState3();
	        	} else {
	        		return strings[4]; 
	        	}

	        case 5:
	        	if(getRuleUserState4() != null && getRuleUserState4().length() > 0) {
	        		return getRuleUserState4();
	        	} else {
	        		return strings[5]; 
	        	}
	        	
	        case 6:
	        	if(getRuleUserState5() != null && getRuleUserState5().length() > 0) {
	        		return getRuleUserState5();
	        	} else {
	        		return strings[6]; 
	        	}
	        	
	        case 7:
	        	if(getRuleUserState6() != null && getRuleUserState6().length() > 0) {
	        		return getRuleUserState6();
	        	} else {
	        		return strings[7]; 
	        	}
	        	
		}
		
		// Reached for any code with no case above.
		return "";
	}
	
	
	/**
	 * Like getUserStateStringForBuddy, but codes 0 and 1 always return the caller's strings[0] and
	 * strings[1], and code 9 uses ruleUserState7 with strings[9] as the fallback. Code 8 and any
	 * other value return "". A fallback for code 9 needs an array of at least ten elements.
	 */
	public String getUserStateString(int stateCode, String[] strings) {
		
		switch (stateCode) {
			
	        case 0:
	        	return strings[0];
	        	
	        case 1:
	        	return strings[1];
	        	
	        case 2:
	        	if(getRuleUserState1() != null && getRuleUserState1().length() > 0) {
	        		return getRuleUserState1();
	        	} else {
	        		return strings[2]; 
	        	}
	        	
	        	
	        case 3:
	        	if(getRuleUserState2() != null && getRuleUserState2().length() > 0) {
	        		return getRuleUserState2();
	        	} else {
	        		return strings[3]; 
	        	}
	        	
	        	
	        case 4:
	        	if(getRuleUserState3() != null && getRuleUserState3().length() > 0) {
	        		return getRuleUserState3();
	        	} else {
	        		return strings[4]; 
	        	}

	        case 5:
	        	if(getRuleUserState4() != null && getRuleUserState4().length() > 0) {
	        		return getRuleUserState4();
	        	} else {
	        		return strings[5]; 
	        	}
	        	
	        	
	        case 6:
	        	if(getRuleUserState5() != null && getRuleUserState5().length() > 0) {
	        		return getRuleUserState5();
	        	} else {
	        		return strings[6]; 
	        	}
	        	
	        case 7:
	        	if(getRuleUserState6() != null && getRuleUserState6().length() > 0) {
	        		return getRuleUserState6();
	        	} else {
	        		return strings[7]; 
	        	}
	        	
	        	
	        // Code 8 is skipped; 9 maps to the seventh custom label, the same one
	        // getUserStateArray also copies into slot 0.
	        case 9:
	        	if(getRuleUserState7() != null && getRuleUserState7().length() > 0) {
	        		return getRuleUserState7();
	        	} else {
	        		return strings[9]; 
	        	}
	        	
		}
		
		return "";
	}
	
	
	/**
	 * Overwrites slots of the caller's array in place and returns that same array, so the argument
	 * is changed as well. The array needs at least ten elements because slot 9 is written. Unlike
	 * the two lookups above, only null is treated as missing here, so an empty custom label does
	 * replace the default.
	 */
	public String[] getUserStateArray(String[] strings) {
		
		// ruleUserState7 fills both slot 0 and slot 9, while slots 1 and 8 are never touched and
		// keep the caller's values.
		if(getRuleUserState7() != null) {
			strings[0] = getRuleUserState7();
			strings[9] = getRuleUserState7();
		}
		
		if(getRuleUserState1() != null) {
			strings[2] = getRuleUserState1();
		}
		
		if(getRuleUserState2() != null) {
			strings[3] = getRuleUserState2();
		}
		
		if(getRuleUserState3() != null) {
			strings[4] = getRuleUserState3(); 
		}
		
		if(getRuleUserState4() != null) {
			strings[5] = getRuleUserState4(); 
		}
		
		if(getRuleUserState5() != null) {
			strings[6] = getRuleUserState5();
		}
		
		if(getRuleUserState6() != null) {
			strings[7] = getRuleUserState6();
		}
		
		// Same reference that was passed in.
		return strings;
	}
	
	//================================
	// ruleChat1
	public boolean getRuleChat1CanCallChat() {
		return ruleChat1CanCallChat;
	}
	public void setRuleChat1CanCallChat(boolean _rule) {
		ruleChat1CanCallChat = _rule;
	}
	
	//================================
	// ruleChat2
	public int getRuleChat2MaxChatUser() {
		return ruleChat2MaxChatUser;
	}
	/**
	 * Stored as given; there is no lower or upper bound check.
	 */
	public void setRuleChat2MaxChatUser(int _rule) {
		ruleChat2MaxChatUser = _rule;
	}
	
	//================================
	// ruleChat10
	public boolean getRuleChat10CanChatOff() {
		return ruleChat10CanChatOff;
	}
	public void setRuleChat10CanChatOff(boolean _rule) {
		ruleChat10CanChatOff = _rule;
	}
	

	//================================
	// ruleChat2CanTransfer
	public boolean getRuleChat2CanTransfer() {
		return ruleChat2CanTransfer;
	}
	public void setRuleChat2CanTransfer(boolean _rule) {
		ruleChat2CanTransfer = _rule;
	}
	
	


	//================================
	// ruleMsg1CanTransfer
	public boolean getRuleMsg1CanTransfer() {
		return ruleMsg1CanTransfer;
	}
	public void setRuleMsg1CanTransfer(boolean _rule) {
		ruleMsg1CanTransfer = _rule;
	}
	
	

	//================================
	// ruleChat31ChatListLZ4
	public boolean getRuleChat31ChatListLZ4() {
		return ruleChat31ChatListLZ4;
	}
	public void setRuleChat31ChatListLZ4(boolean _rule) {
		ruleChat31ChatListLZ4 = _rule;
	}


	//================================
	// ruleChat33DeleteChat
	public boolean getRuleChat33DeleteChat() {
		return ruleChat33DeleteChat;
	}
	public void setRuleChat33DeleteChat(boolean _rule) {
		ruleChat33DeleteChat = _rule;
	}


	//================================
	// ruleChat34DeleteChatForMe
		public boolean getRuleChat34DeleteChatForMeDeleteChat() {
			// Backed by ruleChat34DeleteChatForMe even though the getter and setter names repeat
			// DeleteChat.
			return ruleChat34DeleteChatForMe;
		}
		public void setRuleChat34DeleteChatForMeDeleteChat(boolean _rule) {
			ruleChat34DeleteChatForMe = _rule;
		}


	//================================
	// ruleUser110Logout
		public boolean getRuleUser110Logout() {
			return ruleUser110Logout;
		}
		public void setRuleUser110Logout(boolean _rule) {
			ruleUser110Logout = _rule;
		}

	//================================
	// ruleUser116AlramLink
	public boolean getRuleUser116AlramLink() {
		return ruleUser116AlramLink;
	}
	public void setRuleUser116AlramLink(boolean _rule) {
		ruleUser116AlramLink = _rule;
	}

	//================================
	// ruleUser118ChannelBrowser
	public boolean getRuleUser118ChannelBrowser() {
		return ruleUser118ChannelBrowser;
	}
	public void setRuleUser118ChannelBrowser(boolean _rule) {
		ruleUser118ChannelBrowser = _rule;
	}
	
	//================================
	// ruleUser119AlarmLinkInternalBrowser
	public boolean getRuleUser119AlarmLinkInternalBrowser() {
		return ruleUser119AlarmLinkInternalBrowser;
	}
	public void setRuleUser119AlarmLinkInternalBrowser(boolean _rule) {
		ruleUser119AlarmLinkInternalBrowser = _rule;
	}
	
	//================================
	// ruleUser120ExtraChannel1
	public boolean getRuleUser120ExtraChannel1() {
		return ruleUser120ExtraChannel1;
	}
	public void setRuleUser120ExtraChannel1(boolean _rule) {
		ruleUser120ExtraChannel1 = _rule;
	}

	//================================
	// ruleUser121ExtraChannel2
	public boolean getRuleUser121ExtraChannel2() {
		return ruleUser121ExtraChannel2;
	}
	public void setRuleUser121ExtraChannel2(boolean _rule) {
		ruleUser121ExtraChannel2 = _rule;
	}
	
	//================================
	// ruleUser117ChannelName
	public String getRuleUser117ChannelName() {
		return ruleUser117ChannelName;
	}
	public void setRuleUser117ChannelName(String _rule) {
		ruleUser117ChannelName = _rule;
	}
	
	
	//================================
	// ruleMsg1
	public boolean getRuleMsg1CanSendMessage() {
		return ruleMsg1CanSendMessage;
	}
	public void setRuleMsg1CanSendMessage(boolean _rule) {
		ruleMsg1CanSendMessage = _rule;
	}
	
	
	//================================
	// ruleMsg2
	public int getRuleMsg2MaxRecever() {
		return ruleMsg2MaxRecever;
	}
	public void setRuleMsg2MaxRecever(int _rule) {
		ruleMsg2MaxRecever = _rule;
	}

	
	
	//================================
	// ruleMsg4
	public boolean getRuleMsg4DisUserId() {
		return ruleMsg4DisUserId;
	}
	public void setRuleMsg4DisUserId(boolean _rule) {
		ruleMsg4DisUserId = _rule;
	}


	//================================
	// ruleMsg9
	public boolean getRuleMsg9CanSendToMe() {
		return ruleMsg9CanSendToMe;
	}
	public void setRuleMsg9CanSendToMe(boolean _rule) {
		ruleMsg9CanSendToMe = _rule;
	}
	
	
	//================================
	// ruleFile1
	public boolean getRuleFile1CanAttach() {
		return ruleFile1CanAttach;
	}
	public void setRuleFile1CanAttach(boolean _rule) {
		ruleFile1CanAttach = _rule;
	}
	
	
	//================================
	// ruleFile2
	public long getRuleFile2MaxAttachSize() {
		return ruleFile2MaxAttachSize;
	}
	public void setRuleFile2MaxAttachSize(long _rule) {
		ruleFile2MaxAttachSize = _rule;
	}

	
	
	//================================
	// ruleOrg9
	public boolean getRuleOrg9() {
		// The ruleOrg getters and setters read and write the ruleFuncOrg fields. ruleInit resets
		// 9, 19 and 20 to false but does not assign ruleFuncOrg12.
		return ruleFuncOrg9;
	}
	public void setRuleOrg9(boolean _rule) {
		ruleFuncOrg9 = _rule;
	}

	

	//================================
	// ruleOrg19
	public boolean getRuleOrg19() {
		return ruleFuncOrg19;
	}
	public void setRuleOrg19(boolean _rule) {
		ruleFuncOrg19 = _rule;
	}

	

	//================================
	// ruleOrg20
	public boolean getRuleOrg20() {
		return ruleFuncOrg20;
	}
	public void setRuleOrg20(boolean _rule) {
		ruleFuncOrg20 = _rule;
	}
	

	//================================
	// ruleFuncOrg12
	public boolean isRuleFuncOrg12() {
		return ruleFuncOrg12;
	}
	public void setRuleFuncOrg12(boolean _rule) {
		ruleFuncOrg12 = _rule;
	}
	
	//================================
	// ruleEncrypt2
	public String getRuleEncrypt2Method() {
		return ruleEncrypt2Method;
	}
	/**
	 * Returns the method string alone unless it is exactly "OTS" (case-sensitive). For "OTS" it
	 * returns "OTS|" followed by ucaEncrypt applied to the method, the given key and uSession.
	 * Because equals is called on the field, a null stored through setRuleEncrypt2Method would
	 * throw here.
	 */
	public String getRuleEncrypt2MethodAndKey(String key) {
		
		if(ruleEncrypt2Method.equals("OTS")) {
			// The pipe separates the method name from the encrypted part in the returned string;
			// uSession should already be set at this point.
			return ruleEncrypt2Method+"|"+UCACryptlib.ucaEncrypt(ruleEncrypt2Method, key, uSession);
		} else {
			return ruleEncrypt2Method;
		}
	}
	/**
	 * Accepts any string without checking it; ruleInit puts back "NO".
	 */
	public void setRuleEncrypt2Method(String rule) {
		ruleEncrypt2Method = rule;
	}
	
	
	//================================
	// ruleEncrypt3
	public String getRuleEncrypt3Method() {
		return ruleEncrypt3Method;
	}
	public void setRuleEncrypt3Method(String rule) {
		ruleEncrypt3Method = rule;
	}

	//================================
	// ruleEncrypt4
	public String getRuleEncrypt4Method() {
		// Not assigned by ruleInit, unlike encryption rules 2, 3, 5, 6 and 7, so a value set here
		// survives reset.
		return ruleEncrypt4Method;
	}
	public void setRuleEncrypt4Method(String rule) {
		ruleEncrypt4Method = rule;
	}

	//================================
	// ruleEncrypt5
	public String getRuleEncrypt5Method() {
		return ruleEncrypt5Method;
	}
	public void setRuleEncrypt5Method(String rule) {
		ruleEncrypt5Method = rule;
	}

	
	//================================
	// ruleEncrypt6
		public String getRuleEncrypt6Method() {
			return ruleEncrypt6Method;
		}
		public void setRuleEncrypt6Method(String rule) {
			ruleEncrypt6Method = rule;
		}

		
	//================================
	// ruleEncrypt7
	public String getRuleEncrypt7Method() {
		return ruleEncrypt7Method;
	}
	public void setRuleEncrypt7Method(String rule) {
		ruleEncrypt7Method = rule;
	}
	
	//================================
	// ruleURL3
	public int getRuleURL3Method() {
		return ruleURL3Method;
	}
	/**
	 * ruleInit sets this back to 1 and ruleURL3ImageURL back to "".
	 */
	public void setRuleURL3Method(int _rule) {
		ruleURL3Method = _rule;
	}
	
	public String getRuleURL13ChannelURL() {
		return ruleURL13ChannelURL;
	}
	/**
	 * ruleInit clears this URL to "" but leaves its encryption-method companion unchanged.
	 */
	public void setRuleURL13ChannelURL(String _rule) {
		ruleURL13ChannelURL = _rule;
	}
	
	public String getRuleURL13ChannelURLEnctyptMethod() {
		return ruleURL13ChannelURLEnctyptMethod;
	}
	public void setRuleURL13ChannelURLEnctyptMethod(String _rule) {
		ruleURL13ChannelURLEnctyptMethod = _rule;
	}
	
 
	public String getRuleURL25URL() {
		return ruleURL25URL;
	}
	public void setRuleURL25URL(String _rule) {
		ruleURL25URL = _rule;
	}

	
	public String getRuleURL3ImageURL() {
		return ruleURL3ImageURL;
	}
	public void setRuleURL3ImageURL(String _rule) {
		ruleURL3ImageURL = _rule;
	}

	public String getRuleURL40TwigfarmURL() {
		return ruleURL40TwigfarmURL;
	}
	/**
	 * Together with the key below, decides isRuleURL40Twigfarm; neither is reset by ruleInit.
	 */
	public void setRuleURL40TwigfarmURL(String ruleURL40TwigfarmURL) {
		this.ruleURL40TwigfarmURL = ruleURL40TwigfarmURL;
	}
	public String getRuleURL40TwigfarmKEY() {
		return ruleURL40TwigfarmKEY;
	}
	public void setRuleURL40TwigfarmKEY(String ruleURL40TwigfarmKEY) {
		this.ruleURL40TwigfarmKEY = ruleURL40TwigfarmKEY;
	}
	public String getRuleURL41VideoMeetingApiURL() {
		return ruleURL41VideoMeetingApiURL;
	}
	public String getRuleURL41VideoMeetingURL() {
		return ruleURL41VideoMeetingURL;
	}
	/**
	 * Both video-meeting URLs must be non-empty for isRuleURL41VideoMeeting to return true.
	 */
	public void setRuleURL41VideoMeetingApiURL(String ruleURL41VideoMeetingApiURL) {
		this.ruleURL41VideoMeetingApiURL = ruleURL41VideoMeetingApiURL;
	}
	public void setRuleURL41VideoMeetingURL(String ruleURL41VideoMeetingURL) {
		this.ruleURL41VideoMeetingURL = ruleURL41VideoMeetingURL;
	}

	//================================
	// ruleURL42
	public boolean isRuleURL42() {
		return ruleURL42;
	}
	public void setRuleURL42(boolean _rule) {
		ruleURL42 = _rule;
	}
	public String getRuleURL42MasterAccount() {
		return ruleURL42MasterAccount;
	}
	public void setRuleURL42MasterAccount(String _rule) {
		ruleURL42MasterAccount = _rule;
	}
	public String getRuleURL42JWTToken() {
		return ruleURL42JWTToken;
	}
	public void setRuleURL42JWTToken(String _rule) {
		ruleURL42JWTToken = _rule;
	}
	
	//================================
	// ruleComp1
	public int getRuleComp1CompName() {
		// Starts at 1 and ruleInit sets it back to 1.
		return ruleComp1CompName;
	}
	public void setRuleComp1CompName(int _rule) {
		ruleComp1CompName = _rule;
	}

	//================================
	// ruleComp20
	public boolean getRuleComp20DisplayLangEnable() {
		return ruleComp20DisplayLangEnable;
	}
	public void setRuleComp20DisplayLangEnable(boolean _rule) {
		ruleComp20DisplayLangEnable = _rule;
	}
	public int getRuleComp20DisplayLang() {
		return ruleComp20DisplayLang;
	}
	public void setRuleComp20DisplayLang(int _rule) {
		ruleComp20DisplayLang = _rule;
	}
	/**
	 * null is the default and the value ruleInit restores; callers reading it must allow for null.
	 */
	public void setRuleComp20DisplayLangSep(String _rule) {
      ruleComp20DisplayLangSep = _rule;
  }
    public String getRuleComp20DisplayLangSep() {
        return ruleComp20DisplayLangSep;
    }
	
	
	//================================
	// ruleComp15
	public boolean getRuleComp15CertiMobile() {
		return ruleComp15CertiMobile;
	}
	public void setRuleComp15CertiMobile(boolean rule) {
		ruleComp15CertiMobile = rule;
	}
	
	//================================
	// ruleComp25
	public boolean getRuleComp25UseLoginState() {
		return ruleComp25UseLoginState;
	}
	public void setRuleComp25UseLoginState(boolean rule) {
		ruleComp25UseLoginState = rule;
	}
	

	//================================
	// ruleComp26
	public boolean getRuleComp26PasswordChange() {
		return ruleComp26PasswordChange;
	}
	public void setRuleComp26PasswordChange(boolean rule) {
		ruleComp26PasswordChange = rule;
	}
	


	//================================
	// ruleComp36
	public boolean getRuleComp36MobileFile() {
		return ruleComp36MobileFile;
	}
	/**
	 * Feeds ruleCanAttachFile: when true, that method returns false even if file attachment itself
	 * is allowed.
	 */
	public void setRuleComp36MobileFile(boolean rule) {
		ruleComp36MobileFile = rule;
	}

	public boolean getRuleComp36MobileFilePreventUpload() {
		return ruleComp36MobileFilePreventUpload;
	}
	public void setRuleComp36MobileFilePreventUpload(boolean rule) {
		ruleComp36MobileFilePreventUpload = rule;
	}

	public boolean getRuleComp36MobileFilePreventDownload() {
		return ruleComp36MobileFilePreventDownload;
	}
	public void setRuleComp36MobileFilePreventDownload(boolean rule) {
		ruleComp36MobileFilePreventDownload = rule;
	}
	


	//================================
	// ruleComp39
	public int getRuleComp39Dbkind() {
		// Defaults to 2 and ruleInit restores 2; the setter stores any int.
		return ruleComp39Dbkind;
	}
	public void setRuleComp39Dbkind(int _Dbkind) {
		ruleComp39Dbkind = _Dbkind;
	}



	//================================
	// ruleComp39DbSupportUTF
	public boolean getRuleComp39DbSupportUTF() {
		// Defaults to true and is not assigned by ruleInit.
		return ruleComp39DbSupportUTF;
	}
	public void setRuleComp39DbSupportUTF(boolean bRule) {
		ruleComp39DbSupportUTF = bRule;
	}

	//================================
	// ruleComp39DeleteChatRoomData
		public boolean getRuleComp39DeleteChatRoomData() {
			return ruleComp39DeleteChatRoomData;
		}
		public void setRuleComp39DeleteChatRoomData(boolean bRule) {
			ruleComp39DeleteChatRoomData = bRule;
		}

	//================================
	// ruleComp50OfflineDontSendChat
	public boolean getRuleComp50OfflineDontSendChat() {
		return ruleComp50OfflineDontSendChat;
	}
	public void setRuleComp50OfflineDontSendChat(boolean bRule) {
		ruleComp50OfflineDontSendChat = bRule;
	}

	

	//================================
	// ruleComp60CWallFilterSearch
	public boolean isRuleComp60CWallFilterSearch() {
		return ruleComp60CWallFilterSearch;
	}
	public void setRuleComp60CWallFilterSearch(boolean bRule) {
		this.ruleComp60CWallFilterSearch = bRule;
	}

	
	
	//================================
	// ruleServerActiveMode
	public boolean getRuleServerActiveMode() {
		return ruleServerActiveMode;
	}
	public void setRuleServerActiveMode(boolean bRule) {
		ruleServerActiveMode = bRule;
	}

	//================================
	// ruleAlarmDB
	public boolean isRuleAlarmDB() {
		return ruleAlarmDB;
	}
	public void setRuleAlarmDB(boolean bRule) {
		ruleAlarmDB = bRule;
	}

	//================================
	// ruleUser6
	public String getRuleUser6ProfileBigoLabel() {
		return ruleUser6ProfileBigoLabel;
	}
	public void setRuleUser6ProfileBigoLabel(String _rule) {
		ruleUser6ProfileBigoLabel = _rule;
	}

	//================================
	// ruleUser29
	public int getRuleUser29keepAliveTime() {
		// Defaults to 0 and is not assigned by ruleInit; the setter stores any int unchanged.
		return ruleUser29keepAliveTime;
	}
	public void setRuleUser29keepAliveTime(int _rule) {
		ruleUser29keepAliveTime = _rule;
	}
	
	//================================
	public boolean getRuleUser92ProfilePhotoSave() {
		return ruleUser92ProfilePhotoSave;
	}
	public void setRuleUser92ProfilePhotoSave(boolean _rule) {
		ruleUser92ProfilePhotoSave = _rule;
	}

	//================================
	public boolean getRuleUser92ProfilePhotoChange() {
		return ruleUser92ProfilePhotoChange;
	}
	public void setRuleUser92ProfilePhotoChange(boolean _rule) {
		ruleUser92ProfilePhotoChange = _rule;
	}

	//================================
	// ruleFuncUser701

    public boolean isRuleFuncUser701() {
        return ruleFuncUser701;
    }
    /**
     * Setter overload taking a value; the no-argument overload below only reads the flag.
     */
    public void setRuleFuncUser701(boolean _rule) {
        ruleFuncUser701 = _rule;
    }
    // returns the current value; takes no argument despite its name
    public boolean setRuleFuncUser701() {
        return ruleFuncUser701;
    }
    /**
     * The two User701 count limits default to 0, are stored without range checks and are not reset
     * by ruleInit.
     */
    public int getRuleFuncUser701MaxGroupCount() {
        return ruleFuncUser701MaxGroupCount;
    }
    public void setRuleFuncUser701MaxGroupCount(int _rule) {
        ruleFuncUser701MaxGroupCount = _rule;
    }
    public int getRuleFuncUser701MaxBuddyCount() {
        return ruleFuncUser701MaxBuddyCount;
    }
    public void setRuleFuncUser701MaxBuddyCount(int _rule) {
        ruleFuncUser701MaxBuddyCount = _rule;
    }

	//================================
	// ruleFuncConsent2
	public boolean isRuleFuncConsent2() {
		return ruleFuncConsent2;
	}
	/**
	 * Flag and value are independent fields; neither setter checks the other, and ruleInit resets
	 * neither.
	 */
	public void setRuleFuncConsent2(boolean _rule) {
		ruleFuncConsent2 = _rule;
	}
    
	public String getRuleFuncConsent2Value1() {
		return ruleFuncConsent2Value1;
	}
	public void setRuleFuncConsent2Value1(String _rule) {
		ruleFuncConsent2Value1 = _rule;
	}
	

	
	//================================
	// ruleFuncCust27
    public String getRuleFuncCust27Value1() {
        return ruleFuncCust27Value1;
    }
    public void setRuleFuncCust27Value1(String _rule) {
        ruleFuncCust27Value1 = _rule;
    }

	//================================
	// ruleFuncViewer1
    public boolean getRuleFuncViewer1() {
        return ruleFuncViewer1;
    }
    /**
     * ruleInit resets all three viewer flags to false and their values to "".
     */
    public void setRuleFuncViewer1(boolean _rule) {
    	ruleFuncViewer1 = _rule;
    }
    
    public String getRuleFuncViewer1Value1() {
        return ruleFuncViewer1Value1;
    }
    
    public void setRuleFuncViewer1Value1(String _rule) {
    	ruleFuncViewer1Value1 = _rule;
    }
    
	//================================
	// ruleFuncViewer2
    public boolean getRuleFuncViewer2() {
        return ruleFuncViewer2;
    }
    public void setRuleFuncViewer2(boolean _rule) {
		ruleFuncViewer2 = _rule;
	}
    
    public String getRuleFuncViewer2Value1() {
    	return ruleFuncViewer2Value1;
    }
    
    public void setRuleFuncViewer2Value1(String _rule) {
    	ruleFuncViewer2Value1 = _rule;
    }
    
	//================================
	// ruleFuncViewer3
    public boolean getRuleFuncViewer3() {
        return ruleFuncViewer3;
    }
    public void setRuleFuncViewer3(boolean _rule) {
    	ruleFuncViewer3 = _rule;
    }
    public String getRuleFuncViewer3Value1() {
        return ruleFuncViewer3Value1;
    }
    public void setRuleFuncViewer3Value1(String _rule) {
    	ruleFuncViewer3Value1 = _rule;
    }
	

    
	//================================
	// ruleFuncMobile100
    public String getRuleFuncMobile100() {
        // Both Mobile100 and Mobile101 strings default to "" and are not assigned by ruleInit.
        return ruleFuncMobile100;
    }
    public void setRuleFuncMobile100(String _rule) {
    	ruleFuncMobile100 = _rule;
    }

	//================================
	// ruleFuncMobile101
    public String getRuleFuncMobile101() {
        return ruleFuncMobile101;
    }
    public void setRuleFuncMobile101(String _rule) {
    	ruleFuncMobile101 = _rule;
    }
    

	//================================
	// ruleFuncMobile20
    
    public boolean isRuleFuncMobile20() {
        return ruleFuncMobile20;
    }
    /**
     * The Mobile20 to Mobile25 groups each have a flag plus URL, label and store URL, all
     * independent and none reset by ruleInit.
     */
    public void setRuleFuncMobile20(boolean _rule) {
    	ruleFuncMobile20 = _rule;
    }
    public String getRuleFuncMobile20Value1Url() {
        return ruleFuncMobile20Value1Url;
    }
    public void setRuleFuncMobile20Value1Url(String _rule) {
    	ruleFuncMobile20Value1Url = _rule;
    }
    public String getRuleFuncMobile20Value1Label() {
        return ruleFuncMobile20Value1Label;
    }
    public void setRuleFuncMobile20Value1Label(String _rule) {
    	ruleFuncMobile20Value1Label = _rule;
    }
    public String getRuleFuncMobile20Value2StoreUrl() {
        return ruleFuncMobile20Value2StoreUrl;
    }
    public void setRuleFuncMobile20Value2StoreUrl(String _rule) {
    	ruleFuncMobile20Value2StoreUrl = _rule;
    }
	

	//================================
	// ruleFuncMobile2
	public boolean isRuleFuncMobile2() {
		// Mobile2, 3 and 4 each pair a flag with a label and a URL; the flag setter does not
		// require the other two to be set.
		return ruleFuncMobile2;
	}
	public void setRuleFuncMobile2(boolean _rule) {
		ruleFuncMobile2 = _rule;
	}
	public String getRuleFuncMobile2Label() {
		return ruleFuncMobile2Label;
	}
	public void setRuleFuncMobile2Label(String _rule) {
		ruleFuncMobile2Label = _rule;
	}
	public String getRuleFuncMobile2Url() {
		return ruleFuncMobile2Url;
	}
	public void setRuleFuncMobile2Url(String _rule) {
		ruleFuncMobile2Url = _rule;
	}

	//================================
	// ruleFuncMobile21
    public boolean isRuleFuncMobile21() {
        return ruleFuncMobile21;
    }
    public void setRuleFuncMobile21(boolean _rule) {
    	ruleFuncMobile21 = _rule;
    }
    public String getRuleFuncMobile21Value1Url() {
        return ruleFuncMobile21Value1Url;
    }
    public void setRuleFuncMobile21Value1Url(String _rule) {
    	ruleFuncMobile21Value1Url = _rule;
    }
    public String getRuleFuncMobile21Value1Label() {
        return ruleFuncMobile21Value1Label;
    }
    public void setRuleFuncMobile21Value1Label(String _rule) {
    	ruleFuncMobile21Value1Label = _rule;
    }
    public String getRuleFuncMobile21Value2StoreUrl() {
        return ruleFuncMobile21Value2StoreUrl;
    }
    public void setRuleFuncMobile21Value2StoreUrl(String _rule) {
    	ruleFuncMobile21Value2StoreUrl = _rule;
    }
    
    
	//================================
	// ruleFuncMobile22
    public boolean isRuleFuncMobile22() {
        return ruleFuncMobile22;
    }
    public void setRuleFuncMobile22(boolean _rule) {
    	ruleFuncMobile22 = _rule;
    }
    public String getRuleFuncMobile22Value1Url() {
        return ruleFuncMobile22Value1Url;
    }
    public void setRuleFuncMobile22Value1Url(String _rule) {
    	ruleFuncMobile22Value1Url = _rule;
    }
    public String getRuleFuncMobile22Value1Label() {
        return ruleFuncMobile22Value1Label;
    }
    public void setRuleFuncMobile22Value1Label(String _rule) {
    	ruleFuncMobile22Value1Label = _rule;
    }
    public String getRuleFuncMobile22Value2StoreUrl() {
        return ruleFuncMobile22Value2StoreUrl;
    }
    public void setRuleFuncMobile22Value2StoreUrl(String _rule) {
    	ruleFuncMobile22Value2StoreUrl = _rule;
    }
    
	//================================
	// ruleFuncMobile23
    public boolean isRuleFuncMobile23() {
        return ruleFuncMobile23;
    }
    public void setRuleFuncMobile23(boolean _rule) {
    	ruleFuncMobile23 = _rule;
    }
    public String getRuleFuncMobile23Value1Url() {
        return ruleFuncMobile23Value1Url;
    }
    public void setRuleFuncMobile23Value1Url(String _rule) {
    	ruleFuncMobile23Value1Url = _rule;
    }
    public String getRuleFuncMobile23Value1Label() {
        return ruleFuncMobile23Value1Label;
    }
    public void setRuleFuncMobile23Value1Label(String _rule) {
    	ruleFuncMobile23Value1Label = _rule;
    }
    public String getRuleFuncMobile23Value2StoreUrl() {
        return ruleFuncMobile23Value2StoreUrl;
    }
    public void setRuleFuncMobile23Value2StoreUrl(String _rule) {
    	ruleFuncMobile23Value2StoreUrl = _rule;
    }
    
    //================================
	// ruleFuncMobile24
    public boolean isRuleFuncMobile24() {
        return ruleFuncMobile24;
    }
    public void setRuleFuncMobile24(boolean _rule) {
    	ruleFuncMobile24 = _rule;
    }
    public String getRuleFuncMobile24Value1Url() {
        return ruleFuncMobile24Value1Url;
    }
    public void setRuleFuncMobile24Value1Url(String _rule) {
    	ruleFuncMobile24Value1Url = _rule;
    }
    public String getRuleFuncMobile24Value1Label() {
        return ruleFuncMobile24Value1Label;
    }
    public void setRuleFuncMobile24Value1Label(String _rule) {
    	ruleFuncMobile24Value1Label = _rule;
    }
    public String getRuleFuncMobile24Value2StoreUrl() {
        return ruleFuncMobile24Value2StoreUrl;
    }
    public void setRuleFuncMobile24Value2StoreUrl(String _rule) {
    	ruleFuncMobile24Value2StoreUrl = _rule;
    }
    
    
    //================================
 	// ruleFuncMobile25
    public boolean isRuleFuncMobile25() {
        return ruleFuncMobile25;
    }
    public void setRuleFuncMobile25(boolean _rule) {
    	ruleFuncMobile25 = _rule;
    }
    public String getRuleFuncMobile25Value1Url() {
        return ruleFuncMobile25Value1Url;
    }
    public void setRuleFuncMobile25Value1Url(String _rule) {
    	ruleFuncMobile25Value1Url = _rule;
    }
    public String getRuleFuncMobile25Value1Label() {
        return ruleFuncMobile25Value1Label;
    }
    public void setRuleFuncMobile25Value1Label(String _rule) {
    	ruleFuncMobile25Value1Label = _rule;
    }
    public String getRuleFuncMobile25Value2StoreUrl() {
        return ruleFuncMobile25Value2StoreUrl;
    }
    public void setRuleFuncMobile25Value2StoreUrl(String _rule) {
    	ruleFuncMobile25Value2StoreUrl = _rule;
    }
    
    
	//================================
	// ruleFuncMobile3
	public boolean isRuleFuncMobile3() {
		return ruleFuncMobile3;
	}
	public void setRuleFuncMobile3(boolean _rule) {
		ruleFuncMobile3 = _rule;
	}
	public String getRuleFuncMobile3Label() {
		return ruleFuncMobile3Label;
	}
	public void setRuleFuncMobile3Label(String _rule) {
		ruleFuncMobile3Label = _rule;
	}
	public String getRuleFuncMobile3Url() {
		return ruleFuncMobile3Url;
	}
	public void setRuleFuncMobile3Url(String _rule) {
		ruleFuncMobile3Url = _rule;
	}

	//================================
	// ruleFuncMobile4

	public boolean isRuleFuncMobile4() {
		return ruleFuncMobile4;
	}
	public void setRuleFuncMobile4(boolean _rule) {
		ruleFuncMobile4 = _rule;
	}
	public String getRuleFuncMobile4Label() {
		return ruleFuncMobile4Label;
	}
	public void setRuleFuncMobile4Label(String _rule) {
		ruleFuncMobile4Label = _rule;
	}
	public String getRuleFuncMobile4Url() {
		return ruleFuncMobile4Url;
	}
	public void setRuleFuncMobile4Url(String _rule) {
		ruleFuncMobile4Url = _rule;
	}

	//================================
	// ruleFuncMobile6

	public boolean isRuleFuncMobile6() {
		return ruleFuncMobile6;
	}
	public void setRuleFuncMobile6(boolean _rule) {
		ruleFuncMobile6 = _rule;
	}

	
	//================================
	// ruleFuncMobile91
	public boolean isRuleFuncMobile91() {
		// ruleInit resets this flag to false but leaves ruleFuncPollBaseUrl unchanged.
		return ruleFuncMobile91;
	}
	public void setRuleFuncMobile91(boolean _rule) {
		ruleFuncMobile91 = _rule;
	}
	public String getRuleFuncPollBaseUrl() {
		return ruleFuncPollBaseUrl;
	}
	public void setRuleFuncPollBaseUrl(String strURL) {
		// Stores what CmmStringUtil.getBaseUrl returns for the argument, not the argument itself,
		// so the getter may give back a different string than was passed in.
		ruleFuncPollBaseUrl = CmmStringUtil.getBaseUrl(strURL);
	}

	//================================
	// Poll1
	public boolean isRuleFuncPoll1() {
		return ruleFuncPoll1;
	}
	/**
	 * Poll1 and Poll2 each hold five independent settings; none is reset by ruleInit and
	 * hidePollFeature is a separate flag.
	 */
	public void setRuleFuncPoll1(boolean _rule) {
		ruleFuncPoll1 = _rule;
	}
	public String getRuleFuncPoll1Url() {
		return ruleFuncPoll1Url;
	}
	public void setRuleFuncPoll1Url(String _rule) {
		ruleFuncPoll1Url = _rule;
	}
	public String getRuleFuncPoll1Option() {
		return ruleFuncPoll1Option;
	}
	public void setRuleFuncPoll1Option(String _rule) {
		ruleFuncPoll1Option = _rule;
	}
	public String getRuleFuncPoll1HttpMethod() {
		return ruleFuncPoll1HttpMethod;
	}
	public void setRuleFuncPoll1HttpMethod(String _rule) {
		ruleFuncPoll1HttpMethod = _rule;
	}
	public String getRuleFuncPoll1EncryptionMethod() {
		return ruleFuncPoll1EncryptionMethod;
	}
	public void setRuleFuncPoll1EncryptionMethod(String _rule) {
		ruleFuncPoll1EncryptionMethod = _rule;
	}
	
	
	//================================
	// Poll2
	public boolean isRuleFuncPoll2() {
		return ruleFuncPoll2;
	}
	public void setRuleFuncPoll2(boolean _rule) {
		ruleFuncPoll2 = _rule;
	}
	public String getRuleFuncPoll2Url() {
		return ruleFuncPoll2Url;
	}
	public void setRuleFuncPoll2Url(String _rule) {
		ruleFuncPoll2Url = _rule;
	}
	public String getRuleFuncPoll2Option() {
		return ruleFuncPoll2Option;
	}
	public void setRuleFuncPoll2Option(String _rule) {
		ruleFuncPoll2Option = _rule;
	}
	public String getRuleFuncPoll2HttpMethod() {
		return ruleFuncPoll2HttpMethod;
	}
	public void setRuleFuncPoll2HttpMethod(String _rule) {
		ruleFuncPoll2HttpMethod = _rule;
	}
	public String getRuleFuncPoll2EncryptionMethod() {
		return ruleFuncPoll2EncryptionMethod;
	}
	public void setRuleFuncPoll2EncryptionMethod(String _rule) {
		ruleFuncPoll2EncryptionMethod = _rule;
	}
	

	//================================
	// ruleFuncProfile1
	public boolean getRuleFuncProfile1() {
		return ruleFuncProfile1;
	}
	/**
	 * The profile label fields start null rather than "", so readers of the label getters must
	 * allow for null.
	 */
	public void setRuleFuncProfile1(boolean _rule) {
		ruleFuncProfile1 = _rule;
	}
	public String getRuleFuncProfile1Label() {
		return ruleFuncProfile1Label;
	}
	public void setRuleFuncProfile1Label(String _rule) {
		ruleFuncProfile1Label = _rule;
	}

	//================================
	// ruleFuncProfile2
	public boolean getRuleFuncProfile2() {
		return ruleFuncProfile2;
	}
	public void setRuleFuncProfile2(boolean _rule) {
		ruleFuncProfile2 = _rule;
	}
	public String getRuleFuncProfile2Label() {
		return ruleFuncProfile2Label;
	}
	public void setRuleFuncProfile2Label(String _rule) {
		ruleFuncProfile2Label = _rule;
	}


	//================================
	// ruleRemoteControlServerURL
	public String getRuleRemoteControlServerURL() {
		return ruleRemoteControlServerURL;
	}
	/**
	 * The remote-control URL and two ports are plain stored values defaulting to "" and 0, with no
	 * port range check and no reset in ruleInit.
	 */
	public void setRuleRemoteControlServerURL(String _rule) {
		ruleRemoteControlServerURL = _rule;
	}

	//================================
	// ruleRemoteControlServerPort
	public int getRuleRemoteControlServerPort() {
		return ruleRemoteControlServerPort;
	}
	public void setRuleRemoteControlServerPort(int _rule) {
		ruleRemoteControlServerPort = _rule;
	}

	//================================
	// ruleRemoteControlRemotePort
	public int getRuleRemoteControlRemotePort() {
		return ruleRemoteControlRemotePort;
	}
	public void setRuleRemoteControlRemotePort(int _rule) {
		ruleRemoteControlRemotePort = _rule;
	}


/////////////////////////////////
// 내부기능
//	
	
	// 금지어가 포함된 문자열 리턴
	public String containChatProhibitWord(String str) {
		
		String prohibit;
		
		// ruleChat12Prohibit must be non-null here, since it is iterated directly. An empty list
		// returns null at once, even when str is null.
		Iterator<String> it = ruleChat12Prohibit.iterator();
		
		while(it.hasNext()) {
			prohibit = it.next();
			
			// Plain case-sensitive substring test, checked in list order; with a list ["ab","cd"]
			// and str "xcdab" the result is "ab", the first listed word found, not the first one
			// in the text.
			if(str.indexOf(prohibit) > -1) {
				return prohibit;
			}
		}
		
		// null means no listed word occurs in str.
		return null;
	}	
	
	
	// 금지어가 포함된 문자열 리턴
	public String containMsgProhibitWord(String str) {
		
		String prohibit;
		
		// Same scan as containChatProhibitWord but over ruleMsg6Prohibit, which must also be
		// non-null; a non-empty list with a null str throws from indexOf.
		Iterator<String> it = ruleMsg6Prohibit.iterator();
		
		while(it.hasNext()) {
			prohibit = it.next();
			
			if(str.indexOf(prohibit) > -1) {
				return prohibit;
			}
		}
		
		return null;
	}
	
	
	// 첨부 허용 & 모바일을 제외한 데스크톱 첨부 가능유무 체크
	public boolean ruleCanAttachFile() {
		
		// True only when attachment is allowed and the Comp36 mobile-file rule is off: (true,
		// false) gives true, and every other combination gives false.
		if(getRuleFile1CanAttach() == false || getRuleComp36MobileFile() == true) return false;		
		
		return true;
	}

	
	
	/**
	 * Restores the listed rules to their defaults, mostly matching the field initialisers, and
	 * also touches shared collections: the two prohibited-word lists get new empty lists, while
	 * the black list and search org codes are cleared in place. Fields not named here keep their
	 * current values.
	 */
	public void ruleInit() {
		

		//// 업무기능Rule
		//
		ruleChat31ChatListLZ4		= false;
		ruleChat33DeleteChat		= false;
		ruleChat1CanCallChat		= false;
		ruleChat2MaxChatUser		= 0;
		ruleChat10CanChatOff		= false;
		ruleChat17SaveLocalDB		= true;
		// A new list replaces the old one, so a list passed earlier to setRuleChat12Prohibit is
		// left as it was and is no longer consulted.
		ruleChat12Prohibit			= new ArrayList<String>();
		
		ruleMsg1CanTransfer			= false;
		ruleChat2CanTransfer		= false;
		ruleMsg1CanSendMessage		= false;
		ruleMsg2MaxRecever			= 0;
		ruleMsg4DisUserId			= false;
		ruleMsg9CanSendToMe			= false;
		// Replaced the same way as the chat list above, so containMsgProhibitWord works on an
		// empty list right after a reset.
		ruleMsg6Prohibit			= new ArrayList<String>();
		
		ruleFile1CanAttach			= false;
		ruleFile2MaxAttachSize		= 0;

		ruleEncrypt2Method			= "NO";
		ruleEncrypt3Method			= "NO";
		ruleEncrypt5Method			= "NO";
		ruleEncrypt6Method			= "NO";
		ruleEncrypt7Method			= "NO";
		
		ruleURL3Method				= 1;
		ruleURL3ImageURL			= "";
		
		ruleURL13ChannelURL			= "";
		
		ruleComp1CompName			= 1;
		ruleComp15CertiMobile		= false;
		ruleComp26PasswordChange	= false;
		ruleComp25UseLoginState		= true;
		ruleComp36MobileFile		= false;
		ruleComp36MobileFilePreventUpload		= false;
		ruleComp36MobileFilePreventDownload		= false;
		ruleComp39Dbkind			= 2;
		ruleComp39DeleteChatRoomData			= false;
		
		ruleComp50OfflineDontSendChat = false;

		ruleUser109SortColumn		= 1;
		ruleUser109SortKind			= 0; 
		ruleUser110Logout			= false; 
		ruleUser120ExtraChannel1    = false; 
		ruleUser121ExtraChannel2    = false; 
		
		ruleUser92ProfilePhotoSave   = false;
		ruleUser92ProfilePhotoChange = false;

		
		

		
		// null custom labels make both state-label lookups fall back to the caller's strings and
		// make getUserStateArray leave every slot unchanged.
		ruleUserState1 = null;
		ruleUserState2 = null;
		ruleUserState3 = null;
		ruleUserState4 = null;
		ruleUserState5 = null;
		ruleUserState6 = null;
		ruleUserState7 = null;
		
		// Turns every state on; before the first ruleInit the array holds the Java default of
		// false for all ten codes.
		for(int i = 0; i < ruleUserStateOnOff.length; i++) {
			ruleUserStateOnOff[i] = true;
		}

		// clear keeps the same list object, so references from getRuleUserSearchOrgCode see it
		// emptied.
		ruleUserSearchOrgCode.clear();
		ruleUserSearchPermission = 0;

		ruleComp20DisplayLangEnable = false;
		ruleComp20DisplayLang       = 0;
        ruleComp20DisplayLangSep    = null;



		ruleFuncOrg9 = false;
		ruleFuncOrg19 = false;
		ruleFuncOrg20 = false;
		ruleServerActiveMode = false;
		ruleAlarmDB = false;
		
		
		// Same effect as parsing an empty black list: isBlackList returns false for every ID
		// afterwards.
		blackList.clear();
		
		
		
		ruleFuncViewer1 = false;
		ruleFuncViewer1Value1 = "";
		
		ruleFuncViewer2 = false;
		ruleFuncViewer2Value1 = "";
		
		ruleFuncViewer3 = false;
		ruleFuncViewer3Value1 = "";

		// ruleFuncMobile11 is declared near the end of the class; field order does not matter for
		// assignments inside a method.
		ruleFuncMobile11 = false;
		ruleFuncMobile91 = false;
		
		ruleComp60CWallFilterSearch = false;
		
		
	}
	
	
	/**
	 * Returns the public loginID field as it stands, null if nothing was assigned.
	 */
	public String getUserId() {
		
		return loginID;
	}
	public String getUserName() {
		
		// Without a buddy object there is no name to return, so null comes back instead of
		// throwing.
		if(buddyVo != null) {
			return buddyVo.getUserName();
		}
		
		return null;
	}
	
	
	public String getUserRule() {
		return userRule;
	}

	public void setUserRule(String userRule) {
		this.userRule = userRule;
	}
	
	/**
	 * Unlike getUserName there is no null guard; buddyVo must be set first, or this throws a
	 * NullPointerException.
	 */
	public int getUserState() {
		return buddyVo.getUserState();
	}
	
	
	public void setUSession(final String sessionId) {
		// Same field as the public uSession, which getRuleEncrypt2MethodAndKey reads.
		uSession = sessionId;
	}
	
	public String getUSession() {
		return uSession;
	}


	
	
	//================================
	// ruleUser6
	public boolean getRuleUser6ProfileBigo() {
		return ruleUser6ProfileBigo;
	}
	public void setRuleUser6ProfileBigo(boolean _rule) {
		ruleUser6ProfileBigo = _rule;
	}

	/**
	 * Declared after its accessors, which Java permits; it defaults to false and ruleInit does not
	 * reset it.
	 */
	private boolean ruleUser6ProfileBigo=false;


	//================================
	// ruleUser109 - 멤버 정렬 기준
	public int getRuleUser109SortColumn() {
		// Both sort values are restored by ruleInit, the column to 1 and the kind to 0.
		return ruleUser109SortColumn;
	}
	public void setRuleUser109SortColumn(int _rule) {
		ruleUser109SortColumn = _rule;
	}
	public int getRuleUser109SortKind() {
		return ruleUser109SortKind;
	}
	public void setRuleUser109SortKind(int _rule) {
		ruleUser109SortKind = _rule;
	}
	

	//================================
	// 상태 목록 커스터마이징
	
	private String	ruleUserState1;
	private String ruleUserState2;
	private String ruleUserState3;
	private String ruleUserState4;
	private String ruleUserState5;
	private String ruleUserState6;
	private String ruleUserState7;
	
	
	/**
	 * A null or empty label means the caller's default is used by both lookups; getUserStateArray
	 * treats only null that way.
	 */
	public String getRuleUserState1() {
		return ruleUserState1;
	}
	public void setRuleUserState1(String ruleUserState1) {
		this.ruleUserState1 = ruleUserState1;
	}
	public String getRuleUserState2() {
		return ruleUserState2;
	}
	public void setRuleUserState2(String ruleUserState2) {
		this.ruleUserState2 = ruleUserState2;
	}
	public String getRuleUserState3() {
		return ruleUserState3;
	}
	public void setRuleUserState3(String ruleUserState3) {
		this.ruleUserState3 = ruleUserState3;
	}
	public String getRuleUserState4() {
		return ruleUserState4;
	}
	public void setRuleUserState4(String ruleUserState4) {
		this.ruleUserState4 = ruleUserState4;
	}
	public String getRuleUserState5() {
		return ruleUserState5;
	}
	public void setRuleUserState5(String ruleUserState5) {
		this.ruleUserState5 = ruleUserState5;
	}
	public String getRuleUserState6() {
		return ruleUserState6;
	}
	public void setRuleUserState6(String ruleUserState6) {
		this.ruleUserState6 = ruleUserState6;
	}
	public String getRuleUserState7() {
		return ruleUserState7;
	}
	public void setRuleUserState7(String ruleUserState7) {
		this.ruleUserState7 = ruleUserState7;
	}
	
	
	/**
	 * userState indexes the ten-slot array directly; valid codes are 0 to 9, and any other value
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public boolean getRuleUserStateOnOff(int userState) {
		return ruleUserStateOnOff[userState];
	}	

	
	public void setRuleUserStateOnOff(int userState, boolean onOff) {
		// Changes a single code, and ruleInit later overwrites it with true.
		ruleUserStateOnOff[userState] = onOff;
	}
	

	public void setRuleUserSearchPermission(int kind) {
		ruleUserSearchPermission = kind;
	}
	
	public void setRuleUserSearchOrgCode(String orgcode) {
		// Appends instead of replacing: calling it twice with the same code stores it twice, and
		// codes build up until ruleInit clears the list.
		ruleUserSearchOrgCode.add(orgcode);
	}
	
	public int getRuleUserSearchPermission() {
		return ruleUserSearchPermission;
	}
	
	public ArrayList<String> getRuleUserSearchOrgCode() {
		// Returns the internal list itself, so the caller's changes to it change this object's
		// state.
		return ruleUserSearchOrgCode;
	}
	

	public OrgVO getHomeorgVo() {
		return homeorgVo;
	}

	public void setHomeorgVo(OrgVO homeorgvo) {
		this.homeorgVo = homeorgvo;
	}

	
	/**
	 * Raw ArrayList with no element type; callers must cast what they take out.
	 */
	public ArrayList getOrgbuddyList() {
		return orgbuddyList;
	}

	public void setOrgbuddyList(ArrayList orgbuddylist) {
		this.orgbuddyList = orgbuddylist;
	}

	public ArrayList<OrgVO> getOrgList() {
		return orgList;
	}

	public void setOrgList(ArrayList<OrgVO> orglist) {
		this.orgList = orglist;
	}

	public BuddyVO getBuddyVo() {
		return buddyVo;
	}

	public void setBuddyVo(BuddyVO buddyvo) {
		// Replacing the buddy changes the results of getUserName, getUserState and
		// hasOtherCompanyFileReceivePermission, all of which read this field.
		this.buddyVo = buddyvo;
	}

	public ArrayList<String> getRuleChat12Prohibit() {
		return ruleChat12Prohibit;
	}

	public void setRuleChat12Prohibit(ArrayList<String> ruleProhibit) {
		// Keeps the caller's list object, not a copy, so later edits by the caller change what
		// containChatProhibitWord matches; passing null makes that method throw.
		this.ruleChat12Prohibit = ruleProhibit;
	}

	public boolean getRuleChat17SaveLocalDB() {
		return ruleChat17SaveLocalDB;
	}

	public void setRuleChat17SaveLocalDB(boolean ruleSave) {
		this.ruleChat17SaveLocalDB = ruleSave;
	}

	public ArrayList<String> getRuleMsg6Prohibit() {
		return ruleMsg6Prohibit;
	}

	public void setRuleMsg6Prohibit(ArrayList<String> ruleMsg6Prohibit) {
		// Same reference semantics as setRuleChat12Prohibit, applied to the message
		// prohibited-word list.
		this.ruleMsg6Prohibit = ruleMsg6Prohibit;
	}

	/**
	 * The five UserField labels start null and are not assigned by ruleInit.
	 */
	public String getRuleUser76UserField() {
		return ruleUser76UserField;
	}

	public void setRuleUser76UserField(String ruleUser76UserField) {
		this.ruleUser76UserField = ruleUser76UserField;
	}

	public String getRuleUser77UserField() {
		return ruleUser77UserField;
	}

	public void setRuleUser77UserField(String ruleUser77UserField) {
		this.ruleUser77UserField = ruleUser77UserField;
	}

	public String getRuleUser78UserField() {
		return ruleUser78UserField;
	}

	public void setRuleUser78UserField(String ruleUser78UserField) {
		this.ruleUser78UserField = ruleUser78UserField;
	}

	public String getRuleUser79UserField() {
		return ruleUser79UserField;
	}

	public void setRuleUser79UserField(String ruleUser79UserField) {
		this.ruleUser79UserField = ruleUser79UserField;
	}

	public String getRuleUser80UserField() {
		return ruleUser80UserField;
	}

	public void setRuleUser80UserField(String ruleUser80UserField) {
		this.ruleUser80UserField = ruleUser80UserField;
	}
	

    private String ruleUser76UserField;
    private String ruleUser77UserField;
    private String ruleUser78UserField;
    private String ruleUser79UserField;
    private String ruleUser80UserField;
    
    /**
     * Both cwall ID strings start as "" and are stored as given, without parsing.
     */
    public String getCwallRecvIDs() {
		return cwallRecvIDs;
	}

	public void setCwallRecvIDs(String cwallRecvidx) {
		this.cwallRecvIDs = cwallRecvidx;
	}

	public String getCwallBlockRecvIDs() {
		return cwallBlockRecvIDs;
	}

	public void setCwallBlockRecvIDs(String cwallBlockRecvidx) {
		this.cwallBlockRecvIDs = cwallBlockRecvidx;
	}

	private String cwallRecvIDs = "";
    private String cwallBlockRecvIDs = "";
    
    
	//================================
	// MyTwigFarm
    public boolean isRuleURL40Twigfarm() {

    	// True only when both the Twigfarm URL and key give a non-empty string after
    	// CmmStringUtil.nullCheck with a "" second argument; if either one fails, the feature
    	// counts as off.
    	return !CmmStringUtil.nullCheck(getRuleURL40TwigfarmURL(), "").isEmpty()
    	    && !CmmStringUtil.nullCheck(getRuleURL40TwigfarmKEY(), "").isEmpty();
    }

	//================================
	// VideoMeeting
    public boolean isRuleURL41VideoMeeting() {
    	// Same two-field test as isRuleURL40Twigfarm, applied to the video-meeting API URL and the
    	// meeting URL.
    	return !CmmStringUtil.nullCheck(getRuleURL41VideoMeetingApiURL(), "").isEmpty()
    	&& !CmmStringUtil.nullCheck(getRuleURL41VideoMeetingURL(), "").isEmpty();
    }
	
    //================================
  	// FuncMobile11
    private boolean ruleFuncMobile11 = false;
    public boolean isRuleFuncMobile11() {
        // Unlike the neighbouring mobile flags, this one is reset to false by ruleInit.
        return ruleFuncMobile11;
    }
    public void setRuleFuncMobile11(boolean isRuleFuncMobile11) {
    	ruleFuncMobile11 = isRuleFuncMobile11;
    }

	//================================
	// 채팅 하단 버튼 숨김
	public boolean isHideTakePhotoButtonInChatBottom() {
		// The chat-bottom hide flags are plain stored booleans; false, their default, leaves the
		// button shown.
		return hideTakePhotoButtonInChatBottom;
	}
	public void setHideTakePhotoButtonInChatBottom(boolean _rule) {
		hideTakePhotoButtonInChatBottom = _rule;
	}
	public boolean isHideSelectPhotoButtonInChatBottom() {
		return hideSelectPhotoButtonInChatBottom;
	}
	public void setHideSelectPhotoButtonInChatBottom(boolean _rule) {
		hideSelectPhotoButtonInChatBottom = _rule;
	}
	public boolean isHideTakeVideoButtonInChatBottom() {
		return hideTakeVideoButtonInChatBottom;
	}
	public void setHideTakeVideoButtonInChatBottom(boolean _rule) {
		hideTakeVideoButtonInChatBottom = _rule;
	}
	public boolean isHideSelectVideoButtonInChatBottom() {
		return hideSelectVideoButtonInChatBottom;
	}
	public void setHideSelectVideoButtonInChatBottom(boolean _rule) {
		hideSelectVideoButtonInChatBottom = _rule;
	}
	public boolean isHideAttachFileButtonInChatBottom() {
		return hideAttachFileButtonInChatBottom;
	}
	public void setHideAttachFileButtonInChatBottom(boolean _rule) {
		hideAttachFileButtonInChatBottom = _rule;
	}
	public boolean isHideInviteButtonInChatBottom() {
		return hideInviteButtonInChatBottom;
	}
	public void setHideInviteButtonInChatBottom(boolean _rule) {
		hideInviteButtonInChatBottom = _rule;
	}
	public boolean isHideVoiceCallButtonInChatBottom() {
		return hideVoiceCallButtonInChatBottom;
	}
	public void setHideVoiceCallButtonInChatBottom(boolean _rule) {
		hideVoiceCallButtonInChatBottom = _rule;
	}

	//================================
	// 채팅 사진 버튼 숨김
	public boolean isHideDownloadButtonInChatPhoto() {
		// Photo-view hide flags default to false and are unaffected by reset.
		return hideDownloadButtonInChatPhoto;
	}
	public void setHideDownloadButtonInChatPhoto(boolean _rule) {
		hideDownloadButtonInChatPhoto = _rule;
	}
	public boolean isHideShareButtonInChatPhoto() {
		return hideShareButtonInChatPhoto;
	}
	public void setHideShareButtonInChatPhoto(boolean _rule) {
		hideShareButtonInChatPhoto = _rule;
	}
	public boolean isHideInfoButtonInChatPhoto() {
		return hideInfoButtonInChatPhoto;
	}
	public void setHideInfoButtonInChatPhoto(boolean _rule) {
		hideInfoButtonInChatPhoto = _rule;
	}

	//================================
	// 쪽지 버튼 숨김
	public boolean isHideGalleryPhotoButtonInMessage() {
		// The message-screen hide flags are separate from the chat-bottom ones, so hiding a chat
		// button does not hide the matching message button.
		return hideGalleryPhotoButtonInMessage;
	}
	public void setHideGalleryPhotoButtonInMessage(boolean _rule) {
		hideGalleryPhotoButtonInMessage = _rule;
	}
	public boolean isHideCameraButtonInMessage() {
		return hideCameraButtonInMessage;
	}
	public void setHideCameraButtonInMessage(boolean _rule) {
		hideCameraButtonInMessage = _rule;
	}
	public boolean isHideGalleryVideoButtonInMessage() {
		return hideGalleryVideoButtonInMessage;
	}
	public void setHideGalleryVideoButtonInMessage(boolean _rule) {
		hideGalleryVideoButtonInMessage = _rule;
	}
	public boolean isHideVideoButtonInMessage() {
		return hideVideoButtonInMessage;
	}
	public void setHideVideoButtonInMessage(boolean _rule) {
		hideVideoButtonInMessage = _rule;
	}
	public boolean isHideFileButtonInMessage() {
		return hideFileButtonInMessage;
	}
	public void setHideFileButtonInMessage(boolean _rule) {
		hideFileButtonInMessage = _rule;
	}
	public boolean isHideTextEditButtonInMessage() {
		return hideTextEditButtonInMessage;
	}
	public void setHideTextEditButtonInMessage(boolean _rule) {
		hideTextEditButtonInMessage = _rule;
	}
	public boolean isHideGalleryButtonInMessage() {
		return hideGalleryButtonInMessage;
	}
	public void setHideGalleryButtonInMessage(boolean _rule) {
		hideGalleryButtonInMessage = _rule;
	}

	//================================
	// 기타 숨김
	public boolean isHidePushOffButtonInChatRoom() {
		return hidePushOffButtonInChatRoom;
	}
	public void setHidePushOffButtonInChatRoom(boolean _rule) {
		hidePushOffButtonInChatRoom = _rule;
	}
	public boolean isHideAlarmLinkButtonInAlarmDetail() {
		return hideAlarmLinkButtonInAlarmDetail;
	}
	public void setHideAlarmLinkButtonInAlarmDetail(boolean _rule) {
		hideAlarmLinkButtonInAlarmDetail = _rule;
	}
	public boolean isHidePollFeature() {
		// Independent of the Poll1 and Poll2 settings; setting it true does not clear them.
		return hidePollFeature;
	}
	public void setHidePollFeature(boolean _rule) {
		hidePollFeature = _rule;
	}

}
