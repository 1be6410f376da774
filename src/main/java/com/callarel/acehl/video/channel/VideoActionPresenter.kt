/*
 * Runs three network actions for a video screen and reports each result to a RecommendView:
 * fetching recommended videos, claiming a reward and collecting an item. Each action first checks
 * connectivity and shows a toast instead of calling the API when offline. Each request runs on the
 * io scheduler, delivers on the Android main thread and is added to the inherited disposables. On
 * subscribe, the request parameter is rebuilt and the call is disposed if that parameter is empty.
 * A response with code 1 goes to the view, other codes go to handleError, and thrown errors go to
 * ExceptionUtils.
 */
package com.callarel.acehl.video.channel

import android.content.Context
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.news.response.RewardResponse
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.util.LogUtil
import com.callarel.acehl.util.NetworkUtil
import com.callarel.acehl.util.Toaster
import com.callarel.acehl.video.response.RecommendVideoResponse
import com.callarel.acehl.video.view.RecommendView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/**
 * Holds no state of its own; view, context, disposables and handleError all come from
 * BasePresenter.
 */
class VideoActionPresenter(context: Context): BasePresenter<RecommendView>(context) {

    fun loadRecommendVideos(videoId: String) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toaster.showNetworkIssueToast()
            return
        }

        // The same videoId and 2 go to both the request and RecommendDisposeConsumer, so the guard
        // rebuilds the identical parameter; changing one without the other would make the guard
        // test a different value.
        val disposable = ApiRetrofit.INSTANCE.API.getRecommendVideoList(
            RequestParam.requestRecommendVideoParam(
                videoId,
                2
            ),
            DeviceUtils.getDeviceInfo(context)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(RecommendDisposeConsumer(videoId, 2))
            .subscribe(RecommendConsumer(this), RecommendErrorConsumer)

        // Registering the call lets whatever clears the inherited disposables cancel it while it
        // is still pending.
        disposables.add(disposable)
    }

    /**
     * Runs before the request starts, so disposing here stops the call and neither
     * RecommendConsumer nor RecommendErrorConsumer is invoked; a null disposable is ignored.
     */
    private class RecommendDisposeConsumer(private val keyword: String, private val type: Int): Consumer<Disposable> {
        override fun accept(disposable: Disposable?) {
            disposable?.let {
                val signString = RequestParam.requestRecommendVideoParam(keyword, type)
                if (signString.isEmpty()) {
                    it.dispose()
                }
            }
        }
    }

    /**
     * A nested class has no reference to the outer instance, so it takes the presenter explicitly
     * to reach its view and handleError.
     */
    private class RecommendConsumer(private val presenter: VideoActionPresenter): Consumer<Response<RecommendVideoResponse>> {
        override fun accept(response: Response<RecommendVideoResponse>?) {
            response?.let {
                // A non-2xx HTTP response is dropped with no view call and no error handling.
                if (response.isSuccessful) {
                    val result = response.body()
                    // Code 1 passes the whole body to showRecommendVideos; any other code, with
                    // its msg, goes to handleError.
                    if (result!!.code == 1) {
                        presenter.view?.showRecommendVideos(result)
                    } else {
                        // error message handle
                        presenter.handleError(result.code, result.msg!!)
                    }
                }
            }
        }
    }

    /**
     * A stateless object, so one instance serves every call.
     */
    private object RecommendErrorConsumer: Consumer<Throwable> {
        override fun accept(throwable: Throwable?) {
            throwable?.let {
                ExceptionUtils.handleException(it)
            }
        }
    }

    fun loadReward(videoId: String) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toaster.showNetworkIssueToast()
            return
        }

        val disposable = ApiRetrofit.INSTANCE.API.requestReward(
            RequestParam.requestRewardParam(
                videoId,
                2
            ),
            DeviceUtils.getDeviceInfo(context)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(RewardDisposeConsumer(videoId, 2))
            .subscribe(RewardConsumer(this), RewardErrorConsumer)

        disposables.add(disposable)
    }

    /**
     * Same guard as RecommendDisposeConsumer, but it rebuilds the reward parameter, so it must
     * receive the same videoId and 2 as loadReward.
     */
    private class RewardDisposeConsumer(private val keyword: String, private val type: Int): Consumer<Disposable> {
        override fun accept(disposable: Disposable?) {
            disposable?.let {
                val signString = RequestParam.requestRewardParam(keyword, type)
                if (signString.isEmpty()) {
                    it.dispose()
                }
            }
        }
    }

    private class RewardConsumer(private val presenter: VideoActionPresenter): Consumer<Response<RewardResponse>> {
        override fun accept(response: Response<RewardResponse>?) {
            response?.let {
                if (response.isSuccessful) {
                    val result = response.body()
                    LogUtil.log("get video reward ---> ${result!!.code}")
                    // Four outcomes: 1 passes data.reward to showReward, 2 shows msg as a warning,
                    // 3 shows msg as a plain message, and any other code, for example 0, goes to
                    // handleError.
                    if (result.code == 1) {
                        presenter.view?.showReward(result.data.reward)
                    } else if (result.code == 2) {
                        presenter.view?.showRewardWarning(result.msg!!)
                    } else if (result.code == 3) {
                        presenter.view?.showRewardMessage(result.msg!!)
                    } else {
                        // error message handle
                        presenter.handleError(result.code, result.msg!!)
                    }
                }
            }
        }
    }

    private object RewardErrorConsumer: Consumer<Throwable> {
        override fun accept(throwable: Throwable?) {
            throwable?.let {
                ExceptionUtils.handleException(it)
            }
        }
    }

    /**
     * Same flow as the other two actions, but written as inline lambdas that capture this
     * presenter and can call view and handleError directly.
     */
    fun collect(categoryId: Int, entityId: String) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toaster.showNetworkIssueToast()
            return
        }

        val disposable = ApiRetrofit.INSTANCE.API.collect(
            RequestParam.requestCollectedParam(
                id = categoryId,
                newsId = entityId,
                type = 2
            ),
            DeviceUtils.getDeviceInfo(context)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposable ->
                disposable?.let {
                    // Must use the same categoryId, entityId and type as the request above for the
                    // empty check to match it.
                    val signString = RequestParam.requestCollectedParam(id = categoryId, newsId = entityId, type = 2)
                    if (signString.isEmpty()) {
                        it.dispose()
                    }
                }
            }
            .subscribe({
                // As in the other actions, a non-2xx response produces no view call.
                if (it.isSuccessful) {
                    val result = it.body()
                    if (result!!.code == 1) {
                        // collect success
                        view?.onCollectSuccess()
                    } else {
                        // error message handle
                        handleError(result.code, result.msg!!)
                    }
                }
            }, { throwable ->
                ExceptionUtils.handleException(throwable)
            })

        disposables.add(disposable)
    }
}
