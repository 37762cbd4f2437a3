/*
 * Static helpers with no shared state. A little-endian int reader and a string-pool lookup feed a
 * decoder that turns Android binary XML into indented text. The rest are hex encoders, battery and
 * Wi-Fi state queries, a whole-file reader that strips a UTF-8 byte order mark, and small string
 * helpers.
 */
package com.lorlebex.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

import lorlebex_cloudscan.MessageBuilder;

/**
 * Helper class for common utility functions
 *
 */
public class SdkUtils {

    public static int readIntLE(byte[] bb, int idx) {
        // Shifting sign-extends each byte, so masking keeps only its own eight bits. Bytes 01 02
        // 03 04 starting at idx read as 0x04030201.
        return (((bb[idx + 3] << 24) & 0xff000000)
                | ((bb[idx + 2] << 16) & 0x00ff0000)
                | ((bb[idx + 1] << 8) & 0x0000ff00)
                | ((bb[idx] << 0) & 0x000000ff));
    }

    public static String bytesToHexUpper(byte[] bytes) {
        // Each byte becomes two lowercase digits from this table, then the string is uppercased
        // with a fixed locale so the result does not depend on the device locale. For example,
        // 0xAB gives "ab", then "AB".
        final char[] hexArray = "0123456789abcdef".toCharArray();
        int v;
        int i = 0;
        int len = bytes.length;
        char[] c = new char[len << 1];

        for (int j = 0; j < len; j++) {
            v = bytes[j] & 0xF0;
            v >>>= 4;
            c[i++] = hexArray[v];
            v = bytes[j] & 0x0F;
            c[i++] = hexArray[v];
        }

        return new String(c).toUpperCase(Locale.ENGLISH);
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            int k = bytes[i] & 0xFF;
            // Values below 16 get a leading zero so every byte takes exactly two characters: 0x05
            // gives "05", not "5".
            if (k < 16) {
                builder.append("0");
            }

            builder.append(Integer.toHexString(k).toUpperCase());
        }

