/*
 * Holds shared constants as public static final fields: a group code with a group name derived
 * from it, a version number, an app key, four channel identifiers, and two series of numeric
 * string codes, the second listed after serverChannelNoSound.
 */
package com.file.explorer.foundation.constant;

public class ChannelConstants {

    public static final int groupCode = 144;
    /**
     * A constant expression joined at compile time, giving group_144; changing groupCode changes
     * this name too.
     */
    public static final String groupName = "group_" + groupCode;
    public static final int channelVersion = 3;

    public static final String appKey = "YOUR_APP_TOKEN";
    public static final String toolbarChannel = "c_toolbar";
    public static final String optimizationChannel = "a_optimization";
    public static final String analysisChannel = "b_appAnalysis";
    public static final String fileTransferChannel = "d_fileTransfer";

    public static final String code11001 = "11001";
    public static final String code11002 = "11002";
    public static final String code11003 = "11003";
    public static final String code11005 = "11005";
    public static final String code11006 = "11006";
    public static final String code11007 = "11007";
    public static final String code11010 = "11010";

    public static final String serverChannelNoSound = "server_channel_no_sound";
    public static final String code12001 = "12001";
    public static final String code12002 = "12002";
    public static final String code12003 = "12003";

}
