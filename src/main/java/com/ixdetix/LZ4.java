package com.ixdetix;

/**
 * LZ4 block decompression. decompress is done by lz4-java (org.lz4:lz4-java) in place of the native
 * "lz4" library; getJNIString is still native and nothing calls it.
 */
public class LZ4 {
    public native String getJNIString();

    /**
     * Decompresses input into output. length is the decompressed length; returns the number of
     * compressed bytes read.
     */
    public int decompress(byte[] input, byte[] output, int length) {
        return net.jpountz.lz4.LZ4Factory.fastestJavaInstance().fastDecompressor().decompress(input, output, length);
    }
}
