/*
 * Gson model of the limit-strategy response. It holds the status, an error code, an overwrite flag
 * and a "data" object with separate impression and click blocks. Those two blocks differ only in
 * the JSON name of their window field, and each converts to LimitStrategy, the form
 * AdLimitConfigManager uses. Numbers arrive as strings and are parsed only by LimitStrategy's
 * getters, after needCheck confirms they parse. @Keep stops shrinking from renaming or removing
 * the fields that Gson fills by reflection.
 */
package com.lanbelor.ads.config.limit;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 广告互斥数据结构
 */
@Keep
public class AdLimitRequestData {
    /**
     * Compared without case in isSuccess.
     */
    public String status;// RequestStatus OK, FAILED, ERROR
    public String errno;// 返回状态码
    /**
     * Only the exact string "1" counts as true in needOverwrite.
     */
    @SerializedName("policy_overwrite")
    public String policyOverwrite; // 是否覆盖原有的限制记录

    /**
     * The JSON key "data"; when it is missing, both strategy getters return null.
     */
    @SerializedName("data")
    public StrategyBeans strategyBeans;

    /**
     * 获取点击广告限制策略相关数据
     */
    public LimitStrategy getClickLimitStrategy() {
        if (strategyBeans == null) {
            return null;
        }
        return strategyBeans.clickLimitStrategy == null ? null : strategyBeans.clickLimitStrategy.toLimitStrategy();
    }

    /**
     * 获取曝光广告限制策略相关数据
     */
    public LimitStrategy getImpressionLimitStrategy() {
        if (strategyBeans == null) {
            return null;
        }
        return strategyBeans.impressionLimitStrategy == null ? null : strategyBeans.impressionLimitStrategy.toLimitStrategy();
    }

    public boolean isSuccess() {
        // For example, "ok" or "OK" gives true, while null, "" or "FAILED" give false.
        return !TextUtils.isEmpty(status) && "OK".equals(status.toUpperCase());
    }

    public boolean needOverwrite() {
        // "1" gives true; "true", "yes" or null give false.
        return "1".equals(policyOverwrite);
    }

    public void setErrno(String errno) {
        this.errno = errno;
    }