        return builder.toString();
    }

    public static String getStringAt(byte[] data, int stringData, int stringOff, int stringIndex) {
        // A negative index yields null without reading the data.
        if (stringIndex < 0) {
            return null;
        }
        // The offset table holds one 4-byte entry per string starting at stringData, and each
        // entry is relative to stringOff. With stringData 36, stringOff 76 and index 3, the entry
        // at 48 is read and 76 added.
        int stringOffset = stringData + 4 * stringIndex;
        int strOffset = readIntLE(data, stringOffset) + stringOff;
        return readUtf16String(data, strOffset);
    }

    public static String readUtf16String(byte[] data, int off) {
        // The first two bytes give the character count, little-endian. The loop then keeps the low
        // byte of each two-byte unit and decodes those bytes with the platform default charset.
        int strLen = ((data[off + 1] << 8) & 0xff00)
                | (data[off + 0] & 0xff);
        byte[] buffer = new byte[strLen];
        for (int p = 0; p < strLen; p++) {
            buffer[p] = data[off + 2 + p * 2];
        }

        return new String(buffer);
    }

    public static String decodeBinaryXml(byte[] data) {
        StringBuilder xml = new StringBuilder();
        // The string count sits at byte 16 and the pool chunk size at byte 12. String data begins
        // after a 4-byte-per-string offset table at byte 36, so 10 strings give 4 × 10 + 36 = 76.
        int stringCount = readIntLE(data, 16);
        int stringsStart = 4 * stringCount + 36;
        int poolChunkSize = readIntLE(data, 12);

        // Scan forward to the first RES_XML_START_ELEMENT_TYPE chunk
        int xmlStart = poolChunkSize;
        // If no start-element marker is found in the 4-byte scan, decoding begins right at the end
        // of the string pool.
        for (int i = xmlStart; i < data.length - 4; i += 4) {
            if (readIntLE(data, i) == 0x00100102) {
                xmlStart = i;
                break;
            }
        }

        int p = xmlStart;

        int depth = 0;
        while (p < data.length) {
            int type = readIntLE(data, p);
            int line = readIntLE(data, p + 8);
            int nsidx = readIntLE(data, p + 16);
            int nameidx = readIntLE(data, p + 20);

            if (type == 0x00100102) {
                // RES_XML_START_ELEMENT_TYPE
                int attrStart = readIntLE(data, p + 24);
                int attrCount = readIntLE(data, p + 28);
                // Skips the 36-byte start-element header to the attribute records, each five ints
                // or 20 bytes long.
                p += 36;

                String tagName = getStringAt(data, 36, stringsStart, nameidx);

                StringBuffer attrBuf = new StringBuffer();
                int ei = 0;
                while (ei < attrCount) {
                    int attrNi = readIntLE(data, p);
                    p += 4;
                    int attrNameI = readIntLE(data, p);
                    p += 4;
                    int attrValueI = readIntLE(data, p);
                    p += 4;
                    int attrFlags = readIntLE(data, p);
                    p += 4;
                    int attrResId = readIntLE(data, p);
                    p += 4;

                    String attrName = getStringAt(data, 36, stringsStart, attrNameI);
                    // A value index of -1 means the attribute has no raw string, so its resource
                    // id is shown in hex instead.
                    String attrValue = attrValueI != -1 ? getStringAt(data, 36, stringsStart, attrValueI) : MessageBuilder.of("resourceID 0x").append(Integer.toHexString(attrResId)).toString();
                    attrBuf.append(" " + attrName + "=\"" + attrValue + "\"");
                    ei++;
                }

                // Each element is appended with two spaces of indent per depth and no line break,
                // so the output is one continuous string.
                xml.append(indent(depth, "<" + tagName + attrBuf + ">"));
                depth++;
            } else {
                // End-element chunks are 24 bytes and close one depth level. Any other chunk type
                // stops decoding and returns what has been built so far.
                if (type == 0x00100103) {
                    // RES_XML_END_ELEMENT_TYPE
                    depth--;
                    p += 24;
                    String tagName = getStringAt(data, 36, stringsStart, nameidx);
                    xml.append(indent(depth, "</" + tagName + ">"));
                } else {
                    break;
                }
            }
        }

        return xml.toString();
    }

    public static byte[] getUtf8Bytes(String string) {
        try {
            // Returns null instead of throwing when encoding fails, so callers must handle null.
            return string.getBytes("UTF-8");
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Query battery info and see if battery charging
     *
     * @param context Context object
     * @return true if charging or full, false otherwise.
     */
    public static boolean isCharging(Context context) {
        // A null receiver returns the last sticky battery broadcast without registering anything.
        // Status -1 marks a missing extra and counts as not charging.
        Intent iBattery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = iBattery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

        return (status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL);
    }

    /**
     * Determine if a string is null or blank
     *
     * @param str string to check
     * @return true if str is null or blank, false otherwise.
     */
    public static boolean isNullOrBlank(String str) {
        if (str == null) {
            return true;
        }

        // trim strips leading and trailing characters up to the space character, so a string of
        // only tabs or newlines also counts as blank.
        return str.trim().equals("");
    }

    /**
     * Determine if there is wifi connection.
     *
     * @param context Context
     * @return true if detected an active Wifi connection, false otherwise.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connMan = (ConnectivityManager) (context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Only the Wi-Fi network is checked, so a connection over mobile data alone returns false.
        NetworkInfo wifi = connMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi.isConnected();
    }

    public static String readFileAsString(String filePath) throws IOException {
        int CAPACITY = 1024;
        boolean isWindows0xEF0xBB0xBF = false;

        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(filePath), CAPACITY); // 增加缓存，提高性能

        try {
            ByteArrayOutputStream bao = new ByteArrayOutputStream(CAPACITY);
            byte[] temp = new byte[CAPACITY];
            int size = 0;
            int iFile = 0;

            while ((size = bis.read(temp)) != -1) { // 以缓存为单位进行读取

                // 处理文本文件的 BOM 前缀 0xEF,0xBB,0xBF
                if (iFile == 0) {
                    // The byte order mark is looked for only in the first chunk read. When found
                    // it is dropped and the rest is decoded as UTF-8; otherwise the bytes decode
                    // with the platform default charset.
                    if ((temp[0] == (byte) 0xEF) && (temp[1] == (byte) 0xBB) && (temp[2] == (byte) 0xBF)) {
                        isWindows0xEF0xBB0xBF = true;
                        bao.write(temp, 3, size - 3);
                    } else {
                        bao.write(temp, 0, size);
                    }
                } else {
                    bao.write(temp, 0, size);
                }

                iFile += size;
            }

            if (isWindows0xEF0xBB0xBF) {
                return new String(bao.toByteArray(), "UTF-8");
            } else {
                return new String(bao.toByteArray());
            }
        } finally {
            try {
                bis.close();
            } catch (Exception ign) {
            }
        }
    }

    public static String indent(int depth, String text) {
        int maxIndent = 45;
        // Two spaces per level, capped at 45 characters: depth 3 gives 6 spaces, and depth 30
        // gives 45.
        String prefix = "                                             ".substring(0, Math.min(depth * 2, maxIndent));
        return new StringBuilder(prefix).append(text).toString();

    }

    public static String joinStrings(String[] pieces) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < pieces.length; i++) {
            // Pieces are concatenated with no separator.
            buf.append(pieces[i]);
        }
        return buf.toString();
    }

}
