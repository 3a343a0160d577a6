/*
 * Shows web pages in a full-screen WebView laid over the Unity activity. Init builds the view and
 * LoadURL loads a page into it; both hop onto the UI thread, and LoadURL relies on Init having
 * been called first.
 */
package com.zy.net.gree.unitywebview;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;

/**
 * 在Unity界面上显示网页
 */
public class CWebViewPlugin
{
    private WebView mWebView;

    public void Init(final String gameObject, final boolean transparent)
    {
        final Activity a = UnityPlayer.currentActivity;
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView = new WebView(a);
                mWebView.setWebViewClient(new WebViewClient());
                mWebView.getSettings().setJavaScriptEnabled(true);
                // With transparent set, the WebView background is cleared so the game stays
                // visible behind the page.
                if (transparent)
                    mWebView.setBackgroundColor(Color.TRANSPARENT);
                a.addContentView(mWebView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    public void LoadURL(final String url)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs after Init's runnable because the UI thread handles posted runnables in the
                // order they were posted.
                mWebView.loadUrl(url);
            }
        });
    }
}
