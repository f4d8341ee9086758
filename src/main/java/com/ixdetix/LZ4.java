package com.ixdetix;

/**
 * JNI bindings. Both methods are native, so the backing library must be loaded before either one
 * is called.
 */
public class LZ4 {
    public native String getJNIString();

    /**
     * Decompresses input into output. length is passed through to the native side.
     */
    public native int decompress(byte[] input, byte[] output, int length);
}
