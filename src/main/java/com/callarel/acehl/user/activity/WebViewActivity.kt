/*
 * Hosts a WebView that shows the page given by the "url" extra under a toolbar titled by the
 * "title" extra, with mProgress tracking load progress. onCreate builds the WebView into the
 * mRegisterFl container of the activity_register layout and installs two clients:
 * UrlOverrideClient keeps followed links inside the same WebView, and ProgressChromeClient drives
 * the progress bar. The back key and the toolbar arrow both step back through the WebView history
 * first. Only when there is no page to return to does the back key fall through to default
 * handling and the arrow call finish. Callers start the screen through createIntent.
 */
package com.callarel.acehl.user.activity

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.callarel.acehl.R
import kotlinx.android.synthetic.main.activity_register.*

class WebViewActivity : AppCompatActivity() {

    // Read lazily from the launching intent on first use; null when the extra is absent, and
    // mToolbarTitle then shows no text.
    private val mUrl: String? by lazy { intent.getStringExtra("url") }
    private val mTitle: String? by lazy { intent.getStringExtra("title") }
    private var webView: WebView? = null

    @SuppressLint("ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This flag has to be set for the statusBarColor assignment on the next line to take
        // effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.status_bar)

        setContentView(R.layout.activity_register)
        window.setFormat(PixelFormat.TRANSLUCENT)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mToolbarTitle.text = mTitle

        toolbar.setNavigationOnClickListener(BackClickListener())
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        webView = WebView(this)
        webView!!.layoutParams = layoutParams
        mRegisterFl.addView(webView)

        webView!!.loadUrl(mUrl)
        // Any link the page follows is loaded back into this same WebView rather than handed to
        // another app.
        webView!!.webViewClient = UrlOverrideClient()
        webView!!.webChromeClient = ProgressChromeClient()

        val settings = webView!!.settings
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.javaScriptEnabled = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        settings.useWideViewPort = true
        settings.setSupportZoom(true)
        settings.defaultTextEncodingName = "UTF-8"

    }

    // Consumes the back key while the page has history; otherwise the default handling applies,
    // which normally finishes the activity.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null) {
            if (webView!!.canGoBack()) {
                webView!!.goBack()
                return true
            }

        }
        return super.onKeyDown(keyCode, event)
    }

    inner class BackClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val webView = this@WebViewActivity.webView
            if (webView != null) {
                if (webView.canGoBack()) {
                    webView.goBack()
                } else {
                    finish()
                }
            } else {
                finish()
            }

        }
    }

    class UrlOverrideClient : WebViewClient() {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                view?.loadUrl(request?.url.toString())
            } else {
                view?.loadUrl(request.toString())
            }
            return true
        }
    }

    // Inner so it can reach mProgress from the activity's layout.
    inner class ProgressChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // At 100 the bar is shown full and then hidden one second later by
            // HideProgressRunnable; every lower value makes it visible again.
            if (newProgress == 100) {
                mProgress.progress = newProgress
                mProgress.postDelayed(HideProgressRunnable(), 1000L)
            } else {
                mProgress.visibility = View.VISIBLE
                mProgress.progress = newProgress
            }
        }

        inner class HideProgressRunnable : Runnable {
            override fun run() {
                mProgress.visibility = View.GONE
            }
        }
    }

    companion object {
        /**
         * NEW_TASK lets a non-Activity context start this screen, and CLEAR_TOP removes activities
         * above an existing instance in its task.
         */
        fun createIntent(context: Context, title: String, url: String): Intent {
            return Intent(context, WebViewActivity::class.java).putExtra("title", title).putExtra("url", url).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }
}
