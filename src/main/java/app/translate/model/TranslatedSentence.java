/*
 * Gson model for one entry of a translation reply: it maps the reply's JSON keys onto fields and
 * gives a labelled rendering of the translated text.
 */
package app.translate.model;

import com.google.gson.annotations.SerializedName;

public class TranslatedSentence {
    @SerializedName("index") private int index;
    @SerializedName("matchType") private String matchType;
    @SerializedName("source_language_code") private String sourceLanguageCode;
    @SerializedName("src") private String src;
    @SerializedName("target_language_code") private String targetLanguageCode;
    @SerializedName("tgt") private String tgt;

    public String getTargetLabel() {
        String targetLang = this.targetLanguageCode;
        switch (targetLang) {
            case "ja": return "翻訳済み";
            case "en": return "Translated";
            default:   return "번역됨";
        }
    }

    /**
     * Example: tgt "Hello" with target code en gives "(Translated) Hello"; a null target code
     * makes getTargetLabel throw NullPointerException.
     */
    public String describe() {
        String label = getTargetLabel();
        String tgt = this.getTgt();
        return "(" + label + ") " + tgt;
    }

    public String getTgt() {
        return tgt;
    }
}
