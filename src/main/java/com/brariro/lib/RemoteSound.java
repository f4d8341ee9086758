/*
 * Streams remote audio on its own thread. Native calls connect to the host, relay the sound id and
 * decode the stream into 16-bit PCM, which run writes to an Android AudioTrack. run goes through
 * connect, relay, init and track setup, then loops. The loop buffers until a threshold is passed,
 * plays, pauses when the stream runs dry and pings now and then. Status is posted to the viewer's
 * Handler as integer codes. shutdown interrupts the thread, closes the stream, waits for run to
 * end and then frees native state.
 */
package com.brariro.lib;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

public class RemoteSound extends Thread {
    public ZOOKLIB zookLib;
    public String host;
    public int streamPort;
    public String soundId;
    public Handler messageHandler = null;
    /**
     * Read by run under lock: while it is 2, the track is stopped and flushed and no PCM is read.
     * shutdown sets it to 3.
     */
    public int state = 0;
    public final Object lock = new Object();

    public boolean needPing;

    public AudioTrack audioTrack = null;
    public int bufferSize;
    /**
     * Set by setupAudioTrack and compared with ProcessStream's result before playback starts.
     */
    public int playThreshold = 0;
    /**
     * 0 before setup, 1 while buffering, 2 while playing; only run changes it.
     */
    public int playState = 0;

    public RemoteSound(ZOOKLIB zookLib) {
        this.zookLib = zookLib;
        this.messageHandler = zookLib.viewer.messageHandler;
        this.needPing = !zookLib.legacy;

        host = zookLib.remotePlugIn.getCmdValue("ip");
        // The audio stream uses the command port plus 2, so port 5000 gives 5002. parseInt throws
        // NumberFormatException if the port value is null or not numeric.
        streamPort = Integer.parseInt(zookLib.remotePlugIn.getCmdValue("port")) + 2;
        soundId = zookLib.viewer.GetZookSoundId();
    }

    public native int New();
    public native void Free();

    public native boolean ConnectStream(String host, int port, int timeOutSec);
    public native boolean SendRelayCmd(String soundId);
    public native boolean InitStream();
    public native void SendPingCmd();
    public native int ProcessStream();
    public native void CloseStream();
    public native int ReadPcmBuffer(byte[] buff, int buffSize);

    public native int GetChannels();
    public native long GetSamplingRate();

    public native void UseNewVersion(boolean use);

    public void shutdown() {
        interrupt();

        state = 3;

        CloseStream();

        boolean retry = true;
        // join is retried until it completes and interrupts of the caller are ignored. Free then
        // runs only after run has exited and its finally block has released the track.
        while (retry) {
            try {
                join();
                retry = false;
            } catch (InterruptedException e) {
                // we will try it again and again...
            }
        }

        Free();
    }

    /**
     * Returns false without creating a track for any channel count other than 1 or 2. The track
     * buffer is the platform minimum for 16-bit PCM, and bufferSize copies it so run reads PCM in
     * chunks of that size.
     */
    public boolean setupAudioTrack(int rate, int channels)  {
        int channelConfig;
        if (channels == 1) {
            channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        } else if (channels == 2) {
            channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        } else {
            return false;
        }

        int minSize = AudioTrack.getMinBufferSize(rate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);

        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                rate, channelConfig, AudioFormat.ENCODING_PCM_16BIT,
                minSize, AudioTrack.MODE_STREAM);

        String msg = "setup stream rate=" + rate
                + " : channels=" + channels
                + ": MinBufferSize = " + minSize;

        bufferSize = minSize;

        if (zookLib.legacy) {
            // Rate times channels times 3 (legacy) or 6. For 44100 Hz stereo this gives 88200 * 3
            // = 264600, or 529200 when not legacy.
            playThreshold = (rate * channels) * 3;
        } else {
            playThreshold = (rate * channels) * 6;
        }

        return true;
    }

    @Override
    public void run() {
        try {
            // An interrupt during this first wait ends run through the InterruptedException
            // branch, so 1534 is not posted.
            Thread.sleep(500);

            UseNewVersion(zookLib.viewer.CheckNewFileSound());

            // Each native setup step that returns false throws. That posts 1534 and ends the
            // thread; ConnectStream gets a 10 second timeout.
            if (!ConnectStream(host, streamPort, 10)) {
                throw new Exception("ConnectStream Error!");
            }
            if (!SendRelayCmd(soundId)) {
                throw new Exception("SendRelayCmd Error!");
            }
            // Adds a further 500 ms between relay and init, but only when pings are used (not
            // legacy).
            if (needPing) {
                Thread.sleep(500);
            }
            if (!InitStream()) {
                throw new Exception("InitStream Error!");
            }

            long samplingRate = GetSamplingRate();
            int channelCount = GetChannels();

            setupAudioTrack((int) samplingRate, channelCount);

            // Sized from bufferSize, so setupAudioTrack must run first.
            byte[] pcmData = new byte[ bufferSize ];

            playState = 1;
            long lastPingTime = System.currentTimeMillis();

            // 1537 marks the start of buffering, 1538 a pause when the stream runs dry, and 1534
            // any failure other than an interrupt.
            messageHandler.sendEmptyMessage(1537);

            while (!Thread.currentThread().isInterrupted()) {
                int pcm_size = ProcessStream();
                if (pcm_size < 0) {
                    throw new Exception("Stream ProcessStream Error! May be socket recv error...");
                }


                // While buffering, playback starts only once ProcessStream reports more than
                // playThreshold. While playing, a result of 0 pauses the track and returns to
                // buffering.
                if (playState == 1) {
                    // keep buffering until enough data has arrived
                    if (pcm_size <= playThreshold) {
                        continue;
                    }
                    playState = 2;
                    audioTrack.play();

                    String msg = "STREAM_PLAY = " + pcm_size;
                } else if (playState == 2 && pcm_size <= 0) {
                    if (audioTrack != null) {
                        audioTrack.pause();
                    }
                    playState = 1;
                    messageHandler.sendEmptyMessage(1538);
                    continue;
                }

                long currentTime = System.currentTimeMillis();
                // Pings at most once every 150000 ms (2.5 minutes), and only when needPing.
                if (needPing && currentTime - lastPingTime > 150000) {
                    SendPingCmd();
                    lastPingTime = currentTime;
                }

                // While state stays 2, each pass stops and flushes the track and skips reading
                // PCM.
                synchronized (lock) {
                    if (state == 2) {
                        audioTrack.stop();
                        audioTrack.flush();
                        playState = 1;
                        continue;
                    }
                }

                // Copies up to pcmData.length bytes of decoded PCM and writes the returned count;
                // in MODE_STREAM, write blocks until the data is queued.
                int size = ReadPcmBuffer(pcmData, pcmData.length);
                audioTrack.write(pcmData, 0, size);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            messageHandler.sendEmptyMessage(1534);
            e.printStackTrace();
        } finally {
            // Runs on every exit path, including interrupt and errors, and releases the track if
            // it was created.
            if (audioTrack != null) {
                audioTrack.stop();
                audioTrack.flush();
                audioTrack.release();
            }
        }
    }
}
