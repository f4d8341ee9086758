package app.common.meeting;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belrolia.data.LoginUserVO;
import com.belrolia.util.Config;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Zoom meetings under the company's master account (rule FUNC_URL_42: func_value1 the master
 * account, func_value2 its JWT). request looks the account up, createRoom opens an instant
 * meeting whose start_url, join_url and topic are posted in the chat.
 */
public class ZoomApiClient {
    /**
     * Read only when the single instance is built, so a later change does not reach the client.
     * The value is applied to connect, read and write separately.
     */
    private static int timeoutSeconds = 60;
    private static ZoomApiClient instance;

    private final ZoomService service;

    public interface Callback {
        void onResponse(JSONObject result);

        void onError(String errorMessage);
    }

    interface ZoomService {
        @GET("users/{userId}")
        Call<ResponseBody> getUser(@Path("userId") String userId);

        @POST("users/{userId}/meetings")
        Call<ResponseBody> createMeeting(@Path("userId") String userId, @Body Map<String, Object> meeting);
    }

    /**
     * Synchronized so two first callers cannot build two clients. The instance is never dropped,
     * so Config's zoomApiUrl is read once, on first use.
     */
    public static synchronized ZoomApiClient getInstance() {
        if (instance == null) {
            instance = new ZoomApiClient();
        }
        return instance;
    }

    private ZoomApiClient() {
        OkHttpClient.Builder httpBuilder = new OkHttpClient().newBuilder();
        httpBuilder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
        httpBuilder.readTimeout(timeoutSeconds, TimeUnit.SECONDS);
        httpBuilder.writeTimeout(timeoutSeconds, TimeUnit.SECONDS);
        httpBuilder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                // The JWT is read on every call, so a new login's rule is used at once.
                Request.Builder newRequestBuilder = chain.request().newBuilder();
                // Added to a copy of each request, so the outgoing call always carries the JWT of
                // the moment.
                newRequestBuilder.addHeader("Authorization", "Bearer " + LoginUserVO.sharedInstance().getRuleURL42JWTToken());
                newRequestBuilder.addHeader("Accept", "application/json");
                return chain.proceed(newRequestBuilder.build());
            }
        });

        Retrofit.Builder fluentBuilder = new Retrofit.Builder();
        // the settings file's string.zoomApiUrl (the public Zoom API unless a site points it elsewhere)
        fluentBuilder.baseUrl(Config.sharedInstance().zoomApiUrl);
        fluentBuilder.client(httpBuilder.build());
        // the callbacks run on the main thread, where the room shows their dialogs and toasts
        fluentBuilder.callbackExecutor(new Handler(Looper.getMainLooper())::post);
        // Gson turns the @Body map of createMeeting into JSON. The ResponseBody replies pass
        // through unconverted.
        fluentBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        service = fluentBuilder.build().create(ZoomService.class);
    }

    /** The master account's user record; an unknown account or a refused JWT is an error. */
    public void request(Context context, Callback callback) {
        service.getUser(LoginUserVO.sharedInstance().getRuleURL42MasterAccount()).enqueue(new JsonCallback(callback));
    }

    /** An instant meeting (type 1) with the given topic under the master account. */
    public void createRoom(Context context, String topic, Callback callback) {
        Map<String, Object> meeting = new HashMap<>();
        meeting.put("topic", topic);
        meeting.put("type", 1);
        service.createMeeting(LoginUserVO.sharedInstance().getRuleURL42MasterAccount(), meeting).enqueue(new JsonCallback(callback));
    }

    private static class JsonCallback implements retrofit2.Callback<ResponseBody> {
        private final Callback callback;

        JsonCallback(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
            // A non-2xx reply reaches the caller only as its code, for example "HTTP 401". The
            // error body is dropped.
            if (!response.isSuccessful() || response.body() == null) {
                callback.onError("HTTP " + response.code());
                return;
            }
            try {
                // string() reads and closes the body, so it can be read only once.
                callback.onResponse(new JSONObject(response.body().string()));
            } catch (IOException | JSONException e) {
                // The exception message can be null, and it is passed on as it is.
                callback.onError(e.getMessage());
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            callback.onError(t.getMessage());
        }
    }
}
