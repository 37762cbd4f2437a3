/*
 * Receives the p1, p2 and p3 coefficients parsed after a successful remote config fetch.
 */
package com.file.explorer.manager.space.clean.remote;

/**
 * 远程拉取配置回调接口
 */
public interface RemoteConfigListener {
    public  void onCoefficientsUpdated(double[] newCoefficients);
}
