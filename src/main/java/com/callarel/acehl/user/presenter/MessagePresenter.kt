/*
 * Requests messages and notices from one endpoint and shows the result on a MessageListener. Each
 * public method builds the same uid params and subscribes on the io scheduler, observing on the
 * main thread. It then passes the stream to three nested consumers: a guard that cancels or starts
 * loading, a success handler and an error handler. The message and notice paths differ only in
 * their success handlers, which test different fields of the same MessageResponse and call
 * different view methods. Each handler reaches the view through the presenter given to its
 * constructor.
 */
package com.callarel.acehl.user.presenter

import android.annotation.SuppressLint
import android.content.Context
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.util.DeviceUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.user.listener.MessageListener
import com.callarel.acehl.user.response.MessageResponse
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import retrofit2.Response

class MessagePresenter(context: Context) : BasePresenter<MessageListener>(context) {

    /**
     * Shows the unread messages list, with loading and empty states managed by the Message
     * handlers.
     */
    fun requestMessage() {
        ApiRetrofit.INSTANCE.API.requestMessage(RequestParam.requestParamByUid(), DeviceUtils.getDeviceInfo(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(MessageSubscribeGuard<Any>(this))
            .subscribe(MessageLoadSuccessHandler<Any>(this), MessageLoadErrorHandler<Any>(this))
            .let { disposables.add(it) }
    }

    /**
     * Sends the same requestMessage call with the same params as requestMessage. Only the Notice
     * handlers make the result differ.
     */
    fun requestNotice() {
        ApiRetrofit.INSTANCE.API.requestMessage(RequestParam.requestParamByUid(), DeviceUtils.getDeviceInfo(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(NoticeSubscribeGuard<Any>(this))
            .subscribe(NoticeLoadSuccessHandler<Any>(this), NoticeLoadErrorHandler<Any>(this))
            .let { disposables.add(it) }
    }


    /**
     * Used as the doOnSubscribe action. It accepts Any? and casts it, so an argument that is not a
     * Disposable throws ClassCastException.
     */
    class MessageSubscribeGuard<T>(private val presenter: MessagePresenter) : Consumer<Any?> {
        @SuppressLint("CheckResult")
        override fun accept(d: Any?) {
            d as Disposable
            // Empty uid params cancel the request before it is sent. hideLoading still runs so the
            // loading state set by the view ends.
            if (RequestParam.requestParamByUid().isEmpty()) {
                presenter.view?.hideLoading()
                d.dispose()
            } else {
                presenter.view?.showLoading()
            }
        }
    }

    class MessageLoadSuccessHandler<T>(private val presenter: MessagePresenter) : Consumer<Any?> {
        @SuppressLint("CheckResult")
        override fun accept(t: Any?) {
            // This cast checks only the Response class at run time. The MessageResponse type is
            // checked when the body's fields are read.
            t as Response<MessageResponse>
            if (t.isSuccessful) {
                when {
                    // hideLoading runs here and again after the branch, so it may be called twice
                    // per response and must tolerate repeats.
                    t.body()!!.code == 1 -> {
                        presenter.view?.hideLoading()
                        t.body()!!.data.messages.let {
                            when {
                                // A null list and an empty list both count as no messages. The
                                // test reads data.messages, but showUnreadMessages gets the whole
                                // data object.
                                it.isNullOrEmpty() -> presenter.view?.showEmpty()
                                else -> {
                                    presenter.view?.hideEmpty()
                                    presenter.view?.showUnreadMessages(t.body()!!.data)
                                }
                            }
                        }
                    }
                    else -> {
                        // A null code or msg makes !! throw here, so the hideLoading and showEmpty
                        // calls below are skipped.
                        presenter.handleError(t.body()?.code!!, t.body()?.msg!!)
                        presenter.view?.hideLoading()
                        presenter.view?.showEmpty()
                    }
                }

            }
            // Reached after every response, including non-successful HTTP ones, which skip both
            // branches.
            presenter.view?.hideLoading()
        }
    }

    /**
     * Gets request failures. RxJava also passes here any exception thrown in
     * MessageLoadSuccessHandler, such as a failed cast or !!.
     */
    class MessageLoadErrorHandler<T>(private val presenter: MessagePresenter) : Consumer<Any?> {
        override fun accept(t: Any?) {
            t as Throwable
            presenter.view?.hideLoading()
            ExceptionUtils.handleException(t)
        }
    }

    /**
     * Applies the same empty-params check as MessageSubscribeGuard to the notice request.
     */
    class NoticeSubscribeGuard<T>(private val presenter: MessagePresenter) : Consumer<Any?> {
        @SuppressLint("CheckResult")
        override fun accept(d: Any?) {
            d as Disposable
            if (RequestParam.requestParamByUid().isEmpty()) {
                presenter.view?.hideLoading()
                d.dispose()
            } else {
                presenter.view?.showLoading()
            }
        }
    }

    class NoticeLoadSuccessHandler<T>(private val presenter: MessagePresenter) : Consumer<Any?> {
        @SuppressLint("CheckResult")
        override fun accept(t: Any?) {
            t as Response<MessageResponse>
            if (t.isSuccessful) {
                when {
                    t.body()!!.code == 1 -> {
                        presenter.view?.hideLoading()
                        when {
                            // Unlike the message handler, the empty test reads the count
                            // noticeSize, not a list. Only 0 shows the empty state; any other
                            // value, such as 3 or -1, calls showMessages.
                            t.body()!!.data.noticeSize == 0 -> presenter.view?.showEmpty()
                            else -> {
                                presenter.view?.hideEmpty()
                                presenter.view?.showMessages(t.body()!!.data)
                            }
                        }
                    }
                    else -> {
                        presenter.handleError(t.body()?.code!!, t.body()?.msg!!)
                        presenter.view?.hideLoading()
                        presenter.view?.showEmpty()
                    }
                }

            }
            // As in the message handler, loading ends after every response.
            presenter.view?.hideLoading()
        }
    }

    /**
     * Handles errors for the notice request exactly as MessageLoadErrorHandler does for messages.
     */
    class NoticeLoadErrorHandler<T>(private val presenter: MessagePresenter) : Consumer<Any?> {
        override fun accept(t: Any?) {
            t as Throwable
            presenter.view?.hideLoading()
            ExceptionUtils.handleException(t)
        }
    }
}
