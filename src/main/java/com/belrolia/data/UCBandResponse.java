package com.belrolia.data;

import com.google.gson.annotations.SerializedName;

/**
 * 밴드 서버 로그인(/api/user/login) 응답: 결과 코드("band000" 성공, "band001" 실패), 접근 토큰, 밴드 화면 URL.
 */
public class UCBandResponse {

	/**
	 * Gson maps by these annotation values. Renaming the Java fields is harmless; changing the
	 * annotation strings breaks parsing of the server reply.
	 */
	@SerializedName("result_code")
	private String resultCode;

	@SerializedName("access_token")
	private String accessToken;

	@SerializedName("url")
	private String url;

	@SerializedName("message")
	private String message;

	public String getResultCode() {
		return resultCode;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getUrl() {
		return url;
	}

	public String getMessage() {
		return message;
	}
}
