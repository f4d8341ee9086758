/*
 * Gson model for a file-translation record whose fields are filled from the JSON keys named in the
 * annotations. Getters expose only some of the fields, while toString prints every field.
 */
package app.translate.model;

import com.google.gson.annotations.SerializedName;

public class TranslationRecord {
    private static final String TAG = "a";
    @SerializedName("translation_id") private String translationId;
    @SerializedName("url") private String url;
    @SerializedName("send_id") private String sendId;
    @SerializedName("file_key") private String fileKey;
    @SerializedName("gubun") private String gubun;
    @SerializedName("file_name") private String fileName;
    @SerializedName("file_path") private String filePath;
    @SerializedName("source_lang") private String sourceLang;
    @SerializedName("target_lang") private String targetLang;
    @SerializedName("session_id") private String sessionId;
    /**
     * translationId, sendId, filePath, sessionId and translateKey have no getter; within this
     * class only toString reads them.
     */
    @SerializedName("translate_key") private String translateKey;

    public String getFileKey() {
        return fileKey;
    }

    public String getFileName() {
        return fileName;
    }

    public String getGubun() {
        return gubun;
    }

    public String getSourceLang() {
        return sourceLang;
    }

    public String getTargetLang() {
        return targetLang;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Puts each field on its own line as key = value after the TAG string, and prints unset fields
     * as null. The keys are the JSON names, not the Java names.
     */
    @Override
    public String toString() {
        return TAG
                + "\n translation_id = " + translationId
                + "\n url = " + url
                + "\n send_id = " + sendId
                + "\n file_key = " + fileKey
                + "\n gubun = " + gubun
                + "\n file_name  = " + fileName
                + "\n file_path = " + filePath
                + "\n source_lang  = " + sourceLang
                + "\n target_lang = " + targetLang
                + "\n session_id  = " + sessionId
                + "\n translate_key = " + translateKey;
    }
}
