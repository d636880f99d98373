/*
 * Converts between hex text and bytes. Parsing skips any character that is not a hex digit.
 * Formatting writes two uppercase digits per byte, with a space before each byte whenever the
 * builder already holds text.
 */
package com.melrizo.player.util;

import java.io.ByteArrayOutputStream;

public abstract class HexUtils {

    /**
     * Each pair of hex digits makes one byte, and separators are ignored. "1aF" gives 0x1A, then
     * 0x0F from the lone final digit.
     */
    public static byte[] hexToBytes(CharSequence hexCharacters) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        int count = 0;
        byte b = 0;
        for (int len=0; len<hexCharacters.length(); ++len) {
            // A finished byte is written only when the next character arrives. Trailing non-hex
            // characters therefore still flush it.
            if (count==2) {
                output.write(b);
                count = 0;
                b = 0;
            }

            char ch = hexCharacters.charAt(len);
            if(ch>='0' && ch<='9') {
                ++count;
                b = (byte)((byte)(b*16) + (ch-'0'));
            }
            if(ch>='A' && ch<='F') {
                ++count;
                // Subtracting '0' and then 7 maps 'A' (65) to 10 and 'F' to 15.
                b = (byte)((byte)(b*16) + (ch-'0'-7));
            }
            if(ch>='a' && ch<='f') {
                ++count;
                b = (byte)((byte)(b*16) + (ch-'a'+10));
            }
        }
        // Flushes the last byte, including a single leftover digit taken as its low nibble.
        if (count>0) {
            output.write(b);
        }

        return output.toByteArray();
    }

    public static String toHexString(byte[] bytes) {
        return toHexStringRange(bytes, 0, bytes.length);
    }

    public static String toHexStringRange(byte[] bytes, int from, int end) {
        // Capacity allows two digits plus a separator per byte in the range.
        StringBuilder output = new StringBuilder((end-from)*3);
        appendHexRange(output, bytes, from, end);
        return output.toString();
    }

    public static void appendHex(StringBuilder output, byte[] bytes) {
        appendHexRange(output, bytes, 0, bytes.length);
    }

    public static void appendHexRange(StringBuilder output, byte[] bytes, int from, int end) {
        for (int i=from; i<end; ++i) {
            // The separator depends on the builder's length, so text already in output also gets a
            // space before the first byte.
            if (output.length()>0) {
                output.append(' ');
            }

            // Masking with 0xff makes negative bytes positive: -1 becomes 255, which prints "FF".
            int b0 = ((int)bytes[i]&0xff)/16;
            if (b0>=10) {
                b0 += 'A'-10;
            } else {
                b0 += '0';
            }
            output.append((char)b0);

            int b1 = ((int)bytes[i]&0xff)%16;
            if (b1>=10) {
                b1 += 'A'-10;
            } else {
                b1 += '0';
            }
            output.append((char)b1);
        }
    }

}
