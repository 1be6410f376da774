/*
 * Error path for the follow-list refresh: hides only the loading indicator, because that request
 * never shows load-more, then reports the error.
 */
package com.callarel.acehl.community.presenter

import com.callarel.acehl.http.exception.ExceptionUtils
import io.reactivex.functions.Consumer

/**
 * 获取关注列表失败的响应
 */
internal class FollowListLoadErrorConsumer(private val presenter: UserFollowPresenter) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        presenter.view?.hideLoading()
        ExceptionUtils.handleException(throwable)
    }
}
