/*
 * Loads one page of news for a category and reports it to a NewsListView. loadNews shows a loading
 * or load-more indicator and requests the page on the IO scheduler. Back on the main thread, it
 * stops that indicator and shows the news, an empty state or an error. Each subscription is kept
 * in disposables.
 */
package com.callarel.acehl.news.presenter

import android.content.Context
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.Api
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.news.view.NewsListView
import com.callarel.acehl.util.DeviceUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class NewsListPresenter(context: Context) : BasePresenter<NewsListView>(context) {

    // type 0 is the first load, 1 loads more
    fun loadNews(catId: Int, newId: String, type: Int) {
        // Any type other than 0 shows the load-more animation, but afterwards only types 0 and 1
        // stop an indicator.
        when (type) {
            0 -> {
                view?.showLoading()
            }

            else -> {
                view?.showLoadMoreAnimation()
            }
        }

        val api: Api = ApiRetrofit.INSTANCE.API
        val newsListObservable =
            api.requestNews(RequestParam.requestNewsListParam(catId, newId, type), DeviceUtils.getDeviceInfo(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        val observer: Disposable = newsListObservable.subscribe(
            { response ->
                if (response.isSuccessful) {
                    if (response.body()!!.code == 1) {
                        when (type) {
                            0 -> {
                                view?.hideLoading()
                            }

                            1 -> {
                                view?.stopRefresh()
                            }
                        }
                        // An empty page shows the empty state and skips hideEmpty; with type 1,
                        // the refresh is stopped first and then showEmpty runs.
                        if (response.body()!!.data.news.isEmpty()) {
                            view?.showEmpty()
                            return@subscribe
                        }
                        view?.hideEmpty()
                        when (type) {
                            0 -> {
                                view?.showNews(response.body()!!.data)
                            }
                            1 -> {
                                view?.showMoreNews(response.body()!!.data)
                            }
                        }
                    } else {
                        // A response whose code is not 1 goes to handleError with its code and
                        // message; this path does not stop the loading indicator.
                        handleError(response.body()?.code!!, response.body()?.msg!!)
                    }
                } else {
                    when (type) {
                        0 -> {
                            view?.hideLoading()
                        }
                        1 -> {
                            view?.stopRefresh()
                        }
                    }
                    view?.showEmpty()
                }

            }, { error ->
                view?.hideLoading()
                view?.stopRefresh()
                // On failure, both indicators are stopped whatever the type, and then
                // ExceptionUtils handles the error.
                ExceptionUtils.handleException(error)

            })
        // Added to disposables so it can be disposed together with the presenter's other
        // subscriptions.
        disposables.add(observer)
    }
}
