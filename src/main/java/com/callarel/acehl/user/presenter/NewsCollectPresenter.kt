/*
 * Fetches a user's collected news and hands it to a view. The request runs on an IO thread and its
 * result is delivered on the main thread. The type flag decides which loading indicator is toggled
 * and whether the data replaces the list or is appended to it. Each subscription is added to the
 * inherited disposables collection.
 */
package com.callarel.acehl.user.presenter

import android.content.Context
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.user.listener.NewsHistoryView
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.util.NetworkUtil
import com.callarel.acehl.util.Toaster
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Loads the saved news for a NewsHistoryView: type 0 the first page, 1 the page after newsId,
 * choosing which loading indicator to show or hide from type.
 */
class NewsCollectPresenter(context: Context) : BasePresenter<NewsHistoryView>(context) {

    fun loadCollectedNews(newsId: String, type: Int) {
        // With no connection, a toast is shown, no request is started, and the indicator of this
        // type, which a pull may have shown, is hidden.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            if (type == 0) view?.hideRefresh() else view?.hideLoadMore()
            Toaster.showNetworkIssueToast()
            return
        }
        val apiService = ApiRetrofit.INSTANCE.API
        // The parameters are built from newsId here and built again in doOnSubscribe, so the
        // emptiness check runs on a fresh copy rather than on the one sent.
        val disposable = apiService.reqeuestNewsCollection(
                RequestParam.requestNewsHistoryParam(newsId), DeviceUtils.getDeviceInfo(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { disposable ->
                    // Without request parameters the request is cancelled right away
                    if (RequestParam.requestNewsHistoryParam(newsId).isEmpty()) {
                        if (type == 0) {
                            view?.hideRefresh()
                        } else {
                            view?.hideLoadMore()
                        }
                        // Disposing from the subscribe hook cancels the chain before any result
                        // arrives.
                        disposable.dispose()
                        return@doOnSubscribe
                    } else {
                        if (type == 0) {
                            view?.showRefreshing()
                        } else {
                            view?.showLoadingMore()
                        }
                    }
                }
                .subscribe({newsResponse ->
                    if (newsResponse.isSuccessful) {
                        // Code 1 is the success code. A null body makes the !! throw, and RxJava
                        // then routes the exception to the error lambda below.
                        if (newsResponse.body()!!.code == 1) {
                            when (type) {
                                0 -> {
                                    view?.hideRefresh()
                                }

                                1 -> {
                                    view?.hideLoadMore()
                                }
                            }
                            // An empty list shows the empty state for both types. For example, a
                            // load-more with type 1 that returns zero items calls hideLoadMore and
                            // then showEmpty.
                            if (newsResponse.body()!!.data.news.isEmpty()) {
                                view?.showEmpty()
                            } else {
                                view?.hideEmpty()
                                // A type other than 0 or 1 hides the empty state but shows no
                                // news.
                                when (type) {
                                    0 -> {
                                        view?.showNews(newsResponse.body()!!.data)
                                    }

                                    1 -> {
                                        view?.showMoreNews(newsResponse.body()!!.data)
                                    }
                                }
                            }
                        } else {
                            when (type) {
                                0 -> {
                                    view?.hideRefresh()
                                }

                                1 -> {
                                    view?.hideLoadMore()
                                }
                            }
                            view?.showEmpty()
                            // A null msg throws here, and the error lambda handles it.
                            handleError(newsResponse.body()!!.code, newsResponse.body()!!.msg!!)
                        }
                    }
                    // This runs after every response, including non-2xx HTTP statuses, which get
                    // no other handling. Both indicators are hidden whatever the type.
                    view?.hideRefresh()
                    view?.hideLoadMore()
                }, { e ->
                    view?.hideRefresh()
                    view?.hideLoadMore()
                    // This handles network and parsing failures, plus any exception thrown in the
                    // success lambda.
                    ExceptionUtils.handleException(e)
                })
        disposables.add(disposable)
    }


}
