/*
 * Holds one directory user's profile, whether a buddy, an org member or a chat participant, as a
 * mutable value object that can travel between Android components as a Parcel or through Java
 * serialization. updateBuddyVO(row, ...) is the main intake: it reads a server row map, runs most
 * text through nullCheck and parDataWithLang with the login user's display-language rules, splits
 * code/name pairs with parseCodeAndName, and chooses the profile image URL from per-server flags.
 * setUserState passes each state change on to the GroupVO objects in groupList. Static helpers map
 * state codes and work-schedule strings to drawables, two comparators order lists, and two URL
 * methods fill "(%...%)" placeholders with plain or encoded values. Equality and hashing use
 * userId alone.
 */
package com.belrolia.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.belrolia.uca.R;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.belrolia.util.UCACryptlib;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Implements both Parcelable and Serializable. The Parcel constructor and writeToParcel must stay
 * in the same field order. Java serialization instead walks the non-transient fields, including
 * groupList and propList, so it fails with NotSerializableException if any element they hold is
 * not Serializable.
 */
public class BuddyVO implements Parcelable, Serializable {

	private static final long serialVersionUID = 2985796386210815720L;

	private static final String TAG = "BuddyVO";

    /**
     * Lightweight constructor. userDid and userId both start as id. The two lists are created here
     * because addGroup, setUserState and the connection-type updates all use them without a null
     * check. Every other field keeps its declared default, and profileUpdated stays false.
     */
    public BuddyVO(String id, String name, int from) {
        userDid = userId = id;
        userName = name;
        buddyFrom = from;
        groupList = new ArrayList<GroupVO>();
        connectTypeList = new ArrayList<String>();
    }

    private String userId = "";
    /**
     * Set equal to userId in both constructors and restored from the Parcel. setUserId changes
     * only userId, so the two values can differ afterwards.
     */
    private String userDid = "";
    private String userName = "";
    private String userPw = "";
    /**
     * Boxed so that writeValue/readValue can carry it through the Parcel; isEncryptedPw unboxes it
     * on read.
     */
    private Boolean encryptedPw = false;
    /**
     * userAliasName and userState are volatile, so a value written on one thread is visible to
     * readers on other threads without locking.
     */
    private volatile String userAliasName = "";
    /**
     * Holds one of the USERSTATE_ codes 0 to 9. It starts offline, and updateBuddyVO sets it
     * through setUserState so the groups are told.
     */
    private volatile int userState = USERSTATE_0OFFLINE;
    private String userExtState = "";
    private String userEtcState = "";
    /**
     * The four pay fields and the two class fields are filled in pairs by parseCodeAndName. The
     * code half stays "" when the source text has no "-".
     */
    private String userPayCLCode = "";
    private String userPayCLName = "";
    private String userPayRACode = "";
    private String userPayRAName = "";
    private String userClassCode = "";
    private String userClassName = "";
    private String userGroupCode = "";
    private String userGroupName = "";
    private String userCompCode = "";
    /**
     * Filled from group_code_name. handleGroupField and updateGroupField copy it into
     * groupCodeNameMap, keyed by org group name.
     */
    private String userGroupCodeName = "";
    private String userGroupField1 = "";
    private String userGroupField2 = "";
    private String userAddGroupCode1 = "";
    private String userAddGroupCode2 = "";
    private String userAddGroupCode3 = "";
    private String userTelHome = "";
    private String userTelOffice = "";
    private String userTelCompany = "";
    private String userTelMobile = "";
    /**
     * Read from the row key "user_tel_roming", not from a key that matches the field name.
     */
    private String userTelFmc = "";
    private String userEmail = "";
    private String userPicturePos = "";
    private String userXmlPic = "";

    /**
     * Set to true only inside updateBuddyVO, on GNE servers, and updateBuddyVO never resets it to
     * false. This field and the five flags below are not written to the Parcel, so a parcelled
     * copy starts again from these defaults.
     */
    private boolean isSchoolUser = false;

	private boolean isMakeMyGNE = false;
	private boolean isMakeAllGNE = false;
	private boolean isFirstORG = true;
	private boolean isFindMyORG = false;
	private String lastGroupSepValue = "";

    /**
     * These four values are filled by updateBuddyVO only on GNE servers, and only for the row
     * whose user_id matches the logged-in user.
     */
    private String classMaxCode = "";
    private String userViewOrgGroups = "";
    private String pullClassId = "";
    private String pullGroupName = "";
    /**
     * Lazy cache built by getPullGroupNames. Once it is non-null it is never rebuilt, even if
     * pullGroupName changes later. It is not parcelled.
     */
    ArrayList<String> pullGroupNameList;

    /**
     * Each field label below is filled only when the matching user_field value is non-empty. A
     * label filled earlier is not cleared when a later row brings an empty field.
     */
    private String userField1 = "";
    private String userField2 = "";
    private String userField3 = "";
    private String userField4 = "";
    private String userField5 = "";
    private String userFieldLabel1 = "";
    private String userFieldLabel2 = "";
    private String userFieldLabel3 = "";
    private String userFieldLabel4 = "";
    private String userFieldLabel5 = "";
    private String userCaption1 = "";
    private String userCaption2 = "";
    private String userCaption3 = "";
    private String userCaption4 = "";
    private String userCaption5 = "";
    private String userBirthday = "";
    private String userBigo = "";
	private String userEmpno = "";

    private String userSipId = "";
    private String userSipPass = "";
    private String userTelIpPhone = "";
    private String isInstall = "";

    /**
     * UI flags carried through the Parcel as bytes. updateBuddyVO(BuddyVO) does not copy them.
     */
    private boolean isSelected = false;
    private boolean isChatRead = false;
    /**
     * Holds one of the BUDDYFROM_ codes and defaults to BUDDYFROM_OTHERS (9).
     */
    private int buddyFrom = BUDDYFROM_OTHERS;
    private int msgReceiverKind = MSGRECEIVERKIND_RECEIVER;

	/**
	 * Returns the live list, not a copy, so a caller that changes it changes this object's
	 * connection types.
	 */
	public ArrayList<String> getConnectionTypeList() {
		return connectTypeList;
	}

	/**
	 * Servers flagged isVelrolix use a different colour for states 2 and 4 through 7. Any unknown
	 * state, including 9, shows gray like offline.
	 */
	public static void setUserState(ImageView iv, int userState) {

        // isVelrolix is read from Servers.sharedInstance() on every call. States 0, 1, 3 and 8 get
        // the same colour whatever that flag says. For example, state 5 shows orange when the flag
        // is set and cyan otherwise.
        if (userState == USERSTATE_0OFFLINE) iv.setImageResource(R.drawable.userstate_gray);
        else if (userState == USERSTATE_1ONLINE) iv.setImageResource(R.drawable.userstate_green);
        else if (userState == USERSTATE_2ABSENT) {
        	if (Servers.sharedInstance().isVelrolix) {
        		iv.setImageResource(R.drawable.userstate_yellow);
        	} else
        		iv.setImageResource(R.drawable.userstate_purple);
        }
        else if (userState == USERSTATE_3BUSY) iv.setImageResource(R.drawable.userstate_red);
        else if (userState == USERSTATE_4OUTTOWORK) {
        	if (Servers.sharedInstance().isVelrolix) {
        		iv.setImageResource(R.drawable.userstate_white);
        	} else 
        		iv.setImageResource(R.drawable.userstate_orange);
        }
        else if (userState == USERSTATE_5INACALL) {
        	if (Servers.sharedInstance().isVelrolix) {
        		iv.setImageResource(R.drawable.userstate_orange);
        	} else 
        		iv.setImageResource(R.drawable.userstate_cyan);
        }
        else if (userState == USERSTATE_6OUTTOLUNCH) {
        	if (Servers.sharedInstance().isVelrolix) {
        		iv.setImageResource(R.drawable.userstate_magenta);
        	} else 
        		iv.setImageResource(R.drawable.userstate_yellow);
        }
        else if (userState == USERSTATE_7INAMEETING) {
        	if (Servers.sharedInstance().isVelrolix) {
        		iv.setImageResource(R.drawable.userstate_blue);
        	} else 
        		iv.setImageResource(R.drawable.userstate_magenta);
        }
        else if (userState == USERSTATE_8__) iv.setImageResource(R.drawable.userstate_brown);
        else iv.setImageResource(R.drawable.userstate_gray);

    }