    public void setPolicyOverwrite(String policyOverwrite) {
        this.policyOverwrite = policyOverwrite;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStrategyBeans(StrategyBeans strategyBeans) {
        this.strategyBeans = strategyBeans;
    }

    @Override
    public String toString() {
        return "AdLimitRequestData{" +
                "status='" + status + '\'' +
                ", errno='" + errno + '\'' +
                ", policyOverwrite='" + policyOverwrite + '\'' +
                ", strategyBeans=" + strategyBeans +
                '}';
    }

    @Keep
    public static class StrategyBeans {
        @SerializedName("impression_limit")
        public ImpressionLimitStrategy impressionLimitStrategy;
        @SerializedName("click_limit")
        public ClickLimitStrategy clickLimitStrategy;

        public void setClickLimitStrategy(ClickLimitStrategy clickLimitStrategy) {
            this.clickLimitStrategy = clickLimitStrategy;
        }

        public void setImpressionLimitStrategy(ImpressionLimitStrategy impressionLimitStrategy) {
            this.impressionLimitStrategy = impressionLimitStrategy;
        }

        @Override
        public String toString() {
            return "StrategyBeans{" +
                    "impressionLimitStrategy=" + impressionLimitStrategy +
                    ", clickLimitStrategy=" + clickLimitStrategy +
                    '}';
        }
    }

    /**
     * 某一类型广告单独的限制相关数据
     */
    @Keep
    public static class LimitStrategy {
        public String limitStatus;// 限制功能的开关

        /**
         * Milliseconds, compared with the time elapsed since the selected timestamp in
         * createRecords.
         */
        public String operatorLimitTime;// 统计用户操作的时间段
        public String limitCount;// 在限定操作时长内，限制操作次数
        public String limitDuration;// 触发广告互斥后限制时长，在此时长内禁止加载该广告。
        public ArrayList<String> limitPlatforms;// 被限制广告List

        /**
         * The limitTime argument is stored in limitDuration.
         */
        public LimitStrategy(String limitStatus, String operatorLimitTime, String limitCount, String limitTime, ArrayList<String> limitPlatforms) {
            this.limitStatus = limitStatus;
            this.operatorLimitTime = operatorLimitTime;
            this.limitCount = limitCount;
            this.limitDuration = limitTime;
            this.limitPlatforms = limitPlatforms;
        }

        /**
         * 触发限制的数量
         */
        public int getLimitCount() {
            // Capped at 50; for example, "80" gives 50 and "3" gives 3. A non-numeric value throws
            // NumberFormatException, which needCheck screens out first.
            return Math.min(Integer.parseInt(limitCount), 50);
        }

        /**
         * 限制的毫秒数
         */
        public long getLimitDuration() {
            // Milliseconds added to the record start time to decide expiry; throws on a
            // non-numeric value.
            return Long.parseLong(limitDuration);
        }

        /**
         * 被限制的平台数据
         */
        public ArrayList<String> getLimitPlatforms() {
            // Null or empty means every platform is blocked through an ID_ALL record.
            return limitPlatforms;
        }

        /**
         * 触发限制的时间段
         */
        public long getOperatorLimitTime() {
            return Long.parseLong(operatorLimitTime);
        }

        /**
         * 开关为开, 且限制数据显示合法
         */
        public boolean needCheck() {
            // Requires limitStatus to be exactly "1" and all three numbers to parse; a null field
            // makes the parse throw, so the result is false.
            if (!"1".equals(limitStatus)) {
                return false;
            }

            try {
                Long.parseLong(operatorLimitTime);
                Integer.parseInt(limitCount);
                Long.parseLong(limitDuration);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        public void setLimitCount(String limitCount) {
            this.limitCount = limitCount;
        }

        public void setLimitDuration(String limitDuration) {
            this.limitDuration = limitDuration;
        }

        public void setLimitPlatforms(ArrayList<String> limitPlatforms) {
            this.limitPlatforms = limitPlatforms;
        }

        public void setLimitStatus(String limitStatus) {
            this.limitStatus = limitStatus;
        }

        public void setOperatorLimitTime(String operatorLimitTime) {
            this.operatorLimitTime = operatorLimitTime;
        }

        @Override
        public String toString() {
            return "LimitStrategy{" +
                    "limitStatus='" + limitStatus + '\'' +
                    ", operatorLimitTime='" + operatorLimitTime + '\'' +
                    ", limitCount='" + limitCount + '\'' +
                    ", limitDuration='" + limitDuration + '\'' +
                    ", limitPlatforms=" + limitPlatforms +
                    '}';
        }
    }

    /**
     * impression广告限制策略具体数据
     */
    @Keep
    public static class ImpressionLimitStrategy {
        /**
         * Fields are filled from "impression_limit" in the response.
         */
        @SerializedName("limit_status")
        public String limitStatus;// 限制功能的开关

        /**
         * Becomes operatorLimitTime in LimitStrategy.
         */
        @SerializedName("impression_limit_time")
        public String impressionLimitTime;// 统计用户操作的时间段
        @SerializedName("limit_count")
        public String limitCount;// 在限定操作时长内，限制操作次数
        @SerializedName("limit_time")
        public String limitDuration;// 触发广告互斥后限制时长，在此时长内禁止加载该广告。
        @SerializedName("limit_platform")
        public ArrayList<String> limitPlatforms;// 被限制广告List

        public void setImpressionLimitTime(String impressionLimitTime) {
            this.impressionLimitTime = impressionLimitTime;
        }

        public void setLimitCount(String limitCount) {
            this.limitCount = limitCount;
        }

        public void setLimitDuration(String limitDuration) {
            this.limitDuration = limitDuration;
        }

        public void setLimitPlatforms(ArrayList<String> limitPlatforms) {
            this.limitPlatforms = limitPlatforms;
        }

        public void setLimitStatus(String limitStatus) {
            this.limitStatus = limitStatus;
        }

        /**
         * 转换至策略类
         */
        public LimitStrategy toLimitStrategy() {
            return new LimitStrategy(
                    limitStatus,
                    impressionLimitTime,
                    limitCount,
                    limitDuration,
                    limitPlatforms
            );
        }

        @Override
        public String toString() {
            return "ImpressionLimitStrategy{" +
                    "limitStatus='" + limitStatus + '\'' +
                    ", impressionLimitTime='" + impressionLimitTime + '\'' +
                    ", limitCount='" + limitCount + '\'' +
                    ", limitDuration='" + limitDuration + '\'' +
                    ", limitPlatforms=" + limitPlatforms +
                    '}';
        }
    }

    /**
     * click广告限制策略具体数据
     */
    @Keep
    public static class ClickLimitStrategy {
        /**
         * Fields are filled from "click_limit" in the response.
         */
        @SerializedName("limit_status")
        public String limitStatus;// 限制功能的开关

        /**
         * Becomes operatorLimitTime in LimitStrategy.
         */
        @SerializedName("click_limit_time")
        public String clickLimitTime;// 统计用户操作的时间段
        @SerializedName("limit_count")
        public String limitCount;// 在限定操作时长内，限制操作次数
        @SerializedName("limit_time")
        public String limitDuration;// 触发广告互斥后限制时长，在此时长内禁止加载该广告
        @SerializedName("limit_platform")
        public ArrayList<String> limitPlatforms;// 被限制的平台数据

        public void setClickLimitTime(String clickLimitTime) {
            this.clickLimitTime = clickLimitTime;
        }

        public void setLimitCount(String limitCount) {
            this.limitCount = limitCount;
        }

        public void setLimitDuration(String limitDuration) {
            this.limitDuration = limitDuration;
        }

        public void setLimitPlatforms(ArrayList<String> limitPlatforms) {
            this.limitPlatforms = limitPlatforms;
        }

        public void setLimitStatus(String limitStatus) {
            this.limitStatus = limitStatus;
        }

        /**
         * 转换至策略类
         */
        public LimitStrategy toLimitStrategy() {
            return new LimitStrategy(
                    limitStatus,
                    clickLimitTime,
                    limitCount,
                    limitDuration,
                    limitPlatforms
            );
        }

        @Override
        public String toString() {
            return "ClickLimitStrategy{" +
                    "limitStatus='" + limitStatus + '\'' +
                    ", clickLimitTime='" + clickLimitTime + '\'' +
                    ", limitCount='" + limitCount + '\'' +
                    ", limitDuration='" + limitDuration + '\'' +
                    ", limitPlatforms=" + limitPlatforms +
                    '}';
        }
    }
}
