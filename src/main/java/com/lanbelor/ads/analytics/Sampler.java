/*
 * Decides once whether this user is in the analytics sample, with a one-in-ten chance, and stores
 * the decision in preferences so later runs reuse it.
 */
package com.lanbelor.ads.analytics;

import android.content.Context;

import com.amber.lib.config.GlobalConfig;
import com.lanbelor.ads.manager.AdPreferences;

import java.util.Random;

/**
 * 是否需要统计的一些信息进行采样
 */
public class Sampler {

    public static final Sampler INSTANCE = new Sampler();

    public static Sampler getInstance() {
        return INSTANCE;
    }

    public boolean sampled;

    public Sampler() {
        //10%的概率采样，结果保存后保持不变
        Context context = GlobalConfig.getInstance().getGlobalContext();
        int flag = AdPreferences.getLogSampleUserFlag(context);
        // A stored flag of -1 means no decision yet; 0 means sampled and 1 means not, and
        // nextInt(10) returns 0 with probability one in ten.
        if (flag == -1) {
            int i = new Random().nextInt(10);
            sampled = i == 0;
            AdPreferences.saveLogSampleUserFlag(context, sampled ? 0 : 1);
        } else {
            sampled = (flag == 0);
        }
    }

    public boolean isSampled() {
        return sampled;
    }
}
