/*
 * Gson model for the status of one file translation. Its fields are read only through getters, and
 * state is an integer code taken as is from the JSON.
 */
package app.translate.model;

import com.google.gson.annotations.SerializedName;

public class TranslationStatus {
    private static final String TAG = "b";
    @SerializedName("target_lang") private String targetLang;
    @SerializedName("source_lang") private String sourceLang;
    @SerializedName("translation_id") private String translationId;
    @SerializedName("file_name") private String fileName;
    /**
     * Stays 0 when the JSON has no state key, since this is a primitive int.
     */
    @SerializedName("state") private int state;
    @SerializedName("url") private String url;

    public String getFileName() {
        return fileName;
    }

    public String getSourceLang() {
        return sourceLang;
    }

    public int getState() {
        return state;
    }

    public String getTargetLang() {
        return targetLang;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Lists every field one per line after TAG, under its JSON key, including url even when it is
     * null.
     */
    @Override
    public String toString() {
        return TAG
                + "\n target_lang = " + targetLang
                + "\n source_lang = " + sourceLang
                + "\n translation_id = " + translationId
                + "\n file_name = " + fileName
                + "\n state = " + state
                + "\n url  = " + url;
    }
}
