/*
 * Forwards WebView calls to WebViewCompat: one overload passes a view and a string to
 * WebViewCompat.h, and the other registers a web message listener for the given origin rules.
 */
package com.iab.omid.library.applovin.utils;

import android.webkit.WebView;

import androidx.webkit.WebViewCompat;

import java.util.Set;

public class i_2 {

    public void a(WebView webView, String message) {
        WebViewCompat.h(webView, message);
    }

    public void a(WebView webView, String message, Set<String> originRules, WebViewCompat.WebMessageListener listener) {
        WebViewCompat.addWebMessageListener(webView, message, originRules, listener);
    }
}
