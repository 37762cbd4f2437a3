package com.lanbelor.ads.config;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 广告加载方式
 *
 */
@IntDef({LoadMethod.LOAD_METHOD_1,
        LoadMethod.LOAD_METHOD_2,
        LoadMethod.LOAD_METHOD_3,
        LoadMethod.LOAD_METHOD_4,
        LoadMethod.LOAD_METHOD_5,
        LoadMethod.LOAD_METHOD_6,
        LoadMethod.LOAD_METHOD_7,
        LoadMethod.LOAD_METHOD_8,
        LoadMethod.LOAD_METHOD_9,
        LoadMethod.LOAD_METHOD_10
})
@Retention(RetentionPolicy.SOURCE)
public @interface LoadMethod {
    /**
     * 同时加载
     */
    int LOAD_METHOD_1 = 0x01;
    /**
     * 逐个加载
     */
    int LOAD_METHOD_2 = 0x02;
    /**
     * 智能加载
     */
    int LOAD_METHOD_3 = 0x03;
    /**
     * 广告轮播
     */
    int LOAD_METHOD_4 = 0x04;
    /**
     * 逐个加载（前一个失败才加载后一个）
     */
    int LOAD_METHOD_5 = 0x05;
    /**
     * 广告轮播+逐个加载（前一个失败才加载后一个）
     */
    int LOAD_METHOD_6 = 0x06;
    /**
     * 广告轮播+智能加载
     */
    int LOAD_METHOD_7 = 0x07;
    /**
     * 广告预填充
     */
    int LOAD_METHOD_8 = 0x08;

    /**
     * 重叠加载
     */
    int LOAD_METHOD_9 = 0x09;

    /**
     * 加载显示重叠
     */
    int LOAD_METHOD_10 = 0x0A;

}
