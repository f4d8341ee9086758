package com.belrolia.data;

import android.os.Environment;

import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.FileUtil;

import app.translate.TranslateUtil;

import java.io.File;
import java.io.IOException;

/**
 * Describes one file, either an entry in a local file listing or a chat attachment held on a file
 * server. A copy constructor supports forwarding, a File constructor reads local metadata, and the
 * server constructor parses a server info string through makeServerFileProperties and then sets
 * chatFileKind. The download checks resolve the file name inside the default download directory,
 * rejecting names that would resolve outside it. When the server info lists several IPs,
 * nextFileServerIp and resetFileServerIpIndex step through them. makeFilesForChat writes the
 * server fields back in pipe-separated form.
 */
public class FileVO extends BaseFileVO {
    public static final String TAG = "FileVO";
    private String fileServerIp;
    private String fileServerPort;
    private String fileNameServer;
    /**
     * Set only when the server info lists more than one IP; otherwise null.
     */
    private String[] fileServerIpList;
    private int currenFileServerIpIndex;
    /**
     * 0 image, 1 video, 2 audio, 3 other, as set by makeChatFileType.
     */
    private int chatFileKind;
    /**
     * 2 for a directory and 3 for a file, as set by the constructors and makeServerFileProperties.
     */
    private int fileType;
    public boolean isForwarding;
    private boolean isSelected = false;
    private boolean isHidden = false;
    private boolean isDownDone = false;
    private boolean isServerFIle = false;
    private int fileDownResult;

    public FileVO() {
        this.isForwarding = false;
    }

    /**
     * The IP fallback list and the flag fields are not copied, so a forwarded copy cannot step to
     * other server IPs.
     */
    public FileVO(FileVO fileInfo, boolean isForwarding) {
        this.fileName = fileInfo.getFileName();
        this.fileType = fileInfo.getFileType();
        this.filePath = fileInfo.getFilePath();
        this.fileSize = fileInfo.getFileSize();
        this.fileExt = fileInfo.getFileExt();
        this.chatFileKind = fileInfo.getChatFileKind();
        this.fileServerIp = fileInfo.getFileServerIp();
        this.fileServerPort = fileInfo.getFileServerPort();
        this.fileNameServer = fileInfo.getFileNameServer();
        this.fileImage = fileInfo.getFileImage();
        this.isForwarding = isForwarding;
    }

    /**
     * A path that is neither a directory nor a file leaves the name null and fileType 0.
     */
    public FileVO(File file) {
        if (file.isDirectory()) {
            this.fileName = file.getName();
            this.fileType = 2;
            this.filePath = file.getPath();
        } else if (file.isFile()) {
            this.fileName = file.getName();
            this.fileType = 3;
            this.fileSize = file.length();
            this.fileExt = FileUtil.getExtension(this.fileName).toLowerCase();
            this.filePath = file.getPath();
        }

        this.isServerFIle = false;
        this.isHidden = file.isHidden();
    }

    public FileVO(String fileServerInfo, String fileName, String fileSize, String fileNameServer) {
        this.makeServerFileProperties(fileServerInfo, fileName, fileSize, fileNameServer);
        this.makeChatFileType();
    }

