/*
 * Maps the device's active connection to one of the integer codes declared below and to a short
 * display name, and tests whether the network is usable. getNetworkType asks ConnectivityManager
 * for the active NetworkInfo and, for mobile connection types, hands it to classifySubtype, which
 * sorts the telephony subtype into 2G, 3G, 4G or 5G. getNetworkTypeName turns that code into a
 * label. All methods read live system state and require the network-state permission.
 */
package com.lanbelor.ads.utils;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresPermission;
import androidx.annotation.RestrictTo;

/**
 * 网络类型
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class NetworkTypes {
  /**
   * Codes 1 to 6 name a connected transport; codes 10 to 13 say why no transport could be named.
   * getNetworkTypeName has a case for each code.
   */
  public static final int TYPE_ETHERNET = 1;
  public static final int TYPE_WIFI = 2;
  public static final int TYPE_2G = 3;
  public static final int TYPE_3G = 4;
  public static final int TYPE_4G = 5;
  public static final int TYPE_5G = 6;
  public static final int TYPE_NULL_CM = 10;       // ConnectivityManager is null
  public static final int TYPE_NO_CONNECT = 11;
  public static final int TYPE_NO_CONNECT_2 = 12;  // network disconnect without wifi/2g/3g/4g
  public static final int TYPE_UNKNOWN = 13;

  /**
   * 判定2/3/4G制式
   *
   * @return 网络类别
   */
  @RequiresPermission(allOf = {Manifest.permission.ACCESS_NETWORK_STATE})
  public static int classifySubtype(NetworkInfo networkInfo) {
    // A null info counts as no connection rather than as an unknown type.
    if (networkInfo == null) {
      return NetworkTypes.TYPE_NO_CONNECT;
    }
    AmberLog.config("NetWork -> Subtype = " + networkInfo.getSubtype());

    switch (networkInfo.getSubtype()) {
      case TelephonyManager.NETWORK_TYPE_UNKNOWN:
        return TYPE_UNKNOWN;
      
      case TelephonyManager.NETWORK_TYPE_GPRS:       // 2G
      case TelephonyManager.NETWORK_TYPE_EDGE:       // 2G
      case TelephonyManager.NETWORK_TYPE_CDMA:       // 2G
      case TelephonyManager.NETWORK_TYPE_1xRTT:      // 2G
      case TelephonyManager.NETWORK_TYPE_IDEN:       // 2G
      case TelephonyManager.NETWORK_TYPE_GSM:        // 2G
        return TYPE_2G;
      
      case TelephonyManager.NETWORK_TYPE_UMTS:       // 3G
      case TelephonyManager.NETWORK_TYPE_EVDO_0:     // 3G
      case TelephonyManager.NETWORK_TYPE_EVDO_A:     // 3G
      case TelephonyManager.NETWORK_TYPE_HSDPA:      // 3G
      case TelephonyManager.NETWORK_TYPE_HSUPA:      // 3G
      case TelephonyManager.NETWORK_TYPE_HSPA:       // 3G
      case TelephonyManager.NETWORK_TYPE_EVDO_B:     // 3G
      case TelephonyManager.NETWORK_TYPE_EHRPD:      // 3G
      case TelephonyManager.NETWORK_TYPE_HSPAP:      // 3G
      case TelephonyManager.NETWORK_TYPE_TD_SCDMA:   // 3G
        return TYPE_3G;

      case TelephonyManager.NETWORK_TYPE_LTE:        // 4G
        return TYPE_4G;
        
      // Any subtype not listed above, including subtype 20 below API 29, falls back to TYPE_2G, so
      // unrecognised mobile subtypes are reported as 2G.
      default:
        // 20 is NETWORK_TYPE_NR
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && networkInfo.getSubtype() == 20) {
          return TYPE_5G;
        }
        return TYPE_2G;
    }
  }

  /**
   * Returns TYPE_NULL_CM when the connectivity service is missing, otherwise the type of the active
   * network, or TYPE_NO_CONNECT when there is none.
   */
  @RequiresPermission(allOf = {Manifest.permission.ACCESS_NETWORK_STATE})
  public static int getNetworkType(Context context) {
    final ConnectivityManager cmgr = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    // Checked before any query, so a missing system service yields its own code, distinct from
    // having no active network.
    if (cmgr == null) {
      return NetworkTypes.TYPE_NULL_CM;
    }
    NetworkInfo networkInfo = cmgr.getActiveNetworkInfo();
    if (networkInfo != null) {
      switch (networkInfo.getType()) {
        // These legacy numeric mobile types are classified by subtype exactly like TYPE_MOBILE.
        case 2: // TYPE_MOBILE_MMS	该类型连接用于发送彩信类型的数据
        case 3: // TYPE_MOBILE_SUPL	该类型连接用于高精度(high precision)的位置定位
        case 4: // TYPE_MOBILE_DUN	该类型连接用于通过手机进行网络共享
        case 5: // TYPE_MOBILE_HIPRI	该类型连接用于发送一些高优先级的数据
          return NetworkTypes.classifySubtype(networkInfo);
        case ConnectivityManager.TYPE_MOBILE:
          return NetworkTypes.classifySubtype(networkInfo);
        case ConnectivityManager.TYPE_ETHERNET:
          return NetworkTypes.TYPE_ETHERNET;
        case ConnectivityManager.TYPE_WIFI:
          return NetworkTypes.TYPE_WIFI;
        default:
          // An unlisted connection type is TYPE_UNKNOWN while it is connected or connecting, and
          // TYPE_NO_CONNECT_2 once it is down.
          return networkInfo.isConnectedOrConnecting() ? NetworkTypes.TYPE_UNKNOWN : NetworkTypes.TYPE_NO_CONNECT_2;
      }
    } else {
      return NetworkTypes.TYPE_NO_CONNECT;
    }
  }

  /**
   * 获取网络类型名称
   *
   * @return 网络类别
   */
  @RequiresPermission(allOf = {Manifest.permission.ACCESS_NETWORK_STATE})
  public static String getNetworkTypeName(Context context) {
    // Every code getNetworkType can return has a case below; ethernet and wifi both map to "WIFI".
    int netType = NetworkTypes.getNetworkType(context);
    AmberLog.config("NetWork -> getNetType = " + netType);
    switch (netType) {
      case TYPE_NULL_CM:
        return "network_null_cm";
      case TYPE_WIFI:
      case TYPE_ETHERNET:
        return "WIFI";
      case TYPE_2G:
        return "2G";
      case TYPE_3G:
        return "3G";
      case TYPE_4G:
        return "4G";
      case TYPE_5G:
        return "5G";
      case TYPE_NO_CONNECT:
        return "network-no-connect";
      case TYPE_NO_CONNECT_2:
        return "network-no-connect-2";
      case TYPE_UNKNOWN:
        return "network-unknown";
      default:
        // Never happen
        return "network-error";
    }
  }

    /**
     * 判定网络是否可用
     */
    @RequiresPermission(allOf = {Manifest.permission.ACCESS_NETWORK_STATE})
    public static boolean isNetworkFunctionAvailable(Context context, int funNo) {
        // A missing connectivity service returns false. funNo 1 on API 23 and later asks whether
        // the system has validated the active network; any other funNo, or an older API level,
        // only checks that the active network is available.
        ConnectivityManager cmgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cmgr == null) {
            return false;
        }
        if (funNo == 1 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            NetworkCapabilities capabilities = cmgr.getNetworkCapabilities(cmgr.getActiveNetwork());
            return capabilities != null
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        NetworkInfo networkInfo = cmgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }
}
