/*
 * Runs when a paged follow-list request is subscribed: rebuilds the parameters for pageNum and
 * either ends the subscription or shows the indicator that fits the page.
 */
package com.callarel.acehl.community.presenter

import com.callarel.acehl.http.RequestParam
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 订阅分页关注列表请求时的处理
 */
internal class FollowListSubscribeConsumer(private val presenter: UserFollowPresenter, private val pageNum: Int) : Consumer<Disposable> {

    override fun accept(disposable: Disposable) {
        if (RequestParam.requestParamByUidAndPageNum(pageNum).isEmpty()) { // 请求参数为空,则取消订阅
            // pageNum 2 or above uses the load-more indicator; 1, 0 or a negative uses the loading
            // one, matching FollowListPageSuccessConsumer.
            if (pageNum > 1) {
                presenter.view?.hideLoadMore()
            } else {
                presenter.view?.hideLoading()
            }
            disposable.dispose()
        } else {
            if (pageNum > 1) {
                presenter.view?.showLoadMore()
            } else {
                presenter.view?.showLoading()
            }
        }
    }
}
