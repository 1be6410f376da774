/*
 * Requests watch history for a video and renders it in a VideoHistoryView, replacing the list on
 * refresh and appending to it on load more. The call runs on the io scheduler with its callbacks
 * on the Android main thread, and its Disposable joins the inherited disposables. The subscribe,
 * response and error steps match the consumer classes in HistoryPresenter, written here inline.
 */
package com.callarel.acehl.user.presenter

import android.content.Context
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.user.listener.VideoHistoryView
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.util.NetworkUtil
import com.callarel.acehl.util.Toaster
import com.callarel.acehl.video.response.VideoResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class VideoHistoryPresenter(context: Context) : BasePresenter<VideoHistoryView>(context) {

    /**
     * Load video history
     * @param videoId - video Id
     * @param type - 0 to refresh, 1 to load more
     */
    fun loadVideoHistory(videoId: String, type: Int) {
        // Offline calls send nothing, and hide the indicator of this type, which a pull may have
        // shown.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // Type 0 hides the refresh indicator, and any other value hides the load-more one.
            if (type == 0) view?.hideRefreshLoading() else view?.hideLoadMoreLoading()
            Toaster.showNetworkIssueToast()
            return
        }
        val disposable = ApiRetrofit.INSTANCE.API.requestVideoHistory(
            RequestParam.requestVideoHistoryParam(videoId), DeviceUtils.getDeviceInfo(context)
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposable: Disposable ->
                if (RequestParam.requestVideoHistoryParam(videoId).isEmpty()) {
                    if (type == 0) {
                        view?.hideRefreshLoading()
                    } else {
                        view?.hideLoadMoreLoading()
                    }
                    disposable.dispose()
                    return@doOnSubscribe
                }
                if (type == 0) {
                    view?.showRefreshLoading()
                } else {
                    view?.showLoadMoreLoading()
                }
            }
            .subscribe(Consumer { response: Response<VideoResponse> ->
                if (response.isSuccessful) {
                    // Code 1 means success; the !! asserts require a body on every successful
                    // status.
                    if (response.body()!!.code == 1) {
                        when (type) {
                            0 -> view?.hideRefreshLoading()
                            1 -> view?.hideLoadMoreLoading()
                        }
                        // An empty list calls showEmptyView even on load more, rather than
                        // appending nothing.
                        if (response.body()!!.data.videos.isEmpty()) {
                            view?.showEmptyView()
                        } else {
                            view?.hideEmptyView()
                            when (type) {
                                0 -> view?.showVideos(
                                    response.body()!!.data
                                )
                                1 -> view?.appendVideos(
                                    response.body()!!.data
                                )
                            }
                        }
                    } else {
                        // Other codes pass the body's code and msg to the inherited handleError.
                        handleError(response.body()?.code!!, response.body()?.msg!!)
                    }
                } else {
                    // A failed HTTP status hides the indicator and shows the empty view without
                    // reading the body.
                    when (type) {
                        0 -> view?.hideRefreshLoading()
                        1 -> view?.hideLoadMoreLoading()
                    }
                    view?.showEmptyView()
                }
                view?.hideLoadMoreLoading()
                view?.hideRefreshLoading()
            }, Consumer { e: Throwable ->
                view?.hideRefreshLoading()
                view?.hideLoadMoreLoading()
                // An exception thrown inside the response consumer above also lands here, since
                // RxJava routes it to onError.
                ExceptionUtils.handleException(e)
            })
        // Tracked so it is disposed along with the presenter's other subscriptions.
        disposables.add(disposable)
    }
}
