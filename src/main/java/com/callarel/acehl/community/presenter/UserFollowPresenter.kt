/*
 * Drives the follow list and follow search for a UserFollowView. Each method builds its parameters
 * through RequestParam and sends them with device info. The call runs on the IO scheduler and
 * results arrive on the main thread. There, a subscribe consumer may end the subscription when the
 * parameters are empty, and a success or error consumer updates the view. loadFollowList serves
 * paging, refreshFollowList reloads page 1 with an empty state, and searchFollow shows search
 * results. Every subscription is added to disposables.
 */
package com.callarel.acehl.community.presenter

import android.content.Context
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.community.bean.SearchFollowBean
import com.callarel.acehl.community.bean.UserFollowBean
import com.callarel.acehl.community.view.UserFollowView
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.util.DeviceUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import retrofit2.Response

class UserFollowPresenter(context: Context) : BasePresenter<UserFollowView>(context) {

    /**
     * 加载关注列表
     */
    fun loadFollowList(pageNum: Int) {
        // pageNum sets both the page requested and which indicator the consumers use. Above 1
        // means load-more; otherwise the loading indicator is used. The subscribe consumer
        // rebuilds the same parameters to decide whether to go on.
        val subscription = ApiRetrofit.INSTANCE.API.getUserFollowList(RequestParam.requestParamByUidAndPageNum(pageNum), DeviceUtils.getDeviceInfo(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(FollowListSubscribeConsumer(this, pageNum))
                .subscribe(FollowListPageSuccessConsumer(this, pageNum), FollowListErrorConsumer(this))
        disposables.add(subscription)
    }

    /**
     * 分页获取关注列表成功的响应
     */
    /**
     * The first page, with the empty state when one follows nobody.
     */
    fun refreshFollowList() {
        // Uses the load consumers instead, which only involve the loading indicator and switch the
        // empty state on the list size.
        ApiRetrofit.INSTANCE.API.getUserFollowList(RequestParam.requestParamByUidAndPageNum(1), DeviceUtils.getDeviceInfo(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(FollowListLoadSubscribeConsumer(this, 1))
                .subscribe(FollowListSuccessConsumer(this), FollowListLoadErrorConsumer(this))
                .let { disposables.add(it) }
    }

    /**
     * No consumer on this path touches an indicator; transport errors only go to
     * DefaultErrorConsumer.
     */
    fun searchFollow(keyword: String) {
        ApiRetrofit.INSTANCE.API.searchFollow(RequestParam.requestSearchFollowParam(keyword), DeviceUtils.getDeviceInfo(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(SearchFollowSubscribeConsumer(keyword))
                .subscribe(SearchFollowSuccessConsumer(this), DefaultErrorConsumer)
                .let { disposables.add(it) }
    }

    /**
     * pageNum must be the value the request was made with, so that the indicator that was shown is
     * the one hidden.
     */
    internal class FollowListPageSuccessConsumer(private val presenter: UserFollowPresenter, private val pageNum: Int) : Consumer<Response<UserFollowBean>> {

        override fun accept(response: Response<UserFollowBean>) {
            if (response.isSuccessful) {
                if (response.body() != null && response.body()!!.code == 1) {
                    // Example: pageNum 3 hides load-more and appends through showMoreFollowList;
                    // pageNum 1 replaces the list through showFollowList, then hides loading.
                    if (pageNum > 1) {
                        presenter.view?.hideLoadMore()
                        presenter.view?.showMoreFollowList(response.body()!!.data)
                    } else {
                        presenter.view?.showFollowList(response.body()!!.data)
                        presenter.view?.hideLoading()
                    }
                } else {
                    // A body code other than 1 goes to handleError with the body's code and msg;
                    // the page's indicator is still hidden.
                    presenter.handleError(response.body()?.code!!, response.body()?.msg!!)
                    if (pageNum > 1) {
                        presenter.view?.hideLoadMore()
                    } else {
                        presenter.view?.hideLoading()
                    }
                }
            } else {
                // For a non-2xx response, the page's indicator is hidden first, then the response
                // is wrapped in HttpException and reported.
                if (pageNum > 1) presenter.view?.hideLoadMore() else presenter.view?.hideLoading()
                ExceptionUtils.handleException(HttpException(response))
            }
        }
    }

    /**
     * 获取关注列表成功的响应
     */
    internal class FollowListSuccessConsumer(private val presenter: UserFollowPresenter) : Consumer<Response<UserFollowBean>> {

        override fun accept(response: Response<UserFollowBean>) {
            if (response.isSuccessful) {
                if (response.body() != null && response.body()!!.code == 1) {
                    // An empty list shows the empty state. A non-empty one hides it first, so an
                    // earlier empty state does not stay over the list.
                    if (response.body()!!.data.list.size != 0) {
                        presenter.view?.hideEmpty()
                        presenter.view?.showFollowList(response.body()!!.data)
                    } else {
                        presenter.view?.showEmpty()
                    }
                } else {
                    // A body code other than 1 is reported through handleError and also leaves the
                    // empty state showing.
                    presenter.handleError(response.body()?.code!!, response.body()?.msg!!)
                    presenter.view?.showEmpty()
                }
            }
            // Runs on every path, including a non-2xx response, which otherwise changes nothing in
            // the view.
            presenter.view?.hideLoading()
        }
    }

    /**
     * 搜索关注用户成功的响应
     */
    internal class SearchFollowSuccessConsumer(private val presenter: UserFollowPresenter) : Consumer<Response<SearchFollowBean>> {

        /**
         * On failure this only reports through handleError and leaves the view unchanged.
         */
        override fun accept(response: Response<SearchFollowBean>) {
            if (response.isSuccessful) {
                if (response.body() != null && response.body()!!.code == 1) {
                    // Results are shown only for code 1; a non-2xx response makes no call at all
                    // here.
                    presenter.view?.showSearchResult(response.body()?.data!!.result)
                } else {
                    presenter.handleError(response.body()?.code!!, response.body()?.msg!!)
                }
            }
        }
    }
}
