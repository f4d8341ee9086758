/*
 * Supplies a chat thumbnail bitmap and caches its raw pixels in the temp directory under a name
 * built from the room and line keys. The cache file holds three big-endian ints (width, height,
 * pixel byte count) followed by the pixel bytes, moved in 1024-byte chunks. The cache is read
 * first. If the file is absent or reading throws, the hex thumbString is decoded, written to the
 * cache and returned. The result is null when neither source works.
 */
package com.belrolia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belrolia.data.ChatVO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class ThumbUtil {
    private static final String TAG = "ThumbUtil";

    public static Bitmap getThumbImage(ChatVO vo) {
        // Delegates using the VO's temp room key, chat line key and hex thumbnail.
        return getThumbImage(vo.getChatTempRoomKey(), vo.getChatLineKey(), vo.getThumbString());
    }

    public static Bitmap getThumbImage(String tempRoomKey, String chatLineKey, String thumbString) {
        // The keys are joined with no separator.
        String thumbFileName = tempRoomKey + chatLineKey + ".thumb";

        Bitmap bitmap = null;
        try {
            String message = "getThumbImage: thumbFileName = " + thumbFileName;
            File thumbFile = new File(CmmAndUtil.getDefaultTempDir() + thumbFileName);
            if (thumbFile.exists()) {
                FileInputStream fis = new FileInputStream(thumbFile);
                byte[] data = new byte[4];
                // The header is read in the same order the writer below writes it: width, height,
                // byte count.
                fis.read(data, 0, 4);
                int width = RecordUtil.byteArrayToInt(data);
                fis.read(data, 0, 4);
                int height = RecordUtil.byteArrayToInt(data);
                fis.read(data, 0, 4);
                int byteCount = RecordUtil.byteArrayToInt(data);

                String readMessage = "## read thumb : " + thumbFileName + " : " + width + ", " + height + ", " + byteCount;

                ByteBuffer byteBuffer = ByteBuffer.allocate(byteCount);
                byte[] buffer = byteBuffer.array();
                int startIndex = 0;
                // Reads whole 1024-byte chunks, then the remainder. For example, 2500 bytes are
                // read as 1024, 1024, then 452.
                while (byteCount >= 1024) {
                    fis.read(buffer, startIndex, 1024);
                    startIndex += 1024;
                    byteCount -= 1024;
                }
                if (byteCount > 0)
                    fis.read(buffer, startIndex, byteCount);

                fis.close();

                // copyPixelsFromBuffer throws if the buffer holds fewer bytes than the bitmap
                // needs. The exception is caught and control moves on to regeneration.
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(byteBuffer);
                // Returning here means the second block runs only when the file is missing or the
                // read threw.
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            File thumbFile = new File(CmmAndUtil.getDefaultTempDir() + thumbFileName);
            // An existing but unreadable cache file is overwritten with the decoded thumbnail.
            if (thumbString != null) {
                byte[] data = CmmStringUtil.hexStringToByteArray(thumbString);
                // decodeByteArray returns null for undecodable data. The null dereference that
                // follows is caught below, and null is returned.
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                FileOutputStream fos = new FileOutputStream(thumbFile);

                int byteCount = bitmap.getByteCount();
                ByteBuffer byteBuffer = ByteBuffer.allocate(byteCount);

                // Copies the pixels in the bitmap's own config into the array that is written
                // after the header.
                bitmap.copyPixelsToBuffer(byteBuffer);
                byte[] buffer = byteBuffer.array();

                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                // The header is written in the order the reader above expects.
                fos.write(RecordUtil.intToByteArray(width));
                fos.write(RecordUtil.intToByteArray(height));
                fos.write(RecordUtil.intToByteArray(byteCount));

                String createMessage = "## create thumb : " + thumbFileName + " : " + width + ", " + height + ", " + byteCount;
                int startIndex = 0;
                while (byteCount >= 1024) {
                    fos.write(buffer, startIndex, 1024);
                    startIndex += 1024;
                    byteCount -= 1024;
                }
                if (byteCount > 0)
                    fos.write(buffer, startIndex, byteCount);

                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null unless decoding succeeded in this block.
        return bitmap;
    }
}
