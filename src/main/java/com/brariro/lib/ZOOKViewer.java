/*
 * Viewer side of the remote session. Native methods send input and commands. The Java methods take
 * incoming data: cursor and scroll positions, driver state, a process list, window thumbnails and
 * clipboard text. Each update is stored in a field and announced as an integer code on the
 * optional Handler.
 */
package com.brariro.lib;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

public class ZOOKViewer {
    public ClipboardManager clipboard;
    public ZOOKLIB lib;
    public Handler messageHandler = null;
    public int scrollX, scrollY;
    public int cursorX, cursorY, screenWidth;
    /**
     * Sorted names rebuilt by each AddProcessListData call.
     */
    public ArrayList<String> processNames = new ArrayList<String>();
    /**
     * Thumbnails appended by AddExeWinImageListData; this class never clears the list.
     */
    public ArrayList<WinImageData> winImages = new ArrayList<WinImageData>();

    public class WinImageData {
        public int index = 0;
        public Bitmap image = null;
        public Bitmap argbImage = null;
    }

    /**
     * Needs lib.context already set, because it fetches the clipboard service from it.
     */
    public ZOOKViewer(ZOOKLIB lib) {
        this.lib = lib;

        clipboard = (ClipboardManager) lib.context.getSystemService(Service.CLIPBOARD_SERVICE);
    }

    public native boolean New();
    public native void Free();

    public native void SendSelectMonitor(int monitorId);

    public native void SendChangeQuality(int quality);
    public native void SendKeyEvent(int keyCode, int ctrl, boolean isUpEvent);
    public native void SendLogOff();
    public native void SendMouseEvent(int mouseEventType, int pos_x, int pos_y);
    public native void SendPowerOff();
    public native void SendProcessKillCmdById(int pid);
    public native void SendProcessKillCmdByName(String name);
    public native void SendProcessListCmd();
    public native void SendScrollDown(int pos_x, int pos_y);
    public native void SendScrollUp(int pos_x, int pos_y);
    public native void SendRefreshScreenCmd(boolean isFull);
    public native void SendRestartWindow();
    public native void SendUseDriver(boolean use);
    public native void SendChangeLangComposition(short lang, String c);

    public native void RemoteSoundStreamingSetting(boolean on);
    public native String GetZookSoundId();
    public native boolean CheckNewFileSound();

    public native void SendExeWinCountCmd();
    public native int GetMouseX();
    public native int GetMouseY();

    public native String GetRemoteComputerName();
    public native String GetRemoteComputerIP();

    public native void CopyBitmapPixels(Bitmap bmp);

    public native void SetSystemMouseBitmap(Bitmap image);

    public native void Start(String peerId);

    /**
     * Stores the arguments before notifying: 1175 carries cursor x/y, 1126 scroll x/y, and 1127
     * sets captureDriver to arg1 == 1. The fields update even with no handler. The handler gets
     * only the code, so the UI must read the values from these fields.
     */
    public void PostMessage(int message, int arg1, int arg2) {
        if (message == 1175) {
            cursorX = arg1;
            cursorY = arg2;
        } else if (message == 1126) {
            scrollX = arg1;
            scrollY = arg2;
        } else if (message == 1127) {
            lib.captureDriver = (arg1 == 1);
        }
        if (messageHandler == null) return;
        messageHandler.sendEmptyMessage(message);
    }

    /*Generate exe window bitmap list*/
    public void AddExeWinImageListData(String WinLeagth, int winImageNum, byte[] bmRawData, byte[] argbRawData) {

        // An empty length string with both buffers empty ends the list: 1825 is posted and nothing
        // is added. Empty arrays with a non-empty string still add an entry whose bitmaps decode
        // to null.
        if (WinLeagth.isEmpty() && (bmRawData.length == 0 && argbRawData.length == 0)) {
            messageHandler.sendEmptyMessage(1825);
            return;
        }

        WinImageData winImageData = new WinImageData();
        winImageData.index = winImageNum;

        if (bmRawData != null) {
            winImageData.image = BitmapFactory.decodeByteArray(bmRawData, 0, bmRawData.length);
            if (winImageData.image != null) {
                String msg = "img width :" + winImageData.image.getWidth() + ", height : " + winImageData.image.getHeight();
            }
        }

        if (argbRawData != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            // With dithering off, pixels keep their stored values. copy with mutable true produces
            // a modifiable ARGB_8888 bitmap.
            Bitmap argbImage = BitmapFactory.decodeByteArray(argbRawData, 0, argbRawData.length, options);
            if (argbImage != null)
                winImageData.argbImage =argbImage.copy(Bitmap.Config.ARGB_8888, true); //immutable...
        }

        winImages.add(winImageData);
    }

    /**
     * Decodes the buffer as UTF-16LE names separated by ':'. It keeps names that contain "exe" in
     * any case but not "ezhelp", sorts them in String order with uppercase first, and posts 1824.
     * For example, "b.exe:A.EXE:svc" gives [A.EXE, b.exe].
     */
    public void AddProcessListData(byte[] recvBuffer) {
        processNames.clear();
        String[] list = new String(recvBuffer, StandardCharsets.UTF_16LE).split(":");
        for (String s : list)
        {
            if ((s.toLowerCase().contains("exe")) && !s.toLowerCase().contains("ezhelp"))
            processNames.add(s);
        }
        Collections.sort(processNames);

        messageHandler.sendEmptyMessage(1824);
    }
    /**
     * Decodes UTF-16LE and trims whitespace and control padding such as trailing NULs. It then
     * sets the text as the primary clip, labelled "ZOOK".
     */
    public void SetClipboardText(byte[] bytes) {
        String text = new String(bytes, StandardCharsets.UTF_16LE);
        String msg = "Clipboard text : " + text.trim();
        clipboard.setPrimaryClip(ClipData.newPlainText("ZOOK", text.trim()));
    }
}