    public void checkDownloaded() {
        try {
            if (Servers.sharedInstance().isCHEONGSHIM || Servers.sharedInstance().isHanWhaParm) {
                // Under either of these server flags the file is reported as downloaded without
                // checking the disk.
                this.isDownDone = true;
            } else {
                // This overwrites filePath as a side effect; an unsafe name throws IOException,
                // which is caught and leaves isDownDone unchanged.
                this.setFilePath(this.buildDownloadPath(this.getFileName()));
                File file = new File(this.getFilePath());
                // The size must match exactly, so a partial file counts as not downloaded.
                if (file.exists() && file.length() == this.getFileSize()) {
                    this.isDownDone = true;
                } else {
                    this.isDownDone = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // <T-File>
    public boolean checkTFileDownloaded() {
        boolean isDownDone = false;

        try {
            File file;
            // Only the name of this path is used, to look for a file with the same name in the
            // public translate directory.
            file = Environment.getExternalStoragePublicDirectory(TranslateUtil.buildOutputPath(this.getTarget_lang(), this.getFileName()));

            if (file != null) {
                // 공개 번역 파일 폴더에 같은 이름의 파일이 있는지 확인
                File appDir = new File(Environment.getExternalStoragePublicDirectory(FileUtil.getPublicTranslateFilesDir()), file.getName());
                if (appDir.exists())
                    isDownDone = true;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDownDone;
    }

    public void deleteFileInLocalStorage() {
        File file = new File(this.filePath);

        if (file.exists()) {
            String msg;
            if (file.delete()) msg = "xxx -> file deleted: " + this.filePath;
            else msg = "xxx -> file NOT deleted: " + this.filePath;
        }
    }

    public boolean existImageFileForGallery() {
        boolean retCode = false;
        try {
            // Same path resolution as checkDownloaded, but only existence is tested, not size.
            this.setFilePath(this.buildDownloadPath(this.getFileName()));
            File file = new File(this.getFilePath());
            retCode = file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retCode;
    }

    private String buildDownloadPath(String fileName) throws IOException {
        String downDir = CmmAndUtil.getDefaultDownDir() + "";
        String basePath = new File(downDir).getCanonicalPath();
        // The name is appended directly to the directory string, without adding a separator.
        String targetPath = new File(downDir + fileName).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // Comparing against the base plus a separator rejects both escapes and sibling folders;
        // e.g. "../x" resolves above the base, and a base of /d does not accept /d2/x.
        if (!targetPath.startsWith(prefix)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        // The returned path is the plain joined string, not the canonical one.
        return downDir + fileName;
    }

    public int getChatFileKind() {
        return this.chatFileKind;
    }

    public int getFileDownResult() {
        return this.fileDownResult;
    }

    public String getFileNameServer() {
        return this.fileNameServer;
    }

    public String getFileServerIp() {
        return this.fileServerIp;
    }

    public String getFileServerPort() {
        return this.fileServerPort;
    }

    public int getFileType() {
        return this.fileType;
    }

    public boolean getIsDownDone() {
        // Each call re-runs the check and also resets filePath to the download location.
        this.checkDownloaded();
        return this.isDownDone;
    }

    public boolean getIsHidden() {
        return this.isHidden;
    }

    public boolean getIsSelected() {
        return this.isSelected;
    }

    public boolean getIsServerFIle() {
        return this.isServerFIle;
    }

    public String getSortKey() {
        // Directories (type 2) sort before files (type 3) through the prefix; "00" for "/" and
        // "11" for "../" sort ahead of both, e.g. "00" < "11" < "2docs" < "3a.txt".
        if (this.fileName.equals("/")) {
            return "00";
        } else {
            return this.fileName.equals("../") ? "11" : this.fileType + this.fileName;
        }
    }

    public void makeChatFileType() {
        String fileExt = this.fileExt.toLowerCase();
        // Matching uses the lowercased extension, so "MP4" gives 1 and an unknown extension gives
        // 3.
        if (fileExt != null && fileExt.equals("jpg") || fileExt.equals("jpeg") || fileExt.equals("png") || fileExt.equals("bmp")) {
            this.chatFileKind = 0;
        } else if (fileExt != null && fileExt.equals("avi") || fileExt.equals("mov") || fileExt.equals("mp4")) {
            this.chatFileKind = 1;
        } else if (fileExt != null && fileExt.equals("mp3") || fileExt.equals("wav")) {
            this.chatFileKind = 2;
        } else {
            this.chatFileKind = 3;
        }

    }

    public String makeFilesForChat() {
        StringBuffer serverFileInfo = new StringBuffer();
        serverFileInfo.append(this.fileName + "|");
        serverFileInfo.append(this.fileSize + "|");
        serverFileInfo.append("SAVE_SERVER|");
        serverFileInfo.append(this.fileServerIp + ";" + this.fileServerPort + "|");
        serverFileInfo.append(this.fileNameServer + "|");
        return serverFileInfo.toString();
    }

    public void makeServerFileProperties(String fileServerInfo, String fileName, String fileSize, String fileNameServer) {
        // A P2P prefix sets the P2P flag and is removed before the remaining fields are parsed.
        if (fileServerInfo.startsWith("P2P_SERVER;")) {
            this.setIsP2P(true);
            fileServerInfo = fileServerInfo.replace("P2P_SERVER;", "");
        }

        String[] FILE_INFO = CmmStringUtil.parseData(fileServerInfo, ";");
        // The first ";" field, with "IP=" removed, holds "/"-separated IPs, and the second field
        // holds the port; e.g. IP=a/b;9000 gives IPs a and b with port 9000.
        String[] IP_INFO = CmmStringUtil.parseData(FILE_INFO[0].replace("IP=", ""), "/");
        if (IP_INFO.length == 1) {
            this.fileServerIp = IP_INFO[0];
        } else {
            String[] ipList = IP_INFO;
            int ipCount = IP_INFO.length;
            this.fileServerIp = IP_INFO[0];

            for(int index = 0; index < ipCount; ++index) {
                String _ip = ipList[index];
                // Starts from the first IP and switches to one that equals Servers.fsPubIp; if
                // several match, the last one wins.
                if (_ip != null && _ip.equals(Servers.sharedInstance().fsPubIp)) {
                    this.fileServerIp = _ip;
                }
            }

            this.fileServerIpList = IP_INFO;
            this.currenFileServerIpIndex = 0;
        }

        this.fileServerPort = FILE_INFO[1];
        this.fileType = 3;
        this.fileName = fileName;
        // Commas are removed before parsing, so "1,024" becomes 1024; a non-numeric size throws
        // NumberFormatException.
        this.fileSize = Long.parseLong(CmmStringUtil.replaceString(fileSize, ",", ""));
        this.fileNameServer = fileNameServer;
        this.fileExt = FileUtil.getExtension(this.fileName).toLowerCase();
        this.fileImage = this.getFileExtensionImage();
        this.isServerFIle = true;
    }

    public boolean nextFileServerIp() {
        if (this.fileServerIpList == null) {
            return false;
        } else {
            int len = this.fileServerIpList.length;
            // The index is incremented before the check; with two IPs, the first call moves to the
            // second IP and returns true, and the next returns false and leaves fileServerIp
            // unchanged.
            ++this.currenFileServerIpIndex;
            if (len <= this.currenFileServerIpIndex) {
                return false;
            } else {
                this.fileServerIp = this.fileServerIpList[this.currenFileServerIpIndex];
                return true;
            }
        }
    }

    public void resetFileServerIpIndex() {
        // Only the index is reset; fileServerIp keeps the last IP that was tried.
        this.currenFileServerIpIndex = 0;
    }

    public void setFileDownResult(int fileDownResult) {
        this.fileDownResult = fileDownResult;
    }

    public void setFileNameServer(String fileNameServer) {
        this.fileNameServer = fileNameServer;
    }

    public void setFileServerIp(String fileServerIp) {
        this.fileServerIp = fileServerIp;
    }

    public void setFileServerPort(String fileServerPort) {
        this.fileServerPort = fileServerPort;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setIsDownDone(boolean isDownDone) {
        this.isDownDone = isDownDone;
    }

    public void setIsHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setIsServerFIle(boolean isServerFIle) {
        this.isServerFIle = isServerFIle;
    }
}
