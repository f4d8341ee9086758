/*
 * Holds metadata shared by file entries: name, extension, size, path, id, an image value, source
 * and target language, a second file path, a P2P flag and a notification id. It also defines
 * constants for chat file kinds and entry types. The fields are protected, so subclasses can fill
 * them directly; this class adds only plain accessors.
 */
package com.belrolia.data;

public class BaseFileVO {
    protected String fileName;
    protected String fileExt;
    /**
     * Boxed, so it can be null, and getFileSize then returns null; unboxing that value throws
     * NullPointerException.
     */
    protected Long fileSize;
    protected String filePath;
    protected String fileId;
    protected int fileImage;

    protected String source_lang;
    protected String target_lang;
    protected String TFilePath;
    protected boolean TFileDownload;
    protected boolean isP2P;
    protected int notificationId;

    public static final int CHAT_FILE_KIND_IMAGE = 0;
    public static final int CHAT_FILE_KIND_MOVIE = 1;
    public static final int CHAT_FILE_KIND_AUDIO = 2;
    public static final int CHAT_FILE_KIND_ETC = 3;

    /**
     * String markers for the parent and root paths.
     */
    public static final String FILE_PARENT = "../";
    public static final String FILE_ROOT = "/";

    /**
     * Entry type codes for a directory, a file, a translated file, and the root and parent
     * entries.
     */
    public static final int FILE_TYPE_DIRECTORY = 2;
    public static final int FILE_TYPE_FILE = 3;
    public static final int FILE_TYPE_TRANSLATED_FILE = 4;
    public static final int FILE_TYPE_ROOT = 5;
    public static final int FILE_TYPE_PARENT = 6;

    /**
     * Returns 0 in this class; subclasses can override it to supply their own value.
     */
    protected int getFileExtensionImage()
    {
        return 0;
    }

    public String getFileExt() {
        return fileExt;
    }

    public String getFileId() {
        return fileId;
    }

    public int getFileImage() {
        return fileImage;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getSource_lang() {
        return source_lang;
    }

    public String getTarget_lang() {
        return target_lang;
    }

    public String getTFilePath() {
        return TFilePath;
    }

    public boolean isP2P() {
        return isP2P;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileImage(int fileImage) {
        this.fileImage = fileImage;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public void setIsP2P(boolean p2p) {
        this.isP2P = p2p;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setSource_lang(String source_lang) {
        this.source_lang = source_lang;
    }

    public void setTarget_lang(String target_lang) {
        this.target_lang = target_lang;
    }

    public void setTFilePath(String TFilePath) {
        this.TFilePath = TFilePath;
    }
}
