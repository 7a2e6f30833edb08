/*
 * Converts between byte arrays and standard Base64 text that uses the alphabet A–Z, a–z, 0–9, '+'
 * and '/', with '=' padding. encode packs each run of three bytes into a 24-bit value, emits it as
 * four 6-bit alphabet characters, and pads a final one or two leftover bytes with '='. decode
 * collects decodeTo's output in an in-memory stream. decodeTo skips whitespace between
 * four-character groups, so the spaces that encode inserts are tolerated, maps each character back
 * through decodeChar, and stops at the first padding character.
 */
package com.cmic.soo.sdk.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64 {
    private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * Inverse of the alphabet table. '=' maps to 0 so a padded group can still be summed, and any
     * other character throws.
     */
    private static int decodeChar(char c)
    {
        if ((c >= 'A') && (c <= 'Z')) {
            return c - 'A';
        }

        if ((c >= 'a') && (c <= 'z')) {
            return 26 + (c - 'a');
        }

        if ((c >= '0') && (c <= '9')) {
            return 52 + (c - '0');
        }

        switch (c)
        {
            case '+':
                return 62;
            case '/':
                return 63;
            case '=':
                return 0;
        }

        throw new RuntimeException("unexpected code: " + c);
    }

    public static String encode(byte[] data)
    {
        char[] chars = alphabet;
        int groupCount = 0;
        int end = data.length;
        int capacity = data.length * 3 / 2;
        StringBuffer buffer = new StringBuffer(capacity);
        int last = end - 3;
        int pos = 0;

        while (pos <= last)
        {
            // Worked example: "Man" gives 77, 97, 110, which is 0x4D616E. Its sextets 19, 22, 5,
            // 46 give "TWF" plus "u". Masking with 0xFF stops negative bytes from sign-extending.
            int triple = ((data[pos] & 0xFF) << 16) | ((data[(pos + 1)] & 0xFF) << 8) | (data[(pos + 2)] & 0xFF);
            buffer.append(chars[(0x3F & triple >> 18)]);
            buffer.append(chars[(0x3F & triple >> 12)]);
            buffer.append(chars[(0x3F & triple >> 6)]);
            buffer.append(chars[(triple & 0x3F)]);
            pos += 3;
            int nextCount = groupCount + 1;
            // a space is inserted after every 15 groups of four characters
            if (groupCount >= 14)
            {
                buffer.append(" ");
                groupCount = 0;
            }
            else
            {
                groupCount = nextCount;
            }
        }

        // Two leftover bytes give 18 bits, so three characters plus one '='.
        if (pos == end - 2)
        {
            int pair = ((data[pos] & 0xFF) << 16) | ((data[(pos + 1)] & 0xFF) << 8);
            buffer.append(chars[(0x3F & pair >> 18)]);
            buffer.append(chars[(0x3F & pair >> 12)]);
            buffer.append(chars[(0x3F & pair >> 6)]);
            buffer.append("=");
        }
        else if (pos == end - 1)
        {
            // One byte such as 'M' (0x4D) gives 0x4D0000, whose top sextets 19 and 16 give "TQ==".
            int single = (data[pos] & 0xFF) << 16;
            buffer.append(chars[(0x3F & single >> 18)]);
            buffer.append(chars[(0x3F & single >> 12)]);
            buffer.append("==");
        }

        return buffer.toString();
    }

    private static void decodeTo(String text, OutputStream out)
        throws IOException
    {
        int i = 0;
        int length = text.length();

        while (true)
        {
            // skip whitespace and control characters before each group
            while ((i < length) && (text.charAt(i) <= ' '))
                i++;

            if (i == length)
                return;

            // Each group must hold four characters, so a trailing partial group makes charAt
            // throw. Example: "TQ==" gives 19<<18 + 16<<12, and its top byte is 0x4D.
            int value = (decodeChar(text.charAt(i)) << 18) + (decodeChar(text.charAt(i + 1)) << 12) + (decodeChar(text.charAt(i + 2)) << 6) + decodeChar(text.charAt(i + 3));

            out.write(0xFF & value >> 16);
            // '=' in the third slot means the group carried one byte, and in the fourth slot two
            // bytes. Decoding ends at the first padded group.
            if (text.charAt(i + 2) == '=')
                return;

            out.write(value >> 8 & 0xFF);
            if (text.charAt(i + 3) == '=')
                return;

            out.write(0xFF & value);
            i += 4;
        }
    }

    public static byte[] decode(String text)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try
        {
            decodeTo(text, out);
        }
        catch (IOException e)
        {
            // A ByteArrayOutputStream does not throw on write, so this branch only satisfies the
            // checked signature.
            throw new RuntimeException();
        }

        byte[] bytes = out.toByteArray();
        try
        {
            out.close();
        }
        catch (IOException e)
        {
            System.err.println("Error while decoding BASE64: " + e.toString());
        }

        return bytes;
    }
}
