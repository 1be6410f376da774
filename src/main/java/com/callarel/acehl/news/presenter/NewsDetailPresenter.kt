/*
 * Runs the requests of the news detail screen: article detail, a reading reward, and collecting an
 * entity. All three use the same pipeline. Parameters come from RequestParam plus device info, the
 * call subscribes on IO and delivers on the main thread, a start action disposes the subscription
 * when its rebuilt parameters are empty, and the disposable is added to disposables. Callbacks
 * treat body code 1 as success, and reward responses also split out codes 2 and 3. Error consumers
 * forward throwables to ExceptionUtils; the reward and collect ones are stateless singleton
 * objects.
 */
package com.callarel.acehl.news.presenter

import android.content.Context
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.news.response.NewsDetailResponse
import com.callarel.acehl.news.response.RewardResponse
import com.callarel.acehl.news.view.NewsDetailView
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.util.NetworkUtil
import com.callarel.acehl.util.Toaster
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class NewsDetailPresenter(context: Context) : BasePresenter<NewsDetailView>(context) {

    /**
     * 新闻详情
     */
    fun startRequestNewsDetail(newsId: String) {
        // The detail parameters are built once for the call and again inside DetailStartAction,
        // which uses them only to decide whether to cancel.
        ApiRetrofit.INSTANCE.API.requestNewsInfo(RequestParam.requestNewsDetailParam(newsId), DeviceUtils.getDeviceInfo(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(DetailStartAction(this, newsId))
            .subscribe(DetailResponseCallback(this), DetailErrorCallback(this))
            .let { disposables.add(it) }
    }

    /**
     * 阅读奖励
     */
    fun requestReward(newsId: String, type: Int) {
        // The type argument reaches the request parameters, but RewardStartAction checks emptiness
        // with its own fixed flag of 1, not with this type.
        ApiRetrofit.INSTANCE.API.requestReward(RequestParam.requestRewardParam(newsId, type), DeviceUtils.getDeviceInfo(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(RewardStartAction(newsId))
            .subscribe(RewardResponseCallback(this), RewardErrorConsumer)
            .let { disposables.add(it) }
    }

    /**
     * 开始详情请求时动作
     */
    class DetailStartAction(private val presenter: NewsDetailPresenter, private val newsId: String) :
        Consumer<Disposable> {
        /**
         * Empty parameters dispose the subscription before the request is sent. Otherwise the view
         * gets showEmpty.
         */
        override fun accept(disposable: Disposable) {
            val param = RequestParam.requestNewsDetailParam(newsId)
            if (param.isEmpty()) {
                presenter.view?.showLoading()
                disposable.dispose()
                return
            }
            presenter.view?.showEmpty()
        }
    }

    /**
     * 请求后的回调
     */
    class DetailResponseCallback(private val presenter: NewsDetailPresenter) : Consumer<Response<NewsDetailResponse>> {
        /**
         * Code 1 passes the body data to showNewsDetail, and other codes go to handleError. An
         * HTTP failure skips both branches and only reaches the final view call.
         */
        override fun accept(response: Response<NewsDetailResponse>) {
            if (response.isSuccessful) {
                if (response.body()!!.code == 1) {
                    presenter.view?.showLoading()
                    presenter.view?.showNewsDetail(response.body()!!.data)
                } else {
                    presenter.handleError(response.body()?.code!!, response.body()?.msg!!)
                }
            }
            presenter.view?.showLoading()
        }
    }

    /**
     * 请求失败时
     */
    class DetailErrorCallback(private val presenter: NewsDetailPresenter) :
        Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            presenter.view?.showLoading()
            ExceptionUtils.handleException(throwable)
        }
    }


    /**
     * 开始阅览奖励
     */
    class RewardStartAction(private val newsId: String) : Consumer<Disposable> {
        /**
         * A fixed value used only to rebuild the parameters for the emptiness check.
         */
        private val flag = 1

        /**
         * Unlike DetailStartAction, this touches no view. It only cancels the subscription when
         * the parameters are empty.
         */
        override fun accept(disposable: Disposable) {
            val param = RequestParam.requestRewardParam(newsId, flag)
            if (param.isEmpty())
                disposable.dispose()
        }
    }



    /**
     * 阅读奖励 请求请求后的回调
     */
    class RewardResponseCallback(private val presenter: NewsDetailPresenter) : Consumer<Response<RewardResponse>> {
        /**
         * Codes 1, 2 and 3 each lead to a different view call. For example, code 1 passes
         * data.reward to showCommentCount, while code 2 with msg "x" calls showTitle("x") and code
         * 3 calls showSource. Other codes go to handleError, and HTTP failures are ignored.
         */
        override fun accept(response: Response<RewardResponse>) {
            if (response.isSuccessful) {
                if (response.body()!!.code == 1) {
                    presenter.view?.showCommentCount(response.body()!!.data.reward)
                } else if (response.body()!!.code == 2) {
                    presenter.view?.showTitle(response.body()!!.msg!!)
                } else if (response.body()!!.code == 3) {
                    presenter.view?.showSource(response.body()!!.msg!!)
                } else {
                    presenter.handleError(response.body()?.code!!, response.body()?.msg!!)
                }
            }
        }


    }

    /**
     * 阅读奖励 请求失败时
     */
    object RewardErrorConsumer : Consumer<Throwable> {
        /**
         * Holds no state, so one shared instance serves every reward request; the view is not
         * touched on failure.
         */
        override fun accept(throwable: Throwable) {
            ExceptionUtils.handleException(throwable)
        }

    }

    /**
     * 收藏数据
     */
    fun collectNews(type: Int, entityId: String) {
        // Without a network only a toast appears and no request is made.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toaster.showNetworkIssueToast()
            return
        }
        // The flag is fixed at 1 for the collect parameters, and CollectStartAction uses the same
        // value of 1 when it rebuilds them.
        var flag = 1
        val param = RequestParam.requestCollectedParam(type, entityId, flag)
        val deviceInfo = DeviceUtils.getDeviceInfo(context)

        val disposable = ApiRetrofit.INSTANCE.API
            .collect(param, deviceInfo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(CollectStartAction(type, entityId))
            .subscribe({ response ->
                if (response.isSuccessful) {
                    // Code 1 hides loading and other codes go to handleError. An HTTP failure
                    // makes no view call.
                    if (response.body()!!.code == 1) {
                        view?.hideLoading()
                    } else {
                        handleError(response.body()?.code!!, response.body()?.msg!!)
                    }
                }
            }, ExceptionConsumer)

        disposables.add(disposable)
    }

    /**
     * Private, so only collectNews uses it. It rebuilds the collect parameters with flag 1 and
     * disposes the subscription when they are empty, without touching the view.
     */
    private class CollectStartAction(private val type: Int, private val entityId: String) : Consumer<Disposable> {
        private val flag = 1

        override fun accept(disposable: Disposable) {
            val param = RequestParam.requestCollectedParam(type, entityId, flag)

            if (param.isEmpty())
                disposable.dispose()
        }
    }

    /**
     * Stateless and shared by all collect requests. Failures only reach ExceptionUtils, with no
     * view update.
     */
    private object ExceptionConsumer : Consumer<Throwable> {

        override fun accept(throwable: Throwable) {
            ExceptionUtils.handleException(throwable)
        }
    }
}
