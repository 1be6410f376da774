// Stand-in for QMUI's WebView: the platform WebView.
package com.qmuiteam.qmui.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Only the platform WebView, without QMUI's additions.
 */
public class QMUIWebView extends WebView {
    public QMUIWebView(Context context) {
        super(context);
    }

    public QMUIWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
