/*
 * Gson model for the reply to a sentence translation, holding request metadata, counts and the
 * list of translated sentences.
 */
package app.translate.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TranslationResponse {
    private static final String TAG = "c";
    @SerializedName("characters_count") private int charactersCount;
    @SerializedName("model") private String model;
    @SerializedName("source_language_code") private String sourceLanguageCode;
    @SerializedName("target_language_code") private String targetLanguageCode;
    @SerializedName("total") private int total;
    /**
     * Null when the reply has no translated key; otherwise Gson fills it with TranslatedSentence
     * objects in reply order.
     */
    @SerializedName("translated") private List<TranslatedSentence> translated;

    public List<TranslatedSentence> getTranslated() {
        return translated;
    }

    public void setTranslated(List<TranslatedSentence> translated) {
        this.translated = translated;
    }

    /**
     * Prints each field on its own line after TAG, keyed by its JSON name; the list part comes
     * from List.toString over the sentences.
     */
    @Override
    public String toString() {
        return  TAG
                + "\n characters_count = " + charactersCount
                + "\n model = " + model
                + "\n source_language_code = " + sourceLanguageCode
                + "\n target_language_code = " + targetLanguageCode
                + "\n total = " + total
                + "\n translated  = " + translated;
    }
}
