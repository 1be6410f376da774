/*
 * Error path for hot search: hides the loading indicator if a view is attached, then passes the
 * throwable to ExceptionUtils.
 */
package com.callarel.acehl.community.presenter

import com.callarel.acehl.http.exception.ExceptionUtils
import io.reactivex.functions.Consumer

/**
 * 获取热门搜索失败的响应
 */
internal class HotSearchErrorConsumer(private val presenter: HotSearchPresenter) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        presenter.view?.hideLoading()
        ExceptionUtils.handleException(throwable)
    }
}
