/*
 * Hands any subscription error straight to ExceptionUtils.handleException without touching a view,
 * shared as one object.
 */
package com.callarel.acehl.community.presenter

import com.callarel.acehl.http.exception.ExceptionUtils
import io.reactivex.functions.Consumer

/**
 * 通用的错误响应处理
 */
 object DefaultErrorConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        ExceptionUtils.handleException(throwable)
    }
}
