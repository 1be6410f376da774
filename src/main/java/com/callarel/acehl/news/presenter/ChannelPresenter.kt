/*
 * Bundles RxJava consumers for two server calls, loading news categories and submitting channel
 * subscriptions, as nested classes that each hold this presenter and reach its view, context and
 * handleError. A start action rebuilds the request parameters from the subscribed and unsubscribed
 * id strings and cancels the subscription when they are empty. Response callbacks first check HTTP
 * success, then treat body code 1 as success. Error callbacks forward the throwable to
 * ExceptionUtils.
 */
package com.callarel.acehl.news.presenter

import android.content.Context
import com.callarel.acehl.R
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.news.response.NewsCategoryResponse
import com.callarel.acehl.news.view.NewsChannelView
import com.callarel.acehl.splash.response.SubmitChannelResponse
import com.callarel.acehl.util.Toaster
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import retrofit2.Response

/**
 * Every view call goes through the nullable view property, so it is skipped when no view is
 * attached.
 */
class ChannelPresenter(context: Context) : BasePresenter<NewsChannelView>(context) {
    /**
     * 订阅回调
     */
    class CategoriesCallback(private val presenter: ChannelPresenter) : Consumer<Response<NewsCategoryResponse>> {
        /**
         * Three cases: HTTP failure, body code 1, or any other code, which is passed with the
         * server message to handleError. On code 1 with a null category list, a no-data toast is
         * shown and showChannels is not called.
         */
        override fun accept(response: Response<NewsCategoryResponse>) {
            if (response.isSuccessful) {
                if (response.body()!!.code == 1) {
                    val data = response.body()!!.data
                    if (data!!.categories == null) {
                        Toaster.showNormalToast(presenter.context.getString(R.string.common_no_data_toast))
                    } else {
                        presenter.view?.showChannels(response.body()!!.data!!.categories!!)
                    }
                } else {
                    // Both code and msg are force-unwrapped, so a body without msg throws
                    // NullPointerException inside the consumer.
                    presenter.handleError(response.body()?.code!!, response.body()?.msg!!)
                }
            } else {
                presenter.view?.showLoading()
            }
            presenter.view?.showLoading()
        }
    }

    /**
     * 获取新闻类别失败时复原
     */
    class CategoriesErrorCallback(private val presenter: ChannelPresenter) :
        Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            presenter.view?.showLoading()
            ExceptionUtils.handleException(throwable)
        }
    }

    /**
     * 开始订阅动作
     */
    class SubscribeStartAction(
        private val presenter: ChannelPresenter,
        private val subChannelIdsStr: String,
        private val unSubChannelIdsStr: String
    ) : Consumer<Disposable> {
        /**
         * When the subscription starts, the parameters are rebuilt from both id strings. An empty
         * result disposes the subscription, so no request is sent and neither the response nor the
         * error callback runs.
         */
        override fun accept(disposable: Disposable) {
            val param = RequestParam.requestChannelParam(subChannelIdsStr, unSubChannelIdsStr)
            if (param.isEmpty()) {
                presenter.view?.showLoading()
                disposable.dispose()
                return
            }
            presenter.view?.showEmpty()
        }
    }

    /**
     * 提交类别回调
     */
    class SubmitResponseCallback(private val presenter: ChannelPresenter) :
        Consumer<Response<SubmitChannelResponse>> {
        /**
         * Only HTTP success with body code 1 reaches hideLoading. Any other code passes the
         * force-unwrapped server message to showError, and HTTP failures skip both branches.
         */
        override fun accept(response: Response<SubmitChannelResponse>) {
            if (response.isSuccessful) {
                if (response.body()!!.code == 1) {
                    presenter.view?.hideLoading()
                } else {
                    presenter.view?.showError(response.body()!!.msg!!)
                }
            }
            presenter.view?.showLoading()
        }
    }

    /**
     * 提交失败复原
     */
    class SubmitErrorCallback(private val presenter: ChannelPresenter) :
        Consumer<Throwable> {
        /**
         * Called for stream errors such as network failures; the throwable goes to ExceptionUtils
         * after the view call.
         */
        override fun accept(throwable: Throwable) {
            presenter.view?.showLoading()
            ExceptionUtils.handleException(throwable)
        }
    }

}
