// Stand-in for Yandex Mobile Ads (com.yandex.android:mobileads is not served here): only the members the app calls.
package com.yandex.mobile.ads.common;

public interface InitializationListener {
    void onInitializationCompleted();
}
