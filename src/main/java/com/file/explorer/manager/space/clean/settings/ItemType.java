package com.file.explorer.manager.space.clean.settings;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 列表使用的view类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ItemType {
    /**
     * Default style
     */
    int VALUE_1 = 1;
    /**
     * select style
     */
    int VALUE_2 = 2;
    /**
     * link style
     */
    int VALUE_3 = 3;
    /**
     * 标题
     */
    int VALUE_4 = 4;
    /**
     * 单独的开关
     */
    int VALUE_5 = 5;
    /**
     * 单独的间隔
     */
    int VALUE_6 = 6;

    /**
     * language style
     */
    int VALUE_7 = 7;

    /**
     * legal link style
     */
    int VALUE_8 = 8;
    /**
     * RadioButton style
     */
    int VALUE_9 = 9;
    /**
     * The pre-placed title of the hot start switch
     */
    int VALUE_10 = 10;
    /**
     * big title
     */
    int VALUE_11 = 11;
    /**
     * clear-boost switch
     */
    int VALUE_12 = 12;

    /**
     * auto-boost switch
     */
    int VALUE_13 = 13;

    /**
     * memory-boost item
     */
    int VALUE_14 = 14;

    /**
     * hot notification switch
     */
    int VALUE_15 = 15;

    /**
     * VALUE_16 and VALUE_17 carry no description. Like the rest, each value must stay distinct
     * within this set.
     */
    int VALUE_16 = 16;

    int VALUE_17 = 17;

}