	/**
	 * Switching on a String throws NullPointerException when workStatus is null. An unrecognised
	 * status hits the empty default, so the ImageView keeps whatever image it already had, which
	 * matters when views are recycled.
	 */
	public static void setUserWorkState(ImageView iv, String workStatus) {
		switch (workStatus) {
			case DAY_ABROAD_BTRIP: // 출장(해외)
				iv.setImageResource(R.drawable.day_abroad_btrip);
				break;
			case DAY_DOMESTIC_BTRIP: // 출장(국내)
				iv.setImageResource(R.drawable.day_domestic_btrip);
				break;
			case DAY_DOWNTOWN_BTRIP: // 출장(시내)
				iv.setImageResource(R.drawable.day_downtown_btrip);
				break;
			case DAY_EDU: // 교육
				iv.setImageResource(R.drawable.day_edu);
				break;
			case DAY_ETC: // 기타
				iv.setImageResource(R.drawable.day_etc);
				break;
			case DAY_FLEX_WORK: // 유연근무
				iv.setImageResource(R.drawable.day_flex_work);
				break;
			case DAY_MERIT_TRAIN: // 위로포상
				iv.setImageResource(R.drawable.day_merit_train);
				break;
			case DAY_OFF: // 휴가
				iv.setImageResource(R.drawable.day_off);
				break;
			case DAY_OFF_AM: // 휴가(오전)
				iv.setImageResource(R.drawable.day_off_am);
				break;
			case DAY_OFF_PM: // 휴가(오후)
				iv.setImageResource(R.drawable.day_off_pm);
				break;
			case DAY_OUT: // 외근
				iv.setImageResource(R.drawable.day_out);
				break;
			case DAY_OUT_ACT: // 영업활동
				iv.setImageResource(R.drawable.day_out_act);
				break;
			case DAY_RESEARCH_YEAR_END: // 안식년
				iv.setImageResource(R.drawable.day_research_year_end);
				break;
			case DAY_SHORTEN_PREG_WM: // 육아단축근무
				iv.setImageResource(R.drawable.day_shorten_preg_wm);
				break;
			case DAY_SICK: // 병가
				iv.setImageResource(R.drawable.day_sick);
				break;
			case DAY_SMART_WORK: // 스마트워크
				iv.setImageResource(R.drawable.day_smart_work);
				break;
			case DAY_WORK_OFF: // 휴무
				iv.setImageResource(R.drawable.day_work_off);
				break;
			case DAY_ETC2:
				iv.setImageResource(R.drawable.day_etc2);
				break;	
			default:
				break;
		}
	}

	public String getUserId() {
		return userId;
	}

