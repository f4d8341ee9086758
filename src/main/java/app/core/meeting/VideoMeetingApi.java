package app.core.meeting;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belrolia.data.LoginUserVO;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The in-house video-meeting API (rule FUNC_URL_41, func_value1). startMeeting asks the server to
 * open a meeting under a key and title; the room is then reached through the rule's meeting URL
 * (func_value2, see CmmAndUtil.convertVideoMeetingURL) with the same key and title.
 */
public class VideoMeetingApi {

    public interface ResponseListener {
        void onResponse(JsonObject response);

        void onErrorResponse(VolleyError error);
    }

    /**
     * POSTs {"key":..., "title":...} to the rule's API URL. The reply, for example
     * {"result":"0","message":"..."}, is handed over as a Gson object.
     */
    public void startMeeting(Context context, String key, String title, final ResponseListener listener) {
        // A null key or title leaves that field out of the body instead of sending null.
        JSONObject body = new JSONObject();
        try {
            body.put("key", key);
            body.put("title", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                LoginUserVO.sharedInstance().getRuleURL41VideoMeetingApiURL(), body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The Volley object is handed over through its JSON text as a Gson object.
                        listener.onResponse(JsonParser.parseString(response.toString()).getAsJsonObject());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onErrorResponse(error);
                    }
                });
        // Each call builds and starts a new request queue with its own threads. Volley delivers
        // both listeners on the main thread.
        Volley.newRequestQueue(context).add(request);
    }
}
