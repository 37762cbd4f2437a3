package com.lanbelor.ads.video.base;

/**
 * @describe: 视频广告交互
 *
 */

public abstract class VideoAdListener {

    /**
     * 广告被点击
     */
    public void onAdOpened(VideoBaseAd baseAd) {
    };

    /**
     * 广告被关闭
     */
    public void onAdClosed(VideoBaseAd baseAd) {
    };

    /**
     * 广告加载成功
     */
    public  abstract void onAdLoaded(VideoBaseAd baseAd) ;

    /**
     * 广告展示
     */
    public void onAdImpression(VideoBaseAd baseAd) {
    };

    /**
     * 内部消息输出
     */
    public void onLog(String msg) {
    };

    /**
     * 广告加载成功，可以播放
     */
    public  abstract void onAdReady(VideoBaseAd baseAd);

    /**
     * 监听视频播放开始
     */
    public void onAdPlayStart(VideoBaseAd baseAd) {
    }

    /**
     * 监听视频播放完毕
     */
    public void onAdPlayEnd(VideoBaseAd baseAd) {
    }

}