	public String getUserDid() {
		return userDid;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPw() {
		return userPw;
	}

	public boolean isEncryptedPw() {
		return encryptedPw;
	}

	public String getUserAliasName() {
		return userAliasName;
	}

	public int getUserState() {
		return userState;
	}

	public String getUserExtState() {
		return userExtState;
	}

	public String getUserEtcState() {
		return userEtcState;
	}

	public String getUserPayCLCode() {
		return userPayCLCode;
	}

	public String getUserPayCLName() {
		return userPayCLName;
	}

	public String getUserPayRACode() {
		return userPayRACode;
	}

	public String getUserPayRAName() {
		return userPayRAName;
	}

	public String getUserClassCode() {
		return userClassCode;
	}

	public String getUserClassName() {
		return userClassName;
	}

	public String getUserGroupCode() {
		return userGroupCode;
	}

	public String getUserGroupName() {
		return userGroupName;
	}

	public String getUserCompCode() {
		return userCompCode;
	}

	public String getGroupCodeName() {
		return userGroupCodeName;
	}

	public String getUserGroupField1() {
		return userGroupField1;
	}

	public String getUserGroupField2() {
		return userGroupField2;
	}

	public String getUserAddGroupCode1() {
		return userAddGroupCode1;
	}

	public String getUserAddGroupCode2() {
		return userAddGroupCode2;
	}

	public String getUserAddGroupCode3() {
		return userAddGroupCode3;
	}

	public String getUserTelHome() {
		return userTelHome;
	}

	public String getUserTelOffice() {
		return userTelOffice;
	}

	public String getUserTelCompany() {
		return userTelCompany;
	}

	public String getUserTelMobile() {
		return userTelMobile;
	}

	public String getUserTelFmc() {
		return userTelFmc;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public String getUserPicturePos() {
		return userPicturePos;
	}

	public String getUserXmlPic() {
		return userXmlPic;
	}

	public boolean isSchoolUser() {
		return isSchoolUser;
	}

	public boolean isMakeMyGNE() {
		return isMakeMyGNE;
	}

	public boolean isMakeAllGNE() {
		return isMakeAllGNE;
	}

	public boolean isFirstORG() {
		return isFirstORG;
	}

	public boolean isFindMyORG() {
		return isFindMyORG;
	}

	public String getLastGroupSepValue() {
		return lastGroupSepValue;
	}

	public String getClassMaxCode() {
		return classMaxCode;
	}

	/**
	 * Has a side effect: before returning the raw string it may build the userViewOrgGroupCodes
	 * cache from the current value.
	 */
	public String getUserViewOrgGroups() {
        splitUserViewOrgGroupCodes(userViewOrgGroups);
		return userViewOrgGroups;
	}

    /**
     * Despite the name, this holds the segment after "$" in each entry, which the splitter calls
     * the name, not the code before it. It stays null until splitUserViewOrgGroupCodes runs on
     * non-empty input or the setter assigns it.
     */
    private ArrayList<String> userViewOrgGroupCodes;
    public ArrayList<String> getUserViewOrgGroupCodes() {
        return userViewOrgGroupCodes;
    }

    /**
     * Parses text shaped like "A01$Sales|B02$HR". It fills the cache once: later calls do nothing
     * while the cache is non-null, unless setUserViewOrgGroupCodes(null) clears it first.
     */
    private void splitUserViewOrgGroupCodes(String userViewOrgGroups) {
        List<String> tempUserViewOrgCode = new ArrayList<>();
        List<String> tempUserViewOrgName = new ArrayList<>();
        if (userViewOrgGroupCodes == null && !CmmStringUtil.nullCheck(userViewOrgGroups,"").isEmpty()) {

            userViewOrgGroupCodes = new ArrayList<String>();
            // With "|", each entry must contain "$", because index [1] of its split is read.
            // "A01$Sales|B02$HR" yields [Sales, HR]; the code list is built locally and then
            // dropped.
            if (userViewOrgGroups.contains("|")) {
                List<String> userViewOrgArr = Arrays.asList(userViewOrgGroups.split("\\|"));
                if (userViewOrgArr != null && userViewOrgArr.size() > 0) {
                    for (int i = 0; i < userViewOrgArr.size(); i++) {
                        String code = userViewOrgArr.get(i).split("\\$")[0];
                        tempUserViewOrgCode.add(code);
                        String name = userViewOrgArr.get(i).split("\\$")[1];
                        tempUserViewOrgName.add(name);
                    }
                }
                userViewOrgGroupCodes.addAll(tempUserViewOrgName);
            } else if (userViewOrgGroups.contains("$")) {
                userViewOrgGroupCodes.add(userViewOrgGroups.split("\\$")[1]);
            } else {
                userViewOrgGroupCodes.add(userViewOrgGroups);
            }
        }
    }

	public String getPullClassId() {
		return pullClassId;
	}

	public String getPullGroupName() {
		return pullGroupName;
	}

    /**
     * Lazily splits pullGroupName on "/", trims each part and drops empty parts. For example,
     * "/Seoul/ Dept A /" gives [Seoul, Dept A]. It returns null while pullGroupName is empty and
     * the list was never built.
     */
    public ArrayList<String> getPullGroupNames() {
        if (!CmmStringUtil.nullCheck(this.pullGroupName,"").isEmpty() && pullGroupNameList == null) {
            pullGroupNameList = new ArrayList<String>();
            if (this.pullGroupName.contains("/")) {
                // For school users the string is first cut to start at the first occurrence of
                // userField5, and pullGroupName itself is overwritten. For example,
                // "Region/SchoolX/Class1" with userField5 "SchoolX" has index 7 and becomes
                // "SchoolX/Class1". An empty userField5 gives index 0, so nothing is cut.
                if (isSchoolUser) {
                    int index = this.pullGroupName.indexOf(userField5);
                    if (index > 0) {
                        this.pullGroupName = this.pullGroupName.substring(index, this.pullGroupName.length());
                    }
                }
                List<String> tempArr = new LinkedList<String>(Arrays.asList(this.pullGroupName.split("/")));
                if (tempArr != null && tempArr.size() > 0) {
                    for (int i = 0; i < tempArr.size(); i++) {
                        if (!tempArr.get(i).trim().isEmpty())
                            pullGroupNameList.add(tempArr.get(i).trim());
                    }
                }
            } else
                pullGroupNameList.add(this.pullGroupName);
        }
        return pullGroupNameList;
    }

	public HashMap<String, String> getGroupField1Map() {
		return groupField1Map;
	}

	public HashMap<String, String> getGroupField2Map() {
		return groupField2Map;
	}

	public String getUserField1() {
		return userField1;
	}

	public String getUserField2() {
		return userField2;
	}

	public String getUserField3() {
		return userField3;
	}

	public String getUserField4() {
		return userField4;
	}

	public String getUserField5() {
		return userField5;
	}

	public String getUserFieldLabel1() {
		return userFieldLabel1;
	}

	public String getUserFieldLabel2() {
		return userFieldLabel2;
	}

	public String getUserFieldLabel3() {
		return userFieldLabel3;
	}

	public String getUserFieldLabel4() {
		return userFieldLabel4;
	}

	public String getUserFieldLabel5() {
		return userFieldLabel5;
	}

	public String getUserCaption1() {
		return userCaption1;
	}

	public String getUserCaption2() {
		return userCaption2;
	}

	public String getUserCaption3() {
		return userCaption3;
	}

	public String getUserCaption4() {
		return userCaption4;
	}

	public String getUserCaption5() {
		return userCaption5;
	}

	public String getUserBirthday() {
		return userBirthday;
	}

	public String getUserBigo() {
		return userBigo;
	}

	public String getUserEmpno() {
		return userEmpno;
	}

	public String getUserSipId() {
		return userSipId;
	}

	public String getUserSipPass() {
		return userSipPass;
	}

	public String getUserTelIpPhone() {
		return userTelIpPhone;
	}

	public String getIsInstall() {
		return isInstall;
	}

	public boolean getIsSelected() {
		return isSelected;
	}

	public boolean getIsChatRead() {
		return isChatRead;
	}

	public int getBuddyFrom() {
		return buddyFrom;
	}

	public int getMsgReceiverKind() {
		return msgReceiverKind;
	}

	public boolean isProfileUpdated() {
		return profileUpdated;
	}

	/**
	 * hashCode and equals depend on userId, so changing it while this object sits in a hash-based
	 * set or map leaves it filed under the old hash.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPw(String userPw) {
		this.userPw = userPw;
	}

	public void setEncryptedPw(boolean encryptedPw) {
		this.encryptedPw = encryptedPw;
	}

	public void setUserAliasName(String userAliasName) {
		this.userAliasName = userAliasName;
	}

	/**
	 * The state is stored before the loop, so any read of it inside updateBuddyCount sees the new
	 * value. groupList must be non-null here, which both constructors guarantee.
	 */
	public void setUserState(int userState) {
		this.userState = userState;
		for (int i = 0; i < groupList.size(); i++) {
			groupList.get(i).updateBuddyCount();
		}
	}

	public void setUserBigo(String userBigo) {
		this.userBigo = userBigo;
	}

	public void setUserCaption1(String userCaption1) {
		this.userCaption1 = userCaption1;
	}

	public void setUserCaption2(String userCaption2) {
		this.userCaption2 = userCaption2;
	}

	public void setUserCaption5(String userCaption5) {
		this.userCaption5 = userCaption5;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setIsChatRead(boolean isChatRead) {
		this.isChatRead = isChatRead;
	}

	public void setIsInstall(String isInstall) {
		this.isInstall = isInstall;
	}

	public void setFindMyORG(boolean findMyORG) {
		isFindMyORG = findMyORG;
	}

	public void setFirstORG(boolean firstORG) {
		isFirstORG = firstORG;
	}

	public void setLastGroupSepValue(String lastGroupSepValue) {
		this.lastGroupSepValue = lastGroupSepValue;
	}

	public void setMakeMyGNE(boolean makeMyGNE) {
		isMakeMyGNE = makeMyGNE;
	}

	public void setMakeAllGNE(boolean makeAllGNE) {
		isMakeAllGNE = makeAllGNE;
	}

	public void setSchoolUser(boolean schoolUser) {
		isSchoolUser = schoolUser;
	}

	public void setMsgReceiverKind(int msgReceiverKind) {
		this.msgReceiverKind = msgReceiverKind;
	}

	public void setBuddyFrom(int buddyFrom) {
		this.buddyFrom = buddyFrom;
	}

	public void setProfileUpdated(boolean profileUpdated) {
		this.profileUpdated = profileUpdated;
	}

	public void setUserViewOrgGroupCodes(ArrayList<String> userViewOrgGroupCodes) {
		this.userViewOrgGroupCodes = userViewOrgGroupCodes;
	}

    /**
     * Creates the lists before calling updateBuddyVO, because that method calls setUserState,
     * which iterates groupList, and may clear connectTypeList. The raw user_name stored here is
     * replaced at once by the language-processed value that updateBuddyVO computes.
     */
    public BuddyVO(HashMap<String, String> row, int buddyFrom, LoginUserVO loginUserVO, Servers servers) {

    	userDid = userId = row.get("user_id");
    	userName = row.get("user_name");
    	this.buddyFrom = buddyFrom;
    	groupList = new ArrayList<GroupVO>();
    	connectTypeList = new ArrayList<String>();

        updateBuddyVO(row, loginUserVO, servers);
        profileUpdated = true;
        
    }
    
    /**
     * Only a method string beginning with "BASE64H" changes the value. Any other method, such as
     * "XYZ_ALL", returns the value unchanged even when the caller's encrypt flag is set.
     */
    private String encryptParameter(String value, String method) {

    	if (method != null && method.startsWith("BASE64H")) {
			return UCACryptlib.encodeBase64HashHexLow(value);
		}
    	
    	return value;
    	
    }	
    
    /**
     * Fills the user placeholders in a channel URL. The rule method must be non-null because its
     * length is read. With "BASE64H_USERID", for example, the id and password are encoded and the
     * name and field placeholders get raw values; with "BASE64H_ALL" every placeholder below is
     * encoded.
     */
    public String replaceReservedParameter(String url) {
    	
    	String method = LoginUserVO.sharedInstance().getRuleURL13ChannelURLEnctyptMethod();
    	int methodLen = method.length();
    	boolean encryptUSERID = false;
    	boolean encryptUSERPASS = false;
    	boolean encryptOthers = false;
    	if (methodLen > 0 ) {
    		// any non-empty method encrypts the password
    		encryptUSERPASS = true;
    		// The suffix test is separate from the prefix test in encryptParameter, so a method
    		// can switch the flags on and still leave values unencoded.
    		if (method.endsWith("_USERID")) {
    			encryptUSERID = true;
			} else if (method.endsWith("_ALL")) {
				encryptUSERID = true;
				encryptOthers = true;
			}
    	}
    	
    	url = CmmStringUtil.replaceString(url, "(%USER_ID%)", (encryptUSERID ? encryptParameter(this.getUserId(), method) : this.getUserId()));
    	url = CmmStringUtil.replaceString(url, "(%USER_PASS%)", (encryptUSERPASS ? encryptParameter(this.getUserPw(), method) : this.getUserPw()));
    	if (encryptOthers) {
    		url = CmmStringUtil.replaceString(url, "(%USER_NAME%)", encryptParameter(this.getUserName(), method));
	    	url = CmmStringUtil.replaceString(url, "(%USER_PAYCL_NAME%)", encryptParameter(this.getUserPayCLName(), method));
	    	url = CmmStringUtil.replaceString(url, "(%USER_PAYRA_NAME%)", encryptParameter(this.getUserPayRAName(), method));
	    	url = CmmStringUtil.replaceString(url, "(%USER_CLASS_NAME%)", encryptParameter(this.getUserClassName(), method));
	    	url = CmmStringUtil.replaceString(url, "(%USER_TEL_MOBILE%)", encryptParameter(this.getUserTelMobile(), method));
	    	url = CmmStringUtil.replaceString(url, "(%USER_TEL%)", encryptParameter(this.getUserTelOffice(), method));
	    	url = CmmStringUtil.replaceString(url, "(%USER_FIELD1%)", encryptParameter(this.getUserField1(), method));
	    	url = CmmStringUtil.replaceString(url, "(%USER_FIELD2%)", encryptParameter(this.getUserField2(), method));
	    	url = CmmStringUtil.replaceString(url, "(%USER_FIELD3%)", encryptParameter(this.getUserField3(), method));
	    	url = CmmStringUtil.replaceString(url, "(%USER_FIELD4%)", encryptParameter(this.getUserField4(), method));
	    	url = CmmStringUtil.replaceString(url, "(%USER_FIELD5%)", encryptParameter(this.getUserField5(), method));
    	} else {
    		url = CmmStringUtil.replaceString(url, "(%USER_NAME%)", this.getUserName());
	    	url = CmmStringUtil.replaceString(url, "(%USER_PAYCL_NAME%)", this.getUserPayCLName());
	    	url = CmmStringUtil.replaceString(url, "(%USER_PAYRA_NAME%)", this.getUserPayRAName());
	    	url = CmmStringUtil.replaceString(url, "(%USER_CLASS_NAME%)", this.getUserClassName());
	    	url = CmmStringUtil.replaceString(url, "(%USER_TEL_MOBILE%)", this.getUserTelMobile());
	    	url = CmmStringUtil.replaceString(url, "(%USER_TEL%)", this.getUserTelOffice());
	    	url = CmmStringUtil.replaceString(url, "(%USER_FIELD1%)", this.getUserField1());
	    	url = CmmStringUtil.replaceString(url, "(%USER_FIELD2%)", this.getUserField2());
	    	url = CmmStringUtil.replaceString(url, "(%USER_FIELD3%)", this.getUserField3());
	    	url = CmmStringUtil.replaceString(url, "(%USER_FIELD4%)", this.getUserField4());
	    	url = CmmStringUtil.replaceString(url, "(%USER_FIELD5%)", this.getUserField5());
    	}    	

    	// The indexOf check only skips the locale lookup. Any default language other than "ko"
    	// maps to "en_US".
    	if (url.indexOf("(%LANG%)") > -1) {
    		url = CmmStringUtil.replaceString(url, "(%LANG%)", (Locale.getDefault().getLanguage().equals("ko") ? "ko_KR" : "en_US"));    		
    	}
    	    	
    	return url;    	
    	
    }
    
    /**
     * Poll URLs use their own rule method and never touch the password. When chatMst is null, only
     * (%USER_ID%) is replaced and any other placeholders stay in the URL.
     */
    public String parseUrlForPoll(String url, ChatMstVO chatMst) {
    	
    	String method = LoginUserVO.sharedInstance().getRuleFuncPoll2EncryptionMethod();
    	int methodLen = method.length();
    	boolean encryptUSERID = false;
    	boolean encryptOthers = false;
    	if (methodLen > 0 ) {
    		if (method.endsWith("_USERID")) {
    			encryptUSERID = true;
			} else if (method.endsWith("_ALL")) {
				encryptUSERID = true;
				encryptOthers = true;
			}
    	}

    	if (chatMst != null) {
			// The poll list puts this user's id first, then the room's entry ids with commas
			// turned into "|". For example, "u1" with entries "u2,u3" gives "u1|u2|u3".
			String partsIds = this.getUserId() + "|" + chatMst.getEntryUserIds().replace(",", "|");
			url = CmmStringUtil.replaceString(url, "(%USER_ID%)", (encryptUSERID ? encryptParameter(this.getUserId(), method) : this.getUserId()));
			if (encryptOthers) {
				url = CmmStringUtil.replaceString(url, "(%USER_NAME%)", encryptParameter(this.getUserName(), method));
				url = CmmStringUtil.replaceString(url, "(%ROOM_KEY%)", encryptParameter(chatMst.getChatRoomKey(), method));
				url = CmmStringUtil.replaceString(url, "(%POLL%)", encryptParameter(partsIds, method));
				// (%LANG_LOWER%) gets the English display name of the default locale's language,
				// such as "English" for an English locale, not a language code.
				url = CmmStringUtil.replaceString(url, "(%LANG_LOWER%)", encryptParameter(Locale.getDefault().getDisplayLanguage(Locale.ENGLISH), method));
			} else {
				url = CmmStringUtil.replaceString(url, "(%USER_NAME%)", this.getUserName());
				url = CmmStringUtil.replaceString(url, "(%ROOM_KEY%)", chatMst.getChatRoomKey());
				url = CmmStringUtil.replaceString(url, "(%POLL%)", partsIds);
				url = CmmStringUtil.replaceString(url, "(%LANG_LOWER%)", Locale.getDefault().getDisplayLanguage(Locale.ENGLISH));
			}
		} else {
			url = CmmStringUtil.replaceString(url, "(%USER_ID%)", (encryptUSERID ? encryptParameter(this.getUserId(), method) : this.getUserId()));
		}
    	
    	return url;
    
    }

    public void updateBuddyVO(HashMap<String, String> row, LoginUserVO loginUserVO, Servers servers) {
    	
    	// These two login-user rule values go with almost every parDataWithLang call below. Group
    	// fields, codes, phone numbers and the other raw strings skip that step.
    	int ruleComp20DisplayLang = loginUserVO.getRuleComp20DisplayLang();
    	String ruleComp20DisplayLangSep = loginUserVO.getRuleComp20DisplayLangSep();

		userName = CmmStringUtil.parDataWithLang(CmmStringUtil.nullCheck(row.get("user_name"), ""), ruleComp20DisplayLang, ruleComp20DisplayLangSep);
    	userAliasName = CmmStringUtil.decodeHTML(CmmStringUtil.nullCheck(row.get("user_aliasname"), ""));
		// user_state is parsed as an integer, with "0" as the nullCheck default. Non-numeric text
		// throws NumberFormatException, and the fields after this line are then left unchanged.
		// Going through setUserState also passes the change on to each group.
		setUserState(Integer.parseInt(CmmStringUtil.nullCheck(row.get("user_state"), "0")));

		userExtState = CmmStringUtil.parDataWithLang(CmmStringUtil.nullCheck(row.get("user_extstate"), ""), ruleComp20DisplayLang, ruleComp20DisplayLangSep);
    	userEtcState = CmmStringUtil.parDataWithLang(CmmStringUtil.nullCheck(row.get("user_etc_state"), ""), ruleComp20DisplayLang, ruleComp20DisplayLangSep); 

    	// user_paycl_name이 없을 경우, group_field1에서 꺼냄.
    	String userPayCLNameStr = CmmStringUtil.nullCheck(row.get("user_paycl_name"), "");
    	// parseCodeAndName turns text such as "A1-Manager" into code "A1" and name "Manager"; only
    	// the name half goes on to decodeHTML and the language split.
    	HashMap<String, String> payCLInfo = parseCodeAndName(userPayCLNameStr.isEmpty() ? CmmStringUtil.nullCheck(row.get("group_field1"), "") : userPayCLNameStr);

    	userPayCLCode = payCLInfo.get("C"); 
    	userPayCLName = CmmStringUtil.parDataWithLang(CmmStringUtil.decodeHTML(payCLInfo.get("N")), ruleComp20DisplayLang, ruleComp20DisplayLangSep);
    	
    	// user_payra_name이 없을 경우, group_field2에서 꺼냄.
    	String userPayRANameStr = CmmStringUtil.nullCheck(row.get("user_payra_name"), "");    	
    	String userPayRANameStr2 = userPayRANameStr.isEmpty() ? CmmStringUtil.nullCheck(row.get("group_field2"), "") : userPayRANameStr;

    	userGroupCodeName = CmmStringUtil.parDataWithLang(CmmStringUtil.nullCheck(row.get("group_code_name"), ""), ruleComp20DisplayLang, ruleComp20DisplayLangSep);
    	// The group fields are stored raw here, while user_paycl_name and user_payra_name fall
    	// back to them when those keys are empty.
    	userGroupField1 = CmmStringUtil.nullCheck(row.get("group_field1"), "");
    	userGroupField2 = CmmStringUtil.nullCheck(row.get("group_field2"), "");
    	
    	HashMap<String, String> payRACodeMap = parseCodeAndName(userPayRANameStr2);

    	userPayRACode = payRACodeMap.get("C");
    	userPayRAName = CmmStringUtil.parDataWithLang(CmmStringUtil.decodeHTML(payRACodeMap.get("N")), ruleComp20DisplayLang, ruleComp20DisplayLangSep);
    	
    	// user_class_name이 없을 경우, group_field3에서 꺼냄.
    	String userClassNameStr = CmmStringUtil.nullCheck(row.get("user_class_name"), "");
    	HashMap<String, String> userClassNameMap = parseCodeAndName(userClassNameStr.isEmpty() ? CmmStringUtil.nullCheck(row.get("group_field3"), "") : userClassNameStr);

    	userClassCode = userClassNameMap.get("C");
    	userClassName = CmmStringUtil.parDataWithLang(CmmStringUtil.decodeHTML(userClassNameMap.get("N")), ruleComp20DisplayLang, ruleComp20DisplayLangSep);

    	// The group code is stored unsplit. getSearSortValue uses it directly as the department
    	// sort key.
    	userGroupCode = CmmStringUtil.nullCheck(row.get("user_group_code"), "");

    	userGroupName = CmmStringUtil.parDataWithLang(CmmStringUtil.decodeHTML(CmmStringUtil.nullCheck(row.get("user_group_name"), "")), ruleComp20DisplayLang, ruleComp20DisplayLangSep);
    	userCompCode = CmmStringUtil.nullCheck(row.get("user_comp_code"), "");
    	userAddGroupCode1 = CmmStringUtil.parDataWithLang(CmmStringUtil.nullCheck(row.get("user_add_group_code1"), ""), ruleComp20DisplayLang, ruleComp20DisplayLangSep);
    	userAddGroupCode2 = CmmStringUtil.parDataWithLang(CmmStringUtil.nullCheck(row.get("user_add_group_code2"), ""), ruleComp20DisplayLang, ruleComp20DisplayLangSep);
    	userAddGroupCode3 = CmmStringUtil.parDataWithLang(CmmStringUtil.nullCheck(row.get("user_add_group_code3"), ""), ruleComp20DisplayLang, ruleComp20DisplayLangSep);
    	userTelHome = CmmStringUtil.nullCheck(row.get("user_tel_home"), "");
    	userTelOffice = CmmStringUtil.nullCheck(row.get("user_tel_office"), "");
    	userTelCompany = CmmStringUtil.nullCheck(row.get("user_tel_company"), "");
    	userTelMobile = CmmStringUtil.nullCheck(row.get("user_tel_mobile"), "");
    	userTelFmc = CmmStringUtil.nullCheck(row.get("user_tel_roming"), "");
    	userEmail = CmmStringUtil.nullCheck(row.get("user_email"), "");
    	userPicturePos = CmmStringUtil.nullCheck(row.get("user_picture_pos"), "");
    	userXmlPic = CmmStringUtil.nullCheck(row.get("user_xml_pic"), "");

		// isGNE comes from Servers.sharedInstance(), while the image rules below read flags from
		// the servers argument. On GNE the view-org, class and pull values are taken only from the
		// logged-in user's own row; other rows keep the values they had.
		if (Servers.sharedInstance().isGNE) {
			if (!LoginUserVO.sharedInstance().getUserId().equals(CmmStringUtil.nullCheck(row.get("user_id"), ""))) {
			} else {
				classMaxCode = CmmStringUtil.nullCheck(row.get("class_max_code"), "");
				userViewOrgGroups = CmmStringUtil.nullCheck(row.get("user_view_org_groups"), "");
				// Splitting here fills the cache straight away. If it was already built by an
				// earlier row, this call leaves it as it was.
				splitUserViewOrgGroupCodes(userViewOrgGroups);
				pullClassId = CmmStringUtil.nullCheck(row.get("pull_class_id"), "");
				pullGroupName = CmmStringUtil.nullCheck(row.get("pull_group_name"), "");
			}
		} else {
			// On servers other than GNE the view-org string is stored but not split;
			// getUserViewOrgGroups splits it on first read.
			userViewOrgGroups = CmmStringUtil.nullCheck(row.get("user_view_org_groups"), "");
			String vc = "updateBuddyVO: userViewOrgGroups = " + userViewOrgGroups;
		}
				
    	userField1 = CmmStringUtil.parDataWithLang(CmmStringUtil.nullCheck(row.get("user_field1"), ""), ruleComp20DisplayLang, ruleComp20DisplayLangSep);
	    if (!userField1.isEmpty()) {
	    	userFieldLabel1 = CmmStringUtil.parDataWithLang(CmmStringUtil.nullCheck(loginUserVO.getRuleUser76UserField(), ""), ruleComp20DisplayLang, ruleComp20DisplayLangSep);
	    }

    	userField2 = CmmStringUtil.parDataWithLang(CmmStringUtil.nullCheck(row.get("user_field2"), ""), ruleComp20DisplayLang, ruleComp20DisplayLangSep);
	    if (!userField2.isEmpty()) {
	    	userFieldLabel2 = CmmStringUtil.parDataWithLang(CmmStringUtil.nullCheck(loginUserVO.getRuleUser77UserField(), ""), ruleComp20DisplayLang, ruleComp20DisplayLangSep);
	    }

    	userField3 = CmmStringUtil.parDataWithLang(CmmStringUtil.nullCheck(row.get("user_field3"), ""), ruleComp20DisplayLang, ruleComp20DisplayLangSep);
	    if (!userField3.isEmpty()) {
	    	userFieldLabel3 = CmmStringUtil.parDataWithLang(CmmStringUtil.nullCheck(loginUserVO.getRuleUser78UserField(), ""), ruleComp20DisplayLang, ruleComp20DisplayLangSep);
	    }

    	userField4 = CmmStringUtil.parDataWithLang(CmmStringUtil.nullCheck(row.get("user_field4"), ""), ruleComp20DisplayLang, ruleComp20DisplayLangSep);
	    if (!userField4.isEmpty()) {
	    	userFieldLabel4 = CmmStringUtil.parDataWithLang(CmmStringUtil.nullCheck(loginUserVO.getRuleUser79UserField(), ""), ruleComp20DisplayLang, ruleComp20DisplayLangSep);
	    }

    	userField5 = CmmStringUtil.parDataWithLang(CmmStringUtil.nullCheck(row.get("user_field5"), ""), ruleComp20DisplayLang, ruleComp20DisplayLangSep);
	    if (!userField5.isEmpty()){
	    	userFieldLabel5 = CmmStringUtil.parDataWithLang(CmmStringUtil.nullCheck(loginUserVO.getRuleUser80UserField(), ""), ruleComp20DisplayLang, ruleComp20DisplayLangSep);
	    	// A GNE user is marked as a school user when the custom rule value is non-empty and
	    	// does not contain this user's field 5. getPullGroupNames then trims the pull group
	    	// path at that field.
	    	if (Servers.sharedInstance().isGNE) {
	    		if (!CmmStringUtil.nullCheck(LoginUserVO.sharedInstance().getRuleFuncCust27Value1(),"").isEmpty()
						&& !LoginUserVO.sharedInstance().getRuleFuncCust27Value1().contains(userField5)) {
					this.isSchoolUser = true;
				}
			}

		}
    	userCaption1 = CmmStringUtil.parDataWithLang(CmmStringUtil.nullCheck(row.get("user_caption1"), ""), ruleComp20DisplayLang, ruleComp20DisplayLangSep);
    	userCaption2 = CmmStringUtil.parDataWithLang(CmmStringUtil.nullCheck(row.get("user_caption2"), ""), ruleComp20DisplayLang, ruleComp20DisplayLangSep);
    	userCaption3 = CmmStringUtil.parDataWithLang(CmmStringUtil.nullCheck(row.get("user_caption3"), ""), ruleComp20DisplayLang, ruleComp20DisplayLangSep);
    	userCaption4 = CmmStringUtil.parDataWithLang(CmmStringUtil.nullCheck(row.get("user_caption4"), ""), ruleComp20DisplayLang, ruleComp20DisplayLangSep);
    	userCaption5 = CmmStringUtil.parDataWithLang(CmmStringUtil.nullCheck(row.get("user_caption5"), ""), ruleComp20DisplayLang, ruleComp20DisplayLangSep);

    	userBirthday = CmmStringUtil.nullCheck(row.get("user_birthday"), "");
    	userBigo = CmmStringUtil.decodeHTML(CmmStringUtil.nullCheck(row.get("user_bigo"), "") );
		userEmpno = CmmStringUtil.nullCheck(row.get("user_empno"), "");
    	isInstall = CmmStringUtil.nullCheck(row.get("is_install"), "");

    	// The SIP id is refreshed only when voice chat is enabled; otherwise the previous value
    	// stays. The SIP password and IP phone are always refreshed.
    	if (Config.sharedInstance().enableVoiceChat) {
    		userSipId = CmmStringUtil.nullCheck(row.get("sip_id"), "");
    	}

    	userSipPass = CmmStringUtil.nullCheck(row.get("sip_pass"), "");
    	userTelIpPhone = CmmStringUtil.nullCheck(row.get("user_tel_ipphone"), "");
        // Compares by identity, so the block list is parsed only when this exact instance is the
        // login user's own buddy object and the org rule is on.
        if (loginUserVO.getBuddyVo() == this && loginUserVO.getRuleOrg20()) {
            loginUserVO.parseBlackList(CmmStringUtil.nullCheck(row.get("user_caption"), ""));
        }
    	// Image URL priority: URL method 0 uses the rule template with (%USER_ID%) filled in;
    	// otherwise a non-empty xml picture; otherwise a picture position starting with "http";
    	// otherwise null, meaning no image source.
    	if (loginUserVO.getRuleURL3Method() == 0) {
    		this.userImageUrl = loginUserVO.getRuleURL3ImageURL();
    		this.userImageUrl = CmmStringUtil.replaceString(this.userImageUrl, "(%USER_ID%)", this.userId);
    	} else if (getUserXmlPic() != null && getUserXmlPic().length() > 0) {
			this.userImageUrl = getUserXmlPic().trim();
    	} else if (getUserPicturePos().startsWith("http") || getUserPicturePos().startsWith("https")) {
	    	userImageUrl = getUserPicturePos().trim();
	    	// Server flags adjust the picture-position URL: isMirae swaps one host for another,
	    	// isAJ uses field 5 instead when it is non-empty, and isVelrolix turns a leading
	    	// "http:" into "https:".
	    	if (servers.isMirae) {
				userImageUrl = userImageUrl.replace("profile.internal.example", "profile.public.example");
	    	} else if (servers.isAJ) {
				if (getUserField5() != null && getUserField5().length() > 0) {
					this.userImageUrl = getUserField5();
				}
	    	} else if (servers.isVelrolix) {
    			if (userImageUrl.startsWith("http://")) {
    			    userImageUrl = userImageUrl.replace("http:", "https:");
    			}
			}
    	} else {
    		this.userImageUrl = null;
    	}
                
        profileUpdated = true;

        // Connection types change only when the feature is on and the row has a non-empty
        // connect_type. The pattern "[|]" splits on a literal pipe; empty parts and repeats are
        // dropped, so "PC||MOBILE|PC" gives [PC, MOBILE].
        if (Config.sharedInstance().enableDisplayConnectionType) {
		    // connect_type길이가 0보다 크면 update
		    String conTypeStr = row.get("connect_type");
		    if (conTypeStr != null && conTypeStr.length() > 0) {
				connectTypeList.clear();
				String[] typeArr = conTypeStr.split("[|]");
                for (String type : typeArr) {
					if (type.length() > 0 && !connectTypeList.contains(type)) {
						connectTypeList.add(type);
					}
                }
            }
        }

    }
    
    /**
     * Copies each non-null field from vo. userId, userDid, userPw, userGroupCode,
     * userGroupCodeName, userXmlPic, the field labels and the flags are not copied. userState is
     * assigned directly, so unlike setUserState this does not notify groupList.
     */
    public void updateBuddyVO(BuddyVO vo) {

        if (vo.userName != null) userName = vo.getUserName();
        if (vo.userAliasName != null) userAliasName = vo.getUserAliasName();
        userState = vo.getUserState();
        if (vo.userExtState != null) userExtState = vo.getUserExtState();
        if (vo.userEtcState != null) userEtcState = vo.getUserEtcState();
        if (vo.userPayCLCode != null) userPayCLCode = vo.getUserPayCLCode();
        if (vo.userPayCLName != null) userPayCLName = vo.getUserPayCLName();
        if (vo.userPayRACode != null) userPayRACode = vo.getUserPayRACode();
        if (vo.userPayRAName != null) userPayRAName = vo.getUserPayRAName();
        if (vo.userClassCode != null) userClassCode = vo.getUserClassCode();
        if (vo.userClassName != null) userClassName = vo.getUserClassName();
        if (vo.userGroupName != null) userGroupName = vo.getUserGroupName();
        if (vo.userCompCode != null) userCompCode = vo.getUserCompCode();
        if (vo.userAddGroupCode1 != null) userAddGroupCode1 = vo.getUserAddGroupCode1();
        if (vo.userAddGroupCode2 != null) userAddGroupCode2 = vo.getUserAddGroupCode2();
        if (vo.userAddGroupCode3 != null) userAddGroupCode3 = vo.getUserAddGroupCode3();
        if (vo.userTelHome != null) userTelHome = vo.getUserTelHome();
        if (vo.userTelOffice != null) userTelOffice = vo.getUserTelOffice();
        if (vo.userTelCompany != null) userTelCompany = vo.getUserTelCompany();
        if (vo.userTelMobile != null) userTelMobile = vo.getUserTelMobile();
        if (vo.userTelFmc != null) userTelFmc = vo.getUserTelFmc();
        if (vo.userEmail != null) userEmail = vo.getUserEmail();
        if (vo.userPicturePos != null) userPicturePos = vo.getUserPicturePos();
        // The GNE values are copied only on GNE servers. getUserViewOrgGroups may build vo's own
        // cache as a side effect. This object's userViewOrgGroupCodes and pullGroupNameList caches
        // are not reset, so any lists already built keep their old contents.
        if (Servers.sharedInstance().isGNE) {
            if (vo.classMaxCode != null) classMaxCode = vo.getClassMaxCode();
            if (vo.userViewOrgGroups != null) userViewOrgGroups = vo.getUserViewOrgGroups();
            if (vo.pullClassId != null) pullClassId = vo.getPullClassId();
            if (vo.pullGroupName != null) pullGroupName = vo.pullGroupName;
        }
        if (vo.userField1 != null) userField1 = vo.getUserField1();
        if (vo.userField2 != null) userField2 = vo.getUserField2();
        if (vo.userField3 != null) userField3 = vo.getUserField3();
        if (vo.userField4 != null) userField4 = vo.getUserField4();
        if (vo.userField5 != null) userField5 = vo.getUserField5();
        if (vo.userGroupField1 != null) userGroupField1 = vo.getUserGroupField1();
        if (vo.userGroupField2 != null) userGroupField2 = vo.getUserGroupField2();
        if (vo.userCaption1 != null) userCaption1 = vo.getUserCaption1();
        if (vo.userCaption2 != null) userCaption2 = vo.getUserCaption2();
        if (vo.userCaption3 != null) userCaption3 = vo.getUserCaption3();
        if (vo.userCaption4 != null) userCaption4 = vo.getUserCaption4();
        if (vo.userCaption5 != null) userCaption5 = vo.getUserCaption5();
        if (vo.userBirthday != null) userBirthday = vo.getUserBirthday();
        if (vo.userBigo != null) userBigo = vo.getUserBigo();
        if (vo.userEmpno != null) userEmpno = vo.getUserEmpno();

        if (vo.userImageUrl != null) userImageUrl = vo.getUserImageUrl();
    	if (vo.isInstall != null) isInstall = vo.getIsInstall();
        if (vo.getUserSipId() != null) userSipId = vo.getUserSipId();
    	if (vo.getUserSipPass() != null) userSipPass = vo.getUserSipPass();
    	if (vo.getUserTelIpPhone() != null) userTelIpPhone = vo.getUserTelIpPhone();
        
    	profileUpdated = true;
    
    	// The source list replaces this list's contents instead of being shared. An empty source
    	// list clears this one.
    	if (vo.connectTypeList != null) {
    		connectTypeList.clear();
    		connectTypeList.addAll(vo.connectTypeList);
    	}

    }

    /**
     * Groups this buddy belongs to. setUserState walks the list, and the Parcel constructor
     * replaces it with a freshly read list.
     */
    private ArrayList<GroupVO> groupList = null;

    /**
     * Stores the caller's list itself, so later changes by either side are seen by both, and
     * setUserState relies on it being non-null.
     */
    public void setGroupList(ArrayList<GroupVO> orgGroupList) {
        this.groupList = orgGroupList;
    }

    /**
     * indexOf uses GroupVO.equals, so a group already present by that test is not added a second
     * time.
     */
    public void addGroup(GroupVO ugvo) {
        
        if (groupList.indexOf(ugvo) < 0) {
            groupList.add(ugvo);
        }
        
    }

    public void removeGroup(GroupVO ugvo) {
        
        groupList.remove(ugvo);
        
    }
    
    /**
     * Treats every state except 0 and 9 as online, including 8 and any unlisted value.
     */
    public boolean userStateOnline() {
        if (userState == USERSTATE_0OFFLINE || userState == USERSTATE_9DISPLAYOFFLINE) return false;
        return true;
    }

	/**
	 * Compares with String.equals, so a null id gives false.
	 */
	public boolean equalsId(String id) {

    	return this.userId.equals(id);
    }

	@Override
	public int hashCode() {
		// Matches equals, which also uses only userId; a null id hashes to 0.
		return (userId == null) ? 0 : userId.hashCode();

	}
    
	 @Override
	 public boolean equals(Object obj) {
	     if (obj == null) {
	         return false;
	     }
	     if (obj == this) { 
	    	 return true; 
	     }
	     if (!(obj instanceof BuddyVO)) {
	     	return false;
	     }
	     
	     BuddyVO itemVO = (BuddyVO) obj;
	     // Two instances with the same userId are equal even when every other field differs, so a
	     // parcelled copy equals its original.
	     return userId.equals(itemVO.userId);
	     
	 }

    /**
     * Maps a BuddyDisVO display constant to the matching text field; any other value gives "".
     */
    private String buddyPropertyName(int property) {
        
        if (property == BuddyDisVO.UCAUSERDIS_POSITION) {
            return userPayCLName;
        } else if (property == BuddyDisVO.UCAUSERDIS_DEPT) {
            return userGroupName;
        } else if (property == BuddyDisVO.UCAUSERDIS_CLASS) {
            return userClassName;
        } else if (property == BuddyDisVO.UCAUSERDIS_JICHK) {
            return userPayRAName;
        } else if (property == BuddyDisVO.UCAUSERDIS_ALIAS) {
            return userAliasName;
        } else if (property == BuddyDisVO.UCAUSERDIS_TELCOMPANY) {
            return userTelCompany;
        } else if (property == BuddyDisVO.UCAUSERDIS_MOBILE) {
            return userTelMobile;
        } else if (property == BuddyDisVO.UCAUSERDIS_EMAIL) {
            return userEmail;
        }
        
        return "";
        
    }
    
    
    /**
     * For position, rank and grade the code is preferred and the name is used only when the code
     * is "". For example, code "" with name "Manager" sorts as "Manager". USERSORT_FAX and any
     * unlisted type give "", so every buddy ties on them.
     */
    public String getSearSortValue(int type) {

        if (type == USERSORT_NAME) {
            return userName;
        } else if (type == USERSORT_DEPT) {
            return userGroupCode;
        } else if (type == USERSORT_POSITION) {
            return (userPayCLCode.equals("")) ? userPayCLName : userPayCLCode;
        } else if (type == USERSORT_JICHK) {
            return (userPayRACode.equals("")) ? userPayRAName : userPayRACode;
        } else if (type == USERSORT_GRADE) {
            return (userClassCode.equals("")) ? userClassName : userClassCode;
        } else if (type == USERSORT_MOBILE) {
            return userTelMobile;
        } else if (type == USERSORT_COMTEL) {
            return userTelCompany;
        } else if (type == USERSORT_EMAIL) {
            return userEmail;
        } else if (type == USERSORT_OFFICE) {
            return userTelOffice;
        } else return "";

    }
    
    /**
     * data must be non-null, since indexOf is called on it; the callers pass nullCheck'd text.
     * Without "-" the whole text becomes the name and the code is "". If parseData yields fewer
     * than two tokens, both are "". Either way the map always holds keys C and N.
     */
    private HashMap<String, String> parseCodeAndName(String data) {
    	
		HashMap<String, String> map = new HashMap<String, String>();
		String name = "";
		String code = "";
		
		if (data.indexOf("-") > -1) {
			String[] token = CmmStringUtil.parseData(data, "-");
			if (token != null && token.length > 1) {
				code = token[0];
				name = token[1];
			} else {
	    		map.put("C", "");
	    		map.put("N", "");
	    		return map;
			}
		} else {
			name = data;
		}
		
    	map.put("C", code);
    	map.put("N", name);
    	
    	return map;
    	
    }
    
    /**
     * Origin codes stored in buddyFrom; the default, BUDDYFROM_OTHERS, is 9.
     */
    public static final int BUDDYFROM_OTHERS = 9;
    public static final int BUDDYFROM_BUDDY = 0;
    public static final int BUDDYFROM_ORG = 1;
    public static final int BUDDYFROM_CHAT = 2;
    public static final int BUDDYFROM_GROUP_ORG = 8;
	    
    /**
     * State codes stored in userState and mapped to colours by the static setUserState.
     */
    public static final int USERSTATE_0OFFLINE = 0;
    public static final int USERSTATE_1ONLINE = 1;
    public static final int USERSTATE_2ABSENT = 2;
    public static final int USERSTATE_3BUSY = 3;
    public static final int USERSTATE_4OUTTOWORK = 4;
    public static final int USERSTATE_5INACALL = 5;
    public static final int USERSTATE_6OUTTOLUNCH = 6;
    public static final int USERSTATE_7INAMEETING = 7;
    public static final int USERSTATE_8__ = 8;
    public static final int USERSTATE_9DISPLAYOFFLINE = 9; // (오프라인 상태 오프라인으로 보이기
    
    // 수행 업무 스케줄 코드
    public static final String DAY_ABROAD_BTRIP = "DAY_ABROAD_BTRIP"; // 출장(해외)
    public static final String DAY_DOMESTIC_BTRIP = "DAY_DOMESTIC_BTRIP"; // 출장(국내)
    public static final String DAY_DOWNTOWN_BTRIP = "DAY_DOWNTOWN_BTRIP"; // 출장(시내)
    public static final String DAY_EDU = "DAY_EDU";  // 교육
    public static final String DAY_ETC = "DAY_ETC";  // 기타
    public static final String DAY_FLEX_WORK = "DAY_FLEX_WORK"; // 유연근무
    public static final String DAY_MERIT_TRAIN = "DAY_MERIT_TRAIN"; // 위로포상
    public static final String DAY_OFF = "DAY_OFF";  // 휴가
    public static final String DAY_OFF_AM = "DAY_OFF_AM";  // 휴가(오전)
    public static final String DAY_OFF_PM = "DAY_OFF_PM";  // 휴가(오후)
    public static final String DAY_OUT = "DAY_OUT";  // 외근
    public static final String DAY_OUT_ACT = "DAY_OUT_ACT";  // 영업활동
    public static final String DAY_RESEARCH_YEAR_END = "DAY_RESEARCH_YEAR_END";  // 안식년
    public static final String DAY_SHORTEN_PREG_WM = "DAY_SHORTEN_PREG_WM";  // 육아단축
    public static final String DAY_SICK = "DAY_SICK";  // 병가
    public static final String DAY_SMART_WORK = "DAY_SMART_WORK";  // 스마트워크
    public static final String DAY_WORK_OFF = "DAY_WORK_OFF";  // 휴무
    public static final String DAY_ETC2 = "DAY_ETC2";
    
	public static final int MSGRECEIVERKIND_RECEIVER = 1;
	public static final int MSGRECEIVERKIND_CC = 2;
	public static final int MSGRECEIVERKIND_HCC = 3;

	/**
	 * The search comparator sorts ascending only for 0; any other kind value sorts descending.
	 */
	public static final int USERSORTKIND_ASC = 0;
	public static final int USERSORTKIND_DESC = 1;
	
	/**
	 * Column codes accepted by getSearSortValue; the code for 10 has no branch there and sorts as
	 * "".
	 */
	public static final int USERSORT_NAME = 1;
	public static final int USERSORT_DEPT = 2;
	public static final int USERSORT_POSITION = 3;
	public static final int USERSORT_JICHK = 4;
	public static final int USERSORT_GRADE = 5;
	public static final int USERSORT_MOBILE = 6;
	public static final int USERSORT_COMTEL = 7;
	public static final int USERSORT_EMAIL = 8;
	public static final int USERSORT_OFFICE = 9;
	public static final int USERSORT_FAX = 10;
	
    /**
     * This map and the two field maps below stay null until the first non-empty value is put in
     * them, so callers of their getters must allow for null.
     */
    private HashMap<String, String> groupCodeNameMap;
    public HashMap<String, String> getGroupCodeNameMap() {
        return groupCodeNameMap;
    }

    private HashMap<String, String> groupField1Map;

    private HashMap<String, String> groupField2Map;
    
    /**
     * Records this buddy's group code name and group fields under the org group's name. An empty
     * value leaves the existing entry for that group as it is.
     */
    public void handleGroupField(OrgVO orgvo) {

    	if (getGroupCodeName() != null && getGroupCodeName().length() > 0) {
    		if (groupCodeNameMap == null) {
    			groupCodeNameMap = new HashMap<String,String>();
    		}
    		groupCodeNameMap.put(orgvo.groupName, getGroupCodeName());
		}
    	
    	if (getUserGroupField1() != null && getUserGroupField1().length() > 0) {
    		if (groupField1Map == null) {
    			groupField1Map = new HashMap<String,String>();
    		}
    		groupField1Map.put(orgvo.groupName, getUserGroupField1());
		}
    	
    	if (getUserGroupField2() != null && getUserGroupField2().length() > 0) {
    		if (groupField2Map == null) {
    			groupField2Map = new HashMap<String,String>();
    		}
    		groupField2Map.put(orgvo.groupName, getUserGroupField2());
    	}
    	
    }
    
    /**
     * Same as handleGroupField, but the values come from vo, so entries collected from another
     * copy are merged into this object's maps.
     */
    public void updateGroupField(BuddyVO vo, OrgVO org) {
    	
    	if (vo.getGroupCodeName() != null && vo.getGroupCodeName().length() > 0) {
    		if (groupCodeNameMap == null) {
    			groupCodeNameMap = new HashMap<String,String>();
    		}
    		groupCodeNameMap.put(org.groupName, vo.getGroupCodeName());
		}
    	
    	if (vo.getUserGroupField1() != null && vo.getUserGroupField1().length() > 0) {
    		if (groupField1Map == null) {
    			groupField1Map = new HashMap<String,String>();
    		}
    		groupField1Map.put(org.groupName, vo.getUserGroupField1());
		}
    	
    	if (vo.getUserGroupField2() != null && vo.getUserGroupField2().length() > 0) {
    		if (groupField2Map == null) {
    			groupField2Map = new HashMap<String,String>();
    		}
    		groupField2Map.put(org.groupName, vo.getUserGroupField2());
    	}
    	
    }
    
    /**
     * Both sort rules are read again on every comparison. String.compareTo is case-sensitive and
     * compares UTF-16 values, so "B" (66) sorts before "a" (97) when ascending.
     */
    public static class BuddyVOSearchComparator implements Comparator<BuddyVO> {
    	
        private LoginUserVO user;

        public BuddyVOSearchComparator(LoginUserVO user) {
            this.user = user;
        }

        @Override
        public int compare(BuddyVO o1, BuddyVO o2) {

            String key1 = o1.getSearSortValue(user.getRuleUser109SortColumn());
            String key2 = o2.getSearSortValue(user.getRuleUser109SortColumn());
            if (user.getRuleUser109SortKind() == USERSORTKIND_ASC) {
                return key1.compareTo(key2);
            } else {
                return key2.compareTo(key1);
            }
            
        }
        
    }

    /**
     * Orders by userId text, so "u10" comes before "u9".
     */
    public static class BuddyVOChatComparator implements Comparator<BuddyVO> {

        public BuddyVOChatComparator() {
        }

        @Override
        public int compare(BuddyVO o1, BuddyVO o2) {

            return o1.getUserId().compareTo(o2.getUserId());
            
        }
        
    }

    private String userImageUrl;
	public String getUserImageUrl() {
		return userImageUrl;
	}
	
	/**
	 * Volatile so that a load state set on one thread is seen on another; it is parcelled but not
	 * copied by updateBuddyVO(BuddyVO).
	 */
	private volatile int userPictureState = 0;
	public void setUserPictureState(int userPictureState) {
		this.userPictureState = userPictureState;
	}

	public int getUserPictureState() {
		return userPictureState;
	}

	public final static int USERIMAGESTATE_NOTLOAD = 0;
	public final static int USERIMAGESTATE_LOAD = 1;
	
	/**
	 * Only touched by the Parcel code here; it is written and read as a list of PropVO.
	 */
	private ArrayList<PropVO> propList = null;
	
	/**
	 * Set to true by both constructors that take data and by both update methods, and parcelled as
	 * a byte.
	 */
	private boolean profileUpdated = false;
	private ArrayList<String> connectTypeList = null;
	
	//안드로이드용
	protected BuddyVO(Parcel in) {
		userId = in.readString();
		userDid = in.readString();
		userName = in.readString();
		userPw = in.readString();
		encryptedPw = (Boolean) in.readValue(Boolean.class.getClassLoader());
		userAliasName = in.readString();
		userState = in.readInt();
		userExtState = in.readString();
		userEtcState = in.readString();
		userPayCLCode = in.readString();
        userPayCLName = in.readString();
        userPayRACode = in.readString();
        userPayRAName = in.readString();
        userClassCode = in.readString();
        userClassName = in.readString();
        userGroupCode = in.readString();
        userGroupName = in.readString();
        userCompCode = in.readString();
		userGroupCodeName = in.readString();
		userGroupField1 = in.readString();
		userGroupField2 = in.readString();
        userAddGroupCode1 = in.readString();
        userAddGroupCode2 = in.readString();
        userAddGroupCode3 = in.readString();
        userTelHome = in.readString();
        userTelOffice = in.readString();
        userTelCompany = in.readString();
        userTelMobile = in.readString();
        userTelFmc = in.readString();
        userEmail = in.readString();
        userPicturePos = in.readString();
        userXmlPic = in.readString();
		classMaxCode = in.readString();
		userViewOrgGroups = in.readString();
		pullClassId = in.readString();
		pullGroupName = in.readString();
		userField1 = in.readString();
		userField2 = in.readString();
		userField3 = in.readString();
		userField4 = in.readString();
		userField5 = in.readString();
		userFieldLabel1 = in.readString();
		userFieldLabel2 = in.readString();
		userFieldLabel3 = in.readString();
		userFieldLabel4 = in.readString();
		userFieldLabel5 = in.readString();
		userCaption1 = in.readString();
		userCaption2 = in.readString();
		userCaption3 = in.readString();
		userCaption4 = in.readString();
		userCaption5 = in.readString();
		userBirthday = in.readString();
		userBigo = in.readString();
		userEmpno = in.readString();
		isInstall = in.readString();
		userImageUrl = in.readString();
		userSipId = in.readString();
		userSipPass = in.readString();
		userTelIpPhone = in.readString();
		isSelected = in.readByte() != 0;
		isChatRead = in.readByte() != 0;
		buddyFrom = in.readInt();
		msgReceiverKind = in.readInt();
		userPictureState = in.readInt();
		groupList = new ArrayList<GroupVO>();
        in.readList(groupList, GroupVO.class.getClassLoader());
		propList = new ArrayList<PropVO>();
        in.readList(propList, PropVO.class.getClassLoader());
		connectTypeList = in.createStringArrayList();
		profileUpdated = in.readByte() != 0;
		// The three maps come back through readSerializable and may be null when they were null on
		// write.
		groupCodeNameMap = (HashMap<String, String>) in.readSerializable();
		groupField1Map = (HashMap<String, String>) in.readSerializable();
		groupField2Map = (HashMap<String, String>) in.readSerializable();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		dest.writeString(userDid);
		dest.writeString(userName);
		dest.writeString(userPw);
		dest.writeValue(encryptedPw);
		dest.writeString(userAliasName);
		dest.writeInt(userState);
		dest.writeString(userExtState);
		dest.writeString(userEtcState);
		dest.writeString(userPayCLCode);
		dest.writeString(userPayCLName);
		dest.writeString(userPayRACode);
		dest.writeString(userPayRAName);
		dest.writeString(userClassCode);
		dest.writeString(userClassName);
		dest.writeString(userGroupCode);
		dest.writeString(userGroupName);
		dest.writeString(userCompCode);
		dest.writeString(userGroupCodeName);
		dest.writeString(userGroupField1);
		dest.writeString(userGroupField2);
		dest.writeString(userAddGroupCode1);
		dest.writeString(userAddGroupCode2);
		dest.writeString(userAddGroupCode3);
		dest.writeString(userTelHome);
		dest.writeString(userTelOffice);
		dest.writeString(userTelCompany);
		dest.writeString(userTelMobile);
		dest.writeString(userTelFmc);
		dest.writeString(userEmail);
		dest.writeString(userPicturePos);
		dest.writeString(userXmlPic);
		dest.writeString(classMaxCode);
		dest.writeString(userViewOrgGroups);
		dest.writeString(pullClassId);
		dest.writeString(pullGroupName);
		dest.writeString(userField1);
		dest.writeString(userField2);
		dest.writeString(userField3);
		dest.writeString(userField4);
		dest.writeString(userField5);
		dest.writeString(userFieldLabel1);
		dest.writeString(userFieldLabel2);
		dest.writeString(userFieldLabel3);
		dest.writeString(userFieldLabel4);
		dest.writeString(userFieldLabel5);
		dest.writeString(userCaption1);
		dest.writeString(userCaption2);
		dest.writeString(userCaption3);
		dest.writeString(userCaption4);
		dest.writeString(userCaption5);
		dest.writeString(userBirthday);
		dest.writeString(userBigo);
		dest.writeString(userEmpno);
		dest.writeString(isInstall);
		dest.writeString(userImageUrl);
		dest.writeString(userSipId);
		dest.writeString(userSipPass);
		dest.writeString(userTelIpPhone);
		dest.writeByte((byte) (isSelected ? 1 : 0));
		dest.writeByte((byte) (isChatRead ? 1 : 0));
		dest.writeInt(buddyFrom);
		dest.writeInt(msgReceiverKind);
		dest.writeInt(userPictureState);
		dest.writeList(groupList);
		dest.writeList(propList);
		dest.writeStringList(connectTypeList);
		dest.writeByte((byte) (profileUpdated ? 1 : 0));
		dest.writeSerializable(groupCodeNameMap);
		dest.writeSerializable(groupField1Map);
		dest.writeSerializable(groupField2Map);
	}

	@Override
	public int describeContents() {
		// 0 means the Parcel carries no file descriptors.
		return 0;
	}

	/**
	 * Android uses this static CREATOR to rebuild instances from a Parcel and to allocate typed
	 * arrays of them.
	 */
	public static final Creator<BuddyVO> CREATOR = new Creator<BuddyVO>() {
		@Override
		public BuddyVO createFromParcel(Parcel in) {
			return new BuddyVO(in);
		}

		@Override
		public BuddyVO[] newArray(int size) {
			return new BuddyVO[size];
		}
	};


	/**
	 * Keeps the buddies whose id exactly equals one of the "|"-separated ids in showRange, in
	 * otherList order. For example, "u1|u3" over [u1, u2, u3] gives [u1, u3]. A repeated id adds
	 * the buddy again, so "u1|u1" gives [u1, u1]. showRange must be non-null; a null or empty list
	 * gives an empty result.
	 */
	public static ArrayList<BuddyVO> getCWallFilterRecvList(ArrayList<BuddyVO> otherList, String showRange) {

		ArrayList<BuddyVO> returnList = new ArrayList<>();

		if (otherList != null && otherList.size() > 0) {
			if (showRange.contains("|")) {
				String[] rangeArr = showRange.split("\\|");
				for (int i = 0; i < otherList.size(); i++) {
					for (int j = 0; j < rangeArr.length; j++) {
						if (rangeArr[j].equals(otherList.get(i).getUserId())) {
							returnList.add(otherList.get(i));
						}
					}
				}
			} else {
				for (int i = 0; i < otherList.size(); i++) {
					if (otherList.get(i).getUserId().equals(showRange)) {
                        returnList.add(otherList.get(i));
					}
				}
			}
		}

		return returnList;

	}

}
