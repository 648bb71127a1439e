/*
 * Stand-in for the Yandex Mobile Ads SDK: the initialisation listener type.
 */
package com.yandex.mobile.ads.common;

public interface InitializationListener {
    void onInitializationCompleted();
}
