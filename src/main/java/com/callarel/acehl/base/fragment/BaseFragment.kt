/*
 * Base for this app's fragments that holds back initData until the page is visible to the user and
 * its view is built, and runs it at most once per fragment instance. onCreate attaches the
 * subclass presenter. onActivityCreated builds the views and may subscribe to ApiResults.ApiState
 * events. onDestroy detaches the presenter and clears that subscription.
 */
package com.callarel.acehl.base.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.a.a.ApiResults
import com.callarel.acehl.util.EventBus
import com.callarel.acehl.util.LogUtil
import com.squareup.leakcanary.LeakCanary
import io.reactivex.disposables.CompositeDisposable

abstract class BaseFragment : Fragment() {

    private val TAG by lazy { this.javaClass.simpleName }

    var presenter: BasePresenter<*>? = null

    /**
     * Set from the context in onAttach, with getActivity as the fallback in onCreate.
     */
    private var activity: FragmentActivity? = null
    private var userVisible = false
    private var viewCreated = false
    private var lazyLoaded = false

    open fun isEventBusEnabled(): Boolean = false

    private val mDisposable: CompositeDisposable by lazy { CompositeDisposable() }


    /**
     * Visibility hints can arrive before or after the view exists, so both this method and
     * onActivityCreated call loadIfReady, and whichever comes last triggers the load.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            userVisible = true
            loadIfReady()
        } else userVisible = false
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        activity = context as FragmentActivity?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.log("BaseFragment on create")
        super.onCreate(savedInstanceState)
        if (activity == null) activity = getActivity()

        // The unchecked cast lets attachView take this fragment whatever view type the presenter
        // declares.
        presenter = createPresenter().also {
            (it as BasePresenter<Any>?)?.attachView(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        if (isEventBusEnabled() && mDisposable.size() == 0) {
            // Cleared in onDestroy, not onDestroyView, so events keep arriving while only the
            // view is torn down; a view made again adds no second subscription.
            val disposable = EventBus.getInstance().observe(ApiResults.ApiState::class.java) {
                onEventReceived(it)
            }
            mDisposable.add(disposable)
        }
        viewCreated = true
        loadIfReady()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
        mDisposable.clear()
        LeakCanary.installedRefWatcher()
    }

    /**
     * All three flags must line up. A true hint during setup finds viewCreated false and returns,
     * and the load happens later when onActivityCreated sets viewCreated. lazyLoaded is never
     * reset, so a rebuilt view does not load the data again.
     */
    private fun loadIfReady() {
        if (lazyLoaded || !userVisible || !viewCreated) return
        initData()
        lazyLoaded = true
    }

    /**
     * The view of onCreateView; throws when there is none.
     */
    fun requireView(): View = view ?: throw IllegalStateException("$this has no view")

    abstract fun getLayoutId(): Int

    abstract fun initData()

    abstract fun createPresenter(): BasePresenter<*>?

    abstract fun initViews()

    open fun onEventReceived(event: ApiResults.ApiState) {}
}
