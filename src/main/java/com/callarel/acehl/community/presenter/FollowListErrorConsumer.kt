/*
 * Error path for paged follow-list loads: hides both the loading and load-more indicators, since
 * either may be showing, then reports the error.
 */
package com.callarel.acehl.community.presenter

import com.callarel.acehl.http.exception.ExceptionUtils
import io.reactivex.functions.Consumer

/**
 * 分页获取关注列表失败的响应
 */
internal class FollowListErrorConsumer(private val presenter: UserFollowPresenter) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        presenter.view?.hideLoading()
        presenter.view?.hideLoadMore()
        ExceptionUtils.handleException(throwable)
    }
}
