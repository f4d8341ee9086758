/*
 * Static file helpers: copying a content URI into the external cache, copying files into the
 * download, Pictures or Movies folders, writing byte arrays into the internal cache, building view
 * and share intents, keeping a device UUID in two places, and mapping names to icons and sizes to
 * labels. Names taken from outside pass through isInsideDir before anything is written. Most I/O
 * helpers catch and print their failures and return null, an unchanged list or a partly built
 * intent. copyFile instead lets its IOException reach the copyTo... callers, which catch it.
 */
package com.belrolia.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.belrolia.data.BaseFileVO;
import com.belrolia.data.FileVO;
import com.belrolia.uca.R;
import com.belrolia.util.urls.UCLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class FileUtil {
    private static final String TAG = "FileUtil";
    /**
     * Copies the content behind uri into the external cache dir under the provider's display name
     * and returns a local path to the copy. Only IOException and FileNotFoundException are caught
     * here, and they turn into null; other runtime exceptions reach the caller.
     */
    public static String getFilePath(Context context, Uri uri) {
        try {
            String mimeType = context.getContentResolver().getType(uri);
            // This extension, derived from the MIME type, is used below to correct a display name
            // that lacks the matching suffix.
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);

            Cursor cursor = context.getContentResolver()
                    .query(uri, null, null, null, null);

            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            // Only the first row's display name is used.
            cursor.moveToFirst();

            InputStream stream = context.getContentResolver()
                    .openInputStream(uri);

            String fileName = cursor.getString(nameIndex);
            // Takes the text after the last dot; with no dot lastIndexOf gives -1, so the whole
            // name is compared. For example, display name "report" with MIME application/pdf
            // compares "report" with "pdf" and becomes "report.pdf". The case-insensitive test
            // leaves "PHOTO.JPG" unchanged for jpg.
            String test = fileName.substring(fileName.lastIndexOf('.') + 1);
            if (!test.equalsIgnoreCase(extension)) {
                fileName = fileName + "." + extension;
            }

            File downloadedFile = new File(context.getExternalCacheDir(), fileName);
            // The display name is supplied by the content provider, so its canonical location is
            // checked before any write; a name like "../x" lands outside the cache dir and is
            // rejected. The stream and cursor are closed first so they are not left open by the
            // throw.
            if (!isInsideDir(context.getExternalCacheDir(), downloadedFile)) {
                stream.close();
                cursor.close();
                throw new IOException("Invalid file name: " + fileName);
            }
            BufferedInputStream inputStream = new BufferedInputStream(stream);
            // Passing false truncates any earlier copy with the same name instead of appending to
            // it.
            OutputStream output = new FileOutputStream(downloadedFile, false);

            int read;
            byte[] byteArray = new byte[1024];
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((read = inputStream.read(byteArray)) != -1) {
                output.write(byteArray, 0, read);
            }
            output.flush();
            output.close();
            inputStream.close();
            cursor.close();

            ContentResolver resolver = context.getApplicationContext().getContentResolver();
            // Queries the copy through a file URI: with no cursor the plain path of that URI is
            // returned, otherwise the DATA column of the first row.
            Cursor returnCursor =
                    resolver.query(Uri.fromFile(downloadedFile), null, null, null, null);
            if (returnCursor == null) {
                return Uri.fromFile(downloadedFile).getPath();
            } else {
                returnCursor.moveToFirst();
                int columnIndex = returnCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                return returnCursor.getString(columnIndex);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after a caught IOException, including FileNotFoundException from
        // openInputStream.
        return null;
    }

    /**
     * Compares canonical paths, so "..", "." and symlinks are resolved first. A separator is
     * appended to the base so that "/cache2/f" does not count as inside "/cache", and the
     * directory itself does not count as inside itself. getCanonicalPath can throw: getFilePath
     * turns that into null, and binaryToFile treats it as outside.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Copies the whole source into destFile by channel transfer from position 0, creating or
     * truncating destFile. Any IOException, such as a missing source or destination folder, goes
     * to the caller.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {

        FileInputStream fileInputStream = new FileInputStream(sourceFile);
        FileOutputStream fileOutputStream = new FileOutputStream(destFile);
        FileChannel fileChannelSource = fileInputStream.getChannel();
        FileChannel fileChannelDest = fileOutputStream.getChannel();
        fileChannelSource.transferTo(0, fileChannelSource.size(), fileChannelDest);
        fileInputStream.close();
        fileOutputStream.close();

    }

    public static String getFilename(String filePath) {

        // Returns the text after the last '/', e.g. "/a/b/c.txt" gives "c.txt"; a path with no '/'
        // comes back whole.
        return filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());

    }

    public static String getExtension(String fileName) {
        // Returns the text after the last '.' with its case kept, e.g. "a.tar.gz" gives "gz". A
        // name with no dot comes back whole ("README" gives "README"), and a trailing dot gives
        // "".
        return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
    }

    /**
     * Each default directory from CmmAndUtil is created only when it is not already a directory; a
     * false result from mkdirs is not reported.
     */
    public static void doMakeDefaultDir() {

        try {
            // 기본 디렉터리 생성
            File fileDown = new File(CmmAndUtil.getDefaultDownDir());
            if (!fileDown.isDirectory())
                fileDown.mkdirs();

            File fileTemp = new File(CmmAndUtil.getDefaultTempDir());
            if (!fileTemp.isDirectory())
                fileTemp.mkdirs();

            File fileLog = new File(CmmAndUtil.getDefaultLogDir());
            if (!fileLog.isDirectory())
                fileLog.mkdirs();

            File fileCache = new File(CmmAndUtil.getDefaultCacheDir());
            if (!fileCache.isDirectory())
                fileCache.mkdirs();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Intent getFileIntentFromString(Context _context, String _filePath) {
        Intent intent = null;

        try {
            // 파일 경로에서 확장자를 분리
            String fileExt = _filePath.substring(_filePath.lastIndexOf(".") + 1, _filePath.length());

            intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            String mimeType;

            if (Build.VERSION.SDK_INT >= 24) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                File file = new File(_filePath);

                // An extension with no known mapping gives a null MIME type, which setDataAndType
                // accepts.
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt);
                uri = FileProvider.getUriForFile(_context, _context.getApplicationContext().getPackageName() + ".provider", file);
            } else {
                File file = new File(_filePath);

                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt);
                uri = Uri.fromFile(file);
            }
            // Android 해당 파일에 대응하는 응용프로그램 리스트 인출
            intent.setDataAndType(uri, mimeType);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Same flow as getFileIntentFromString, but the path and extension come from the VO instead of
     * being parsed from a string.
     */
    public static Intent getFileIntent(Context _context, BaseFileVO _fileVO) {
        Intent intent = null;

        try {
            intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(_fileVO.getFilePath());
            Uri uri;
            String mimeType;

            if (Build.VERSION.SDK_INT >= 24) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(_fileVO.getFileExt());
                uri = FileProvider.getUriForFile(_context, _context.getApplicationContext().getPackageName() + ".provider", file);
            } else {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(_fileVO.getFileExt());
                uri = Uri.fromFile(file);
            }
            // Android 해당 파일에 대응하는 응용프로그램 리스트 인출
            intent.setDataAndType(uri, mimeType);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * 공유용 인텐트
     */
    public Intent getShareFileIntent(Context _context, FileVO _fileVO) {
        Intent intent = null;
        Uri uri;

        try {
            intent = new Intent(Intent.ACTION_SEND);

            if (Build.VERSION.SDK_INT >= 24) {
                File file = new File(_fileVO.getFilePath());

                intent.setType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(_fileVO.getFileExt()));
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(_context, _context.getApplicationContext().getPackageName() + ".provider", file);
            } else {
                File file = new File(_fileVO.getFilePath());

                intent.setType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(_fileVO.getFileExt()));
                uri = Uri.fromFile(file);
            }
            // Skipped when an earlier step threw, so such an intent carries no stream.
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Writes _buff into the internal cache under _fileName and appends the path to _returnList, or
     * to a new list when that is null, so callers can collect paths over several calls. A name
     * resolving outside the cache returns the list unchanged. An existing file adds its path
     * without writing the new bytes. A failed write adds nothing.
     */
    public static ArrayList<String> binaryToFile(Context _context, byte[] _buff, String _fileName, ArrayList<String> _returnList) {
        ArrayList<String> returnPaths = _returnList;

        if (returnPaths == null) {
            returnPaths = new ArrayList<>();
        }

        // A leading comma or quote triggers removal of every occurrence of that character, e.g.
        // ",a,b.txt" becomes "ab.txt".
        if (_fileName.startsWith(",")) {
            _fileName = _fileName.replace(",", "");
        }

        if (_fileName.startsWith("'")) {
            _fileName = _fileName.replace("'", "");
        }

        File cacheDir = new File(_context.getCacheDir().getPath());

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        // File(parent, child) joins the leading separator under cacheDir; names with ".." are
        // still caught by the check below.
        File destFile = new File(cacheDir, File.separator + _fileName);

        boolean insideCacheDir;
        try {
            insideCacheDir = isInsideDir(cacheDir, destFile);
        } catch (IOException e) {
            e.printStackTrace();
            // A canonicalization failure counts as outside, so nothing is written.
            insideCacheDir = false;
        }

        if (!insideCacheDir) {
            return returnPaths;
        }

        UCLog.e(TAG, "binaryToFile: destFile.getPath() = " + destFile.getPath());

        if (destFile.exists()) {
            returnPaths.add(destFile.getPath());
        } else {
            try {
                FileUtils.writeByteArrayToFile(destFile, _buff);
                returnPaths.add(destFile.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return returnPaths;
    }

    public static String getInternalCacheDir(Context context) {
        // Internal cache path, the same root binaryToFile writes to, unlike the external cache
        // used by getFilePath.
        return context.getCacheDir().getPath();
    }

    /**
     * Copies _orgFile into the default download folder under a name not yet taken and returns that
     * File. It is returned even when the copy threw, so a non-null result does not show the copy
     * finished; it is null only if an exception comes before the first candidate is built.
     */
    public static File fileCopyForChat(File _orgFile) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        File destFile = null;

        try {
            int idx = 0;
            String orgFileName = FileUtil.getFilename(_orgFile.getPath());
            String newFileName = orgFileName;

            // Round 0 tries the original name; later rounds insert the counter. Pieces "photo" and
            // "jpg" give "photo(1).jpg", then "photo(2).jpg". A single piece gets the counter
            // appended, so "notes" becomes "notes1". The loop stops at the first name that neither
            // exists nor equals the source path.
            while (true) {
                if (idx > 0) {
                    String[] fileNames = CmmStringUtil.parseData(orgFileName, ".");
                    if (fileNames.length > 1) {
                        // Only pieces 0 and 1 go into the new name.
                        newFileName = fileNames[0] + "(" + Integer.toString(idx) + ")." + fileNames[1];
                    } else {
                        newFileName = orgFileName + Integer.toString(idx);
                    }
                }

                destFile = new File(CmmAndUtil.getDefaultDownDir(), newFileName);

                if (!destFile.exists() && !destFile.getPath().equals(_orgFile.getPath())) {
                    break;
                } else {
                    idx++;
                }
            }

            inputStream = new FileInputStream(_orgFile);
            outputStream = new FileOutputStream(destFile);

            byte[] bytes = new byte[1024];
            int length;

            while ((length = inputStream.read(bytes, 0, 1024)) != -1) {
                outputStream.write(bytes, 0, length);
            }

            // Closed here on success; the finally block closes them when an exception skipped
            // this, and a repeated close on these streams has no effect.
            inputStream.close();
            outputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return destFile;
    }

    /**
     * Keeps a device identifier stable by storing it in "system.tmp" under both the temp and cache
     * dirs. A value in the temp file wins, then one in the cache file, else _uuid. The chosen
     * value is written to each location that gave none, then returned. For example, with no temp
     * file and "Y" in the cache file, it returns "Y" and writes "Y" to the temp file. On failure,
     * whatever retUUID held is returned.
     */
    public static String checkUUID(String _uuid) {
        String fileInUUID = "";
        String fileExUUID = "";

        String retUUID = _uuid;

        try {
            boolean storeTemp = true;
            boolean storeCache = true;

            // 임시 디렉토리에 기록된 uuid
            File tempUUIDFile = new File(CmmAndUtil.getDefaultTempDir() + "system.tmp");
            if (tempUUIDFile.exists()) {
                FileInputStream fis = new FileInputStream(tempUUIDFile);
                byte[] data = new byte[512];

                // Reads at most 512 bytes in one call and decodes the whole buffer; trim then
                // strips the zero padding, since NUL is below ' '. An empty existing file leaves
                // storeTemp true, so the file is rewritten below.
                int len = fis.read(data, 0, 512);
                fis.close();

                if (len > 0) {
                    fileInUUID = new String(data, "UTF-8").trim();
                    storeTemp = false;
                    retUUID = fileInUUID;
                }
            }

            // 캐시 디렉토리에 기록된 uuid
            File cacheUUIDFile = new File(CmmAndUtil.getDefaultCacheDir() + "system.tmp");
            if (cacheUUIDFile.exists()) {
                // The cache file is read only when the temp file gave nothing; otherwise an
                // existing cache file is neither read nor overwritten.
                if (fileInUUID.length() == 0) {
                    FileInputStream fis = new FileInputStream(cacheUUIDFile);
                    byte[] data = new byte[512];

                    int len = fis.read(data, 0, 512);
                    fis.close();

                    if (len > 0) {
                        fileExUUID = new String(data, "UTF-8").trim();
                        storeCache = false;
                        retUUID = fileExUUID;
                    }
                } else {
                    storeCache = false;
                }
            }

            // Writing truncates the target, so an existing but empty file is replaced.
            if (storeTemp) {
                File tempUUIDFileOut = new File(CmmAndUtil.getDefaultTempDir() + "system.tmp");
                FileOutputStream foutTemp = new FileOutputStream(tempUUIDFileOut);
                foutTemp.write(retUUID.getBytes("UTF-8"));
                foutTemp.close();
            }

            if (storeCache) {
                File cacheUUIDFileOut = new File(CmmAndUtil.getDefaultCacheDir() + "system.tmp");
                FileOutputStream foutCache = new FileOutputStream(cacheUUIDFileOut);
                foutCache.write(retUUID.getBytes("UTF-8"));
                foutCache.close();
            }

            // At most one of these two values can be non-empty, because the cache file is read
            // only when the temp value is empty.
            if (fileExUUID.length() != 0) {
                retUUID = fileExUUID;
            } else if (fileInUUID.length() != 0) {
                retUUID = fileInUUID;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return retUUID;
    }

    public static String getPublicUCDownloadsDir() {
        // Returns a relative path under Environment.DIRECTORY_DOWNLOADS, not an absolute one, with
        // no trailing separator; getPublicTranslateFilesDir ends with one.
        return Environment.DIRECTORY_DOWNLOADS + File.separator + "UC Download";
    }

    public static String getPublicTranslateFilesDir() {
        return Environment.DIRECTORY_DOWNLOADS + File.separator + "UC Download" + File.separator + "Translated Files" + File.separator;
    }

    /**
     * Matches on the lowercased extension, so "PHOTO.JPG" and "photo.jpg" both give the jpg icon.
     * Unlisted extensions keep the unknown icon, and so do dotless names unless the whole name is
     * itself listed, as "zip" is.
     */
    public static int getFileIcon(String fileName){

        int fileIcon = R.drawable.ic_file_circle_unknwon;
        String fileExt = getExtension(fileName.toLowerCase());

        switch (fileExt){
            case "doc" :
                fileIcon = R.drawable.ic_document_circle_doc;
                break;
            case "docx" :
                fileIcon = R.drawable.ic_document_circle_docx;
                break;
            case "xls" :
                fileIcon = R.drawable.ic_document_circle_xls;
                break;
            case "xlsx" :
                fileIcon = R.drawable.ic_document_circle_xlsx;
                break;
            case "ppt" :
                fileIcon = R.drawable.ic_document_circle_ppt;
                break;
            case "pptx" :
                fileIcon = R.drawable.ic_document_circle_pptx;
                break;
            case "pdf" :
                fileIcon = R.drawable.ic_document_circle_pdf;
                break;
            case "txt" :
                fileIcon = R.drawable.ic_document_circle_txt;
                break;
            case "mp3" :
                fileIcon = R.drawable.ic_file_circle_mp3;
                break;
            case "raw" :
                fileIcon = R.drawable.ic_file_circle_raw;
                break;
            case "ogg" :
                fileIcon = R.drawable.ic_file_circle_ogg;
                break;
            case "wav" :
                fileIcon = R.drawable.ic_file_circle_wav;
                break;
            case "wma" :
                fileIcon = R.drawable.ic_file_circle_wma;
                break;
            case "3gp" :
                fileIcon = R.drawable.ic_file_circle_3gp;
                break;
            case "flv" :
                fileIcon = R.drawable.ic_file_circle_flv;
                break;
            case "mp4" :
                fileIcon = R.drawable.ic_file_circle_mp4;
                break;
            case "ogv" :
                fileIcon = R.drawable.ic_file_circle_ogv;
                break;
            case "ogx" :
                fileIcon = R.drawable.ic_file_circle_ogx;
                break;
            case "rmvb" :
                fileIcon = R.drawable.ic_file_circle_rmvb;
                break;
            case "wmx" :
                fileIcon = R.drawable.ic_file_circle_wmx;
                break;
            case "rmv" :
                fileIcon = R.drawable.ic_file_circle_rmv;
                break;
            case "png" :
                fileIcon = R.drawable.ic_file_circle_png;
                break;
            case "jpg" :
                fileIcon = R.drawable.ic_file_circle_jpg;
                break;
            case "jpeg" :
                fileIcon = R.drawable.ic_file_circle_jpeg;
                break;
            case "bmp" :
                fileIcon = R.drawable.ic_file_circle_bmp;
                break;
            case "gif" :
                fileIcon = R.drawable.ic_file_circle_gif;
                break;
            case "zip" :
                fileIcon = R.drawable.ic_file_circle_zip;
                break;
            case "m4a":
                fileIcon = R.drawable.ic_file_circle_m4a;
                break;
            case "apk":
                fileIcon = R.drawable.ic_file_circle_apk;
                break;
        }
        return fileIcon;
    }

    public static void copyToPictureDirectory(Context _context, String _srcFileName) {
        String destFileName = _srcFileName.substring(_srcFileName.lastIndexOf("/") + 1);
        String destPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/" + destFileName;

        try {
            copyFile(new File(_srcFileName), new File(destPath));

            _context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + destPath)));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same flow, but the destination name comes from the VO's file name, not from the source path.
     */
    public static void copyToPictureDirectory(Context _context, FileVO _fileVO) {
        String destPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/" + _fileVO.getFileName();

        try {
            copyFile(new File(_fileVO.getFilePath()), new File(destPath));

            _context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + destPath)));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same flow into the Movies folder at the external storage root.
     */
    public static void copyToVideoDirectory(Context _context, FileVO _fileVO) {
        String destPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_MOVIES + "/" + _fileVO.getFileName();

        try {
            copyFile(new File(_fileVO.getFilePath()), new File(destPath));

            _context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + destPath)));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Divides by 1024 while the value is at least 1024, at most five times, and labels by the
     * number of divisions. For example, 1536 gives 1.5 after one division and "1.5KB", and 500
     * gives "500.0Byte". A size of 1024 TB or more takes a fifth division and falls to default,
     * giving "0.0KB". Negative sizes stay in bytes.
     */
    public static String sizeCalculation(long size) {

        String result = "";
        double value = (double) size;

        int cnt = 0;
        while (value >= 1024 && cnt < 5) {

            value = value / 1024;
            cnt++;
        }

        // Always prints one decimal place and at least one integer digit.
        DecimalFormat format = new DecimalFormat("##0.0");

        switch (cnt) {
            case 0:
                result = format.format(value) + "Byte";
                break;

            case 1:
                result = format.format(value) + "KB";
                break;

            case 2:
                result = format.format(value) + "MB";
                break;

            case 3:
                result = format.format(value) + "GB";
                break;

            case 4:
                result = format.format(value) + "TB";
                break;

            default:
                result = "0.0KB";
                break;
        }

        return result;
    }
}
