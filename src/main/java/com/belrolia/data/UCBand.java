/*
 * Logs in to the band server with the current user's id and password, stores the returned access
 * token and band URL, and reports the result to a listener. Both the asynchronous Retrofit call
 * and the JSON handed over by the band screen go through handleResponse, which records the last
 * result code. A listener set afterwards is sent that recorded code at once. The stored token is
 * then filled into band URLs by replaceBandParameter.
 */
package com.belrolia.data;

import com.belrolia.util.Config;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.conference.api.BandApiClient;
import app.conference.api.BandLoginApi;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 밴드(사내 커뮤니티) 연동: 밴드 서버(:5000 /api/user/login)에 로그인해 접근 토큰과 밴드 URL 을 받아
 * 저장하고, 결과를 밴드 화면에 알린다.
 */
public class UCBand {

	/**
	 * Only a result code equal to RESULT_SUCCESS saves the token and URL; any other code is still
	 * passed to the listener.
	 */
	public static final String RESULT_SUCCESS = "band000";
	public static final String RESULT_FAIL = "band001";

	/** 밴드 로그인 결과를 받는 쪽 (밴드 탭 화면) */
	public interface UCBandApiResponseListener {
		void responseHttpResultCode(String resultCode);

		void responseHttpFailureErrorCode(String error);

		void responseHttpFailureErrorMsg(String error);
	}

	private static UCBand instance;

	private UCBandApiResponseListener bandListener;

	/** 마지막 밴드 로그인 결과 코드: 결과보다 늦게 열린 밴드 화면에도 알린다. */
	private String resultCode;

	public static synchronized UCBand sharedInstance() {
		if (instance == null) {
			instance = new UCBand();
		}
		return instance;
	}

	/**
	 * Replays the recorded result so a screen opened after the login finished still gets it.
	 */
	public void setBandListener(UCBandApiResponseListener listener) {
		this.bandListener = listener;
		if (resultCode != null) {
			listener.responseHttpResultCode(resultCode);
		}
	}

	/** 로그인한 사용자로 밴드 서버에 로그인해 토큰을 받는다. */
	public void getBandAccessToken() {
		// Cleared first so a listener set while this request is in flight isn't handed the
		// previous login's code.
		resultCode = null;
		BuddyVO me = LoginUserVO.sharedInstance().getBuddyVo();
		JsonObject body = new JsonObject();
		body.addProperty("user_id", me.getUserId());
		body.addProperty("password", me.getUserPw());

		BandLoginApi api = BandApiClient.getClient().create(BandLoginApi.class);
		api.login(body).enqueue(new Callback<UCBandResponse>() {
			@Override
			public void onResponse(Call<UCBandResponse> call, Response<UCBandResponse> response) {
				// An HTTP error or an empty body reports the status number through the error-code
				// callback and leaves resultCode null.
				if (response.isSuccessful() && response.body() != null) {
					handleResponse(response.body());
				} else if (bandListener != null) {
					bandListener.responseHttpFailureErrorCode(String.valueOf(response.code()));
				}
			}

			@Override
			public void onFailure(Call<UCBandResponse> call, Throwable t) {
				if (bandListener != null) {
					bandListener.responseHttpFailureErrorMsg(t.getMessage());
				}
			}
		});
	}

	/** 밴드 화면이 넘겨준 로그인 결과(JSON)를 처리한다. */
	public void handleBandLogin(String json) {
		try {
			// Malformed JSON throws and is reported through the message callback; a null result
			// from Gson is ignored.
			UCBandResponse response = new Gson().fromJson(json, UCBandResponse.class);
			if (response != null) {
				handleResponse(response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (bandListener != null) {
				bandListener.responseHttpFailureErrorMsg(e.getMessage());
			}
		}
	}

	private void handleResponse(UCBandResponse response) {
		// Recorded for every parsed response, failures and a null code included.
		resultCode = response.getResultCode();
		if (RESULT_SUCCESS.equals(response.getResultCode())) {
			if (response.getAccessToken() != null) {
				Config.sharedInstance().saveAccessTokenForUCBand(response.getAccessToken());
			}
			if (response.getUrl() != null) {
				Config.sharedInstance().saveUCBandUrl(response.getUrl());
			}
		}
		// Called only when the code isn't null, for success and failure alike.
		if (bandListener != null && response.getResultCode() != null) {
			bandListener.responseHttpResultCode(response.getResultCode());
		}
	}

	/** 밴드 URL 의 예약 파라미터: 사용자 값((%USER_ID%) 등)과 (%BAND_TOKEN%) 를 채운다. */
	public String replaceBandParameter(String url) {
		if (url == null) {
			return null;
		}
		// User placeholders are filled first, then the band token from Config.
		String result = LoginUserVO.sharedInstance().getBuddyVo().replaceReservedParameter(url);
		return result.replace("(%BAND_TOKEN%)", Config.sharedInstance().getAccessTokenForUCBand());
	}
}
