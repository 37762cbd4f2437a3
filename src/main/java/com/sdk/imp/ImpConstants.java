/*
 * Holds shared constants for the imp package: small integer values, four short codes counting down
 * from the largest short, image file extensions, retry and batch sizes, and error codes.
 */
package com.sdk.imp;

public class ImpConstants {

    // 常用数字
    public static final int VALUE_ONE = 1;
    public static final int VALUE_TWO = 2;

    // 短整型常量
    public static final short SHORT_CODE_LAST = (short) 0x7FFF;
    /**
     * 0x7FFE is 32766, one below SHORT_CODE_LAST (0x7FFF, the short maximum 32767); the next two
     * constants continue downward by one.
     */
    public static final short SHORT_CODE_SECOND_LAST = (short) 0x7FFE;
    public static final short SHORT_CODE_THIRD_LAST = (short) 0x7FFD;
    public static final short SHORT_CODE_FOURTH_LAST = (short) 0x7FFC;

    public static final String IMAGE_EXT_PNG = "png";
    public static final String IMAGE_EXT_JPG = "jpg";
    public static final String IMAGE_EXT_GIF = "gif";

    /**
     * Has the same value as IMAGE_EXT_GIF.
     */
    public static final String ANIMATED_IMAGE_EXT = "gif";

    public static final int RETRY_LIMIT = 3;
    public static final int RETRY_COUNT_ALT = 3;
    public static final int BATCH_SIZE = 10;

    public static final int BUFFER_SIZE = 12;

    /**
     * Each name repeats its value.
     */
    public static int ERROR_CODE_1300 = 1300;
    public static int ERROR_CODE_1304 = 1304;
    public static int ERROR_CODE_1305 = 1305;
    public static int ERROR_CODE_1306 = 1306;
    public static int ERROR_CODE_1307 = 1307;
    public static int ERROR_CODE_1308 = 1308;
    public static int ERROR_CODE_1309 = 1309;
    public static int ERROR_CODE_1400 = 1400;
}
