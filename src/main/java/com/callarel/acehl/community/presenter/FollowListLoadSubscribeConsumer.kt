/*
 * Runs when the refresh request is subscribed, before any response: rebuilds the parameters for
 * pageNum and either ends the subscription or shows the loading indicator.
 */
package com.callarel.acehl.community.presenter

import com.callarel.acehl.http.RequestParam
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 订阅关注列表请求时的处理
 */
internal class FollowListLoadSubscribeConsumer(private val presenter: UserFollowPresenter, private val pageNum: Int) : Consumer<Disposable> {

    override fun accept(disposable: Disposable) {
        if (RequestParam.requestParamByUidAndPageNum(pageNum).isEmpty()) { // 请求参数为空,则取消订阅
            presenter.view?.hideLoading()
            // After this, neither the success nor the error consumer is called for this request.
            disposable.dispose()
        } else {
            presenter.view?.showLoading()
        }
    }
}
