/*
 * Sends one sentence to a translation endpoint as a JSON POST through Volley, then passes the JSON
 * reply or the error to a caller-supplied callback. Callers set the language, model and type
 * fields on an instance and then call requestTranslation. The headers, including the API key read
 * from LoginUserVO, come from a static map that the constructor fills. All instances share one
 * Volley queue.
 */
package app.translate;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.GsonBuilder;
import com.belrolia.data.LoginUserVO;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TranslateRequest {
    /**
     * Static, so every instance and every call reuse one queue; it stays null until the first
     * requestTranslation.
     */
    private static RequestQueue requestQueue;
    private static final String TAG = "b";
    /**
     * Static and shared by all instances; each constructor call rewrites the same three entries,
     * so requests carry the key read at the latest construction.
     */
    private static final Map<String, String> headers = new HashMap<>();

    /**
     * Both language codes default to empty strings and are sent as they are if the caller never
     * sets them.
     */
    public String sourceLanguage = "";
    public String targetLanguage = "";
    public String model = "v1";
    public String type = "text";
    /**
     * Lower-case extensions without a dot; TranslateUtil.isSupportedFile lowercases a file name
     * before checking it against this list.
     */
    public static final String[] SUPPORTED_EXTENSIONS = { "txt", "pdf", "pptx", "docx", "xlsx" };

    public TranslateRequest() {
        headers.put("Content-Type", "application/json");
        headers.put("accept", "application/json");
        headers.put("X-API-KEY", LoginUserVO.sharedInstance().getRuleURL40TwigfarmKEY());
    }

    /**
     * Builds the shared request queue on the first call and reuses it afterwards. getBody reads the language, model and type fields
     * when Volley serialises the request, not when this method runs.
     */
    public void requestTranslation(Context context, String sentence, TranslateCallback callback) {
        new GsonBuilder().create();
        if (requestQueue == null) {
            // The application context keeps the static queue from holding on to an Activity passed
            // in as context.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }

        String url = LoginUserVO.sharedInstance().getRuleURL40TwigfarmURL() + "/translate";

        // The null JSON argument leaves the request body to the getBody override below.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String log = "onResponse: response = " + response.toString();

                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String log = "onErrorResponse: error = " + error.toString();

                        callback.onErrorResponse(error);
                    }
                }
        ) {
            @Override
            public byte[] getBody() {
                JSONObject jsonObject = new JSONObject();
                JSONArray sentencesArray = new JSONArray();
                sentencesArray.put(sentence);

                try {
                    jsonObject.put("source_language_code", sourceLanguage);
                    jsonObject.put("target_language_code", targetLanguage);
                    jsonObject.put("model", model);
                    jsonObject.put("type", type);
                    // Example: sourceLanguage "ko", targetLanguage "en" and sentence "Hi" give
                    // {"source_language_code":"ko","target_language_code":"en","model":"v1","type":"text","sentences":["Hi"]},
                    // with the sentence always wrapped in a one-element array.
                    jsonObject.put("sentences", sentencesArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String parameters = String.valueOf(jsonObject.toString());

                try {
                    // Encoded as UTF-8 so that non-Latin sentences reach the server intact.
                    return parameters == null ? null : parameters.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                // Returns the shared static map itself, so each request sends whatever entries it
                // holds when Volley reads them.
                return headers;
            }
        };

        requestQueue.add(jsonObjectRequest);
    }

    public interface TranslateCallback {
        void onSuccess(JSONObject jsonObject);
        void onErrorResponse(VolleyError error);
    }
}
