/*
 * Converts ints to and from 4-byte big-endian arrays, and builds UTF-8 byte records padded with
 * zero bytes up to a length plus extra 4-byte alignment padding. byteArrayToInt and intToByteArray
 * are inverses. Both string builders share their padding rule through get4module.
 */
package com.belrolia.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class RecordUtil {

    public static int byteArrayToInt(byte[] b) {
        // b[0] is the most significant byte. The array needs at least 4 bytes. Each & 0xFF stops a
        // negative byte from sign-extending over the higher bits.
        return (b[0] & 0xFF) << 24
                | (b[1] & 0xFF) << 16
                | (b[2] & 0xFF) << 8
                | (b[3] & 0xFF);
    }

    public static int convertIntEndian(int i)
    {
        // Reverses byte order, e.g. 0x11223344 becomes 0x44332211. The four masked parts never
        // overlap, so + gives the same result as OR.
        return ((i & 0x000000FF) << 24) + ((i & 0x0000FF00) << 8)
                + ((i & 0x00FF0000) >> 8) + ((i >> 24) & 0x000000FF);
    }

    public static int convertToInt(byte[] b, int start)
    {
        // Same big-endian read as byteArrayToInt but starting at start, so start + 3 must be
        // inside the array.
        int i = (b[start + 3] & 0xFF) | (b[start + 2] & 0xFF) << 8 | (b[start + 1] & 0xFF) << 16
                | (b[start] & 0xFF) << 24;
        return i;
    }

    public static void fillZeroByteArray(byte[] data) {
        // Finds the first zero byte and clears everything after it, e.g. {65, 0, 66} becomes {65,
        // 0, 0}. An array with no zero is left unchanged.
        int offset = -1;
        for (int i = 0; i < data.length; i++) {
            if (data[i] == 0) {
                offset = i;
                break;
            }
        }

        if (offset >= 0)
            Arrays.fill(data, offset, data.length, (byte) 0);
    }

    public static int get4module(int length) {
        // Bytes needed to reach the next multiple of 4: 5 gives 3, 8 gives 0. A negative length
        // gives a non-positive remainder and so returns 0.
        int value = length % 4;
        if (value > 0)
            return 4 - value;
        return 0;
    }

    /**
     * Writes the most significant byte first, matching byteArrayToInt.
     */
    public static byte[] intToByteArray(int value) {
        return new byte[] {
                (byte)(value >> 24),
                (byte)(value >> 16),
                (byte)(value >> 8),
                (byte)value
        };
    }

    public static byte[] stringTobyteArray(String data, int length, int byteLength) {
        data = CmmStringUtil.nullCheck(data, "");

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            output.write(data.getBytes("UTF-8"));
            // Pads only when the encoded text is shorter than length. Longer text is kept whole
            // and not truncated.
            int startIndex = output.size();
            for (int i = startIndex; i < length; i++)
                output.write(new byte[] {0}, 0, 1);

            // Alignment padding depends on byteLength, not on the bytes already written. For
            // example, byteLength 6 appends 2 more zeros.
            if (byteLength > 0) {
                int j = get4module(byteLength);
                for (int i = 0; i < j; i++)
                    output.write(new byte[] {0}, 0, 1);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

        }
        return output.toByteArray();
    }

    public static byte[] stringTobyteArrayWithExtra(String data, byte[] extra, int length, int byteLength) {
        data = CmmStringUtil.nullCheck(data, "");
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            output.write(data.getBytes("UTF-8"));
            // extra counts toward length. A null extra throws NullPointerException, which the
            // IOException handler does not catch.
            output.write(extra);

            int startIndex = output.size();
            for (int i = startIndex; i < length; i++)
                output.write(new byte[] {0}, 0, 1);

            if (byteLength > 0) {
                int j = get4module(byteLength);
                for (int i = 0; i < j; i++)
                    output.write(new byte[] {0}, 0, 1);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

        }

        return output.toByteArray();
    }
}
