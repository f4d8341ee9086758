package com.belrolia.sip;

import com.google.gson.annotations.SerializedName;

/**
 * SIP 계정 정보. 등록에 쓰는 값(SipManager 가 Config 에서 채운다)과, PortSIP REST
 * account/credentials/verify 의 요청/응답 JSON(name, password, language -> access_token) 을 함께 담는다.
 * 등록용 값은 JSON 에 싣지 않는다 (transient).
 */
public class UserInfo {

	// REST 인증 요청/응답
	@SerializedName("name")
	private String sipAccount;
	/**
	 * Gson reads and writes only these four fields. It skips transient fields in both directions,
	 * so registration values never reach the REST body.
	 */
	@SerializedName("password")
	private String mUserpwd;
	@SerializedName("language")
	private String language;
	@SerializedName("access_token")
	private String accessToken;

	// SIP 등록
	private transient String userName;
	private transient String userDisplayName;
	private transient String authName;
	private transient String userPwd;
	private transient String userDomain;
	private transient String sipServer;
	private transient int sipPort;
	private transient String stunServer;
	private transient int stunPort;
	private transient int tranType;
	private transient int srtpType;

	/** 등록할 수 있는지: 내선 번호, 비밀번호, 서버, 포트가 있어야 한다. */
	public boolean isAvailable() {
		// Domain, auth name and STUN settings are optional. A port of 0 or below fails.
		return notEmpty(userName) && notEmpty(userPwd) && notEmpty(sipServer) && sipPort > 0;
	}

	private static boolean notEmpty(String value) {
		return value != null && value.length() > 0;
	}

	/** 표시 이름에 쓸 수 없는 문자(필드 구분자 '|', 따옴표, 꺾쇠, 역슬래시, 제어 문자)를 뺀다. */
	public String removeSpecialCharacter(String text) {
		if (text == null) {
			return "";
		}
		// \p{Cntrl} covers U+0000–U+001F and U+007F. Example: "A|B<C>" gives "ABC". Null gives "".
		return text.replaceAll("[|\"<>\\\\\\p{Cntrl}]", "");
	}

	public void setSipAccount(String sipAccount) {
		this.sipAccount = sipAccount;
	}

	/**
	 * Used only in the REST body. Registration reads the value set by setUserPwd.
	 */
	public void setmUserpwd(String mUserpwd) {
		this.mUserpwd = mUserpwd;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * Null until a REST response has been parsed into this object.
	 */
	public String getAccessToken() {
		return accessToken;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserDisplayName() {
		return userDisplayName;
	}

	public void setUserDisplayName(String userDisplayName) {
		this.userDisplayName = userDisplayName;
	}

	public String getAuthName() {
		return authName;
	}

	public void setAuthName(String authName) {
		this.authName = authName;
	}

	/**
	 * Returns the registration password, not the REST password set by setmUserpwd.
	 */
	public String getUserPassword() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getUserdomain() {
		return userDomain;
	}

	public void setUserDomain(String userDomain) {
		this.userDomain = userDomain;
	}

	public String getSipServer() {
		return sipServer;
	}

	public void setSipServer(String sipServer) {
		this.sipServer = sipServer;
	}

	public int getSipPort() {
		return sipPort;
	}

	public void setSipPort(int sipPort) {
		this.sipPort = sipPort;
	}

	public String getStunServer() {
		return stunServer;
	}

	public void setStunServer(String stunServer) {
		this.stunServer = stunServer;
	}

	public int getStunPort() {
		return stunPort;
	}

	public void setStunPort(int stunPort) {
		this.stunPort = stunPort;
	}

	public void setTranType(int tranType) {
		this.tranType = tranType;
	}

	public void setSrtpType(int srtpType) {
		this.srtpType = srtpType;
	}
}
