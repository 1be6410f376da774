/*
 * Loads the hot-search list for a HotSearchView. The request runs on the IO scheduler and results
 * arrive on the main thread. There, the nested success consumer or HotSearchErrorConsumer updates
 * the view. Every path through either consumer ends with hideLoading. The resulting Disposable is
 * added to the presenter's disposables.
 */
package com.callarel.acehl.community.presenter

import android.content.Context
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.community.bean.HotSearchBean
import com.callarel.acehl.community.view.HotSearchView
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.exception.ExceptionUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import retrofit2.Response

class HotSearchPresenter(context: Context) : BasePresenter<HotSearchView>(context) {

    fun loadHotSearch() {
        ApiRetrofit.INSTANCE.API.getHotSearch()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(HotSearchSuccessConsumer(this), HotSearchErrorConsumer(this))
                .let { disposables.add(it) }
    }

    /**
     * 获取热门搜索成功的响应
     */
    internal class HotSearchSuccessConsumer(private val presenter: HotSearchPresenter) : Consumer<Response<HotSearchBean>> {

        /**
         * Only an HTTP-successful response whose body code is 1 counts as success. Any other code
         * goes to handleError with the body's code and msg.
         */
        override fun accept(response: Response<HotSearchBean>) {
            if (response.isSuccessful) {
                if (response.body() != null && response.body()!!.code == 1) {
                    // Each view call is skipped when no view is attached, so a response after
                    // detaching changes nothing on screen.
                    presenter.view?.showHotList(response.body()?.data!!.hotlist)
                    presenter.view?.hideLoading()
                } else {
                    presenter.handleError(response.body()?.code!!, response.body()?.msg!!)
                    presenter.view?.hideLoading()
                }
            } else {
                presenter.view?.hideLoading()
                // A non-2xx response is wrapped in retrofit's HttpException so it reaches the same
                // ExceptionUtils handler as errors from the error consumer.
                ExceptionUtils.handleException(HttpException(response))
            }
        }
    }
}
