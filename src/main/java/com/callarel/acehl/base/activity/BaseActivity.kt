/*
 * Base for this app's activities. onCreate registers the activity with AppManager, builds and
 * attaches the subclass presenter, inflates getLayoutId, may subscribe to ApiResults.ApiState
 * events, styles the status bar, and then calls initData and initViews in that order. onDestroy
 * undoes this: it disposes the subscriptions, detaches the presenter and unregisters the activity.
 * The bindClick extension turns a view's clicks into a throttled stream.
 */
package com.callarel.acehl.base.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import com.gyf.immersionbar.ImmersionBar
import com.callarel.acehl.R
import com.callarel.acehl.a.a.ApiResults
import com.callarel.acehl.application.AppManager
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.util.EventBus
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

/**
 * Emits a click, then drops any other click within 1000 ms of it, so clicks at 0, 400 and 1200 ms
 * emit at 0 and 1200. Setting this listener replaces any earlier click listener on the view.
 */
fun View.bindClick(): Observable<View> {
    return Observable.create<View> { emitter ->
        setOnClickListener { view: View ->
            emitter.onNext(view)
        }
    }.throttleFirst(1000, TimeUnit.MILLISECONDS)
}

abstract class BaseActivity : AppCompatActivity() {

    protected val disposables = CompositeDisposable()
    var presenter: BasePresenter<*>? = null

    private var contentRoot: ViewGroup? = null
    private var overlayView: View? = null
    private var velocityTracker: VelocityTracker? = null

    private val loadingDialogTag = "flag_loading_dialog"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppManager.instance.activities.add(this)

        // The unchecked cast lets attachView take this activity whatever view type the presenter
        // declares, and a null presenter is skipped.
        presenter = createPresenter().also {
            (it as BasePresenter<Any>?)?.attachView(this)
        }

        setContentView(getLayoutId())

        if (isEventBusEnabled()) {
            // A failure to subscribe is swallowed, so the activity still builds but gets no
            // events.
            try {
                val disposable = EventBus.getInstance().observe(ApiResults.ApiState::class.java) {
                    onEventReceived(it)
                }
                disposables.add(disposable)
            } catch (e: Exception) {
            }
        }

        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .init()

        // Both run after setContentView, so subclasses can look up their views, and data setup
        // runs before view setup.
        initData()
        initViews()

        contentRoot = window.decorView as ViewGroup
    }


    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
        presenter?.detachView()
        velocityTracker?.let {
            it.recycle()
            velocityTracker = null
        }
        this.finish()
        AppManager.instance.activities.remove(this)
    }

    open fun onEventReceived(event: ApiResults.ApiState) {
    }

    open fun isEventBusEnabled(): Boolean {
        return false
    }

    abstract fun getLayoutId(): Int

    abstract fun initData()

    abstract fun createPresenter(): BasePresenter<*>?

    abstract fun initViews()

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(event)
    }

    override fun finish() {
        overlayView?.x = 0f
        super.finish()
    }
}
