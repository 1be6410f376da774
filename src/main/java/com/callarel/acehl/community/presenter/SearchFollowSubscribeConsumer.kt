/*
 * When the search request is subscribed, rebuilds the parameters from keyword and ends the
 * subscription if they are empty; no indicator is touched.
 */
package com.callarel.acehl.community.presenter

import com.callarel.acehl.http.RequestParam
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 订阅搜索关注用户请求时的处理
 */
internal class SearchFollowSubscribeConsumer(private val keyword: String) : Consumer<Disposable> {

    override fun accept(disposable: Disposable) {
        if (RequestParam.requestSearchFollowParam(keyword).isEmpty()) {
            disposable.dispose()
        }
    }
}
