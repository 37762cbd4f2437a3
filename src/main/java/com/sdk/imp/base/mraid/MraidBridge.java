package com.sdk.imp.base.mraid;

import android.content.Context;

import com.sdk.imp.base.HtmlBannerWebView;

/**
 * MRAID support: the ad page gets a small mraid object whose open(url) comes back to the SDK
 * as a navigation, and the page is told when it is ready and viewable.
 */
public class MraidBridge {
    public static final String MRAID_JS = "<script>window.mraid={"
            + "_l:{},getVersion:function(){return '2.0';},getState:function(){return 'default';},"
            + "isViewable:function(){return true;},"
            + "addEventListener:function(e,f){(this._l[e]=this._l[e]||[]).push(f);},"
            + "removeEventListener:function(e,f){var a=this._l[e]||[];var i=a.indexOf(f);if(i>=0)a.splice(i,1);},"
            + "open:function(u){window.location.href=u;},close:function(){},"
            + "_fire:function(e,v){(this._l[e]||[]).forEach(function(f){f(v);});}};</script>";

    public static final String READY_JS = "javascript:if(window.mraid){mraid._fire('ready');"
            + "mraid._fire('viewableChange',true);}";

    /**
     * The page is loaded with the mraid object in front of the ad's own markup.
     */
    public static String wrapHtml(String html) {
        return MRAID_JS + html;
    }

    public interface UrlHandler {
        void onUrl(String url);
    }

    public static class MraidWebView extends HtmlBannerWebView {
        public UrlHandler urlHandler;

        public MraidWebView(Context context) {
            super(context);
        }

        /**
         * Opens the click-through URL as if the ad had navigated to it.
         */
        public void performClick(String url) {
            if (urlHandler != null) {
                urlHandler.onUrl(url);
            }
        }
    }
}
