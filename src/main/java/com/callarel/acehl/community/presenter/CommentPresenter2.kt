/*
 * Loads a paged comment list and sends comment likes through the shared Retrofit API. Each request
 * runs on the io scheduler and delivers its result on the Android main thread. Every request
 * rebuilds its parameters in a doOnSubscribe guard and disposes itself when they come back empty,
 * so no network call is made and no result or error callback follows. Results drive the attached
 * CommentView2 through show and hide calls. The nested consumers hold the same response, error and
 * guard handling as reusable objects, and a delete reply posts ApiResults.DeleteCommentState on
 * the EventBus.
 */
package com.callarel.acehl.community.presenter

import android.content.Context
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.base.response.BaseResponse
import com.callarel.acehl.a.a.ApiResults
import com.callarel.acehl.community.view.CommentView2
import com.callarel.acehl.community.bean.CommentListBean
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.util.EventBus
import com.callarel.acehl.util.Toaster
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import retrofit2.Response

class CommentPresenter2 constructor(context: Context) : BasePresenter<CommentView2>(context) {

    // Loading state handling for the first page of comments
    class CommentListLoadingConsumer constructor(private val presenter: CommentPresenter2,
                                                 private val mid: String) : Consumer<Disposable> {

        /**
         * Fixed at 1, so this guard only ever checks the first-page parameters for the given mid.
         */
        private val page = 1

        /**
         * Disposing here stops the call, so neither the response nor the error consumer will run
         * to hide the loading; that is why the empty branch hides it and shows the empty view
         * itself.
         */
        override fun accept(t: Disposable) {
            if (RequestParam.requestCommentListParam(mid, page).isEmpty()) {
                presenter.view?.hideLoading()
                presenter.view?.showEmptyView()
                t.dispose()
                return
            }
            presenter.view?.showLoading()
            presenter.view?.hideEmptyView()
        }
    }

    class CommentListResponseConsumer constructor(private val presenter: CommentPresenter2) : Consumer<Response<CommentListBean>> {

        /**
         * A non-2xx response skips straight to hideLoading, with no error shown and the empty view
         * left as it was. With code 1, an empty commentList shows the empty view instead of
         * passing data on. Any other code goes to handleError with the body's msg, and then the
         * empty view is shown.
         */
        override fun accept(response: Response<CommentListBean>) {
            if (response.isSuccessful) {
                if (response.body()!!.code == 1) {
                    if (response.body()!!.data.commentList.size != 0) {
                        presenter.view?.hideEmptyView()
                        presenter.view?.setCommentData(response.body()!!.data)
                    } else {
                        presenter.view?.showEmptyView()
                    }
                } else {
                    presenter.handleError(response.body()!!.code, response.body()!!.msg!!)
                    presenter.view?.showEmptyView()
                }
            }
            presenter.view?.hideLoading()
        }
    }


    class CommentListErrorConsumer constructor(private val presenter: CommentPresenter2) : Consumer<Throwable> {

        /**
         * Only the loading indicator is reset; the empty view keeps whatever state it had before
         * the error.
         */
        override fun accept(t: Throwable) {
            presenter.view?.hideLoading()
            ExceptionUtils.handleException(t)
        }
    }

    /**
     * page picks the indicators and how data is applied: page 1 (or any value below 2) uses
     * showLoading and hideLoading and replaces the list through setCommentData. Page 2 and above
     * use the load-more indicators and append through addCommentData.
     */
    fun loadCommentList(mid: String, page: Int) {
        val subscribe = ApiRetrofit.INSTANCE.API.getCommentList(RequestParam.requestCommentListParam(mid, page), DeviceUtils.getDeviceInfo(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(Consumer {
                    // The parameters are built a second time here. An empty result cancels the
                    // request before it is sent, and only the indicator matching page is hidden,
                    // since no callback will run afterwards.
                    if (RequestParam.requestCommentListParam(mid, page).isEmpty()) {
                        if (page > 1) {
                            view?.hideLoadMore()
                        } else {
                            view?.hideLoading()
                        }
                        it.dispose()
                        return@Consumer
                    }
                    if (page > 1) {
                        view?.showLoadMore()
                    } else {
                        view?.showLoading()
                    }
                })
                .subscribe(
                        {
                            // Every branch hides the indicator that matches page. A code other
                            // than 1 shows the body's msg as a toast and leaves the current list
                            // untouched.
                            if (it.isSuccessful) {
                                if (it.body()!!.code == 1) {
                                    if (page > 1) {
                                        view?.hideLoadMore()
                                        view?.addCommentData(it.body()!!.data)
                                    } else {
                                        view?.setCommentData(it.body()!!.data)
                                        view?.hideLoading()
                                    }
                                } else {
                                    Toaster.showNormalToast(it.body()?.msg!!)
                                    if (page > 1) {
                                        view?.hideLoadMore()
                                    } else {
                                        view?.hideLoading()
                                    }
                                }
                            } else {
                                if (page > 1) view?.hideLoadMore() else view?.hideLoading()
                                // A non-2xx status is wrapped in HttpException so it goes through
                                // the same handler as transport errors.
                                ExceptionUtils.handleException(HttpException(it))
                            }
                        },
                        {
                            // page is not checked here, so both indicators are hidden, whichever
                            // one was shown.
                            view?.hideLoading()
                            view?.hideLoadMore()
                            ExceptionUtils.handleException(it)
                        })
        disposables.add(subscribe)
    }

    /**
     * Unlike loadCommentList, no indicator is shown and the view is never touched. A code other
     * than 1 only shows a toast with the reply's msg, and a code of 1 has no visible effect.
     */
    fun likeComment(id: Int, commentId: String) {
        val subscribe = ApiRetrofit.INSTANCE.API.commentSendLike(RequestParam.requestCommentSendLikeParam(id, commentId), DeviceUtils.getDeviceInfo(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(LikeCommentGuard(id, commentId))
                .subscribe(LikeCommentResponseConsumer, LikeCommentErrorConsumer)
        disposables.add(subscribe)
    }

    /**
     * Stateless singleton: code 1 posts DeleteCommentState on the EventBus, any other code shows
     * the msg as a toast, and non-2xx replies are ignored.
     */
    object DeleteCommentResponseConsumer : Consumer<Response<BaseResponse>> {

        override fun accept(response: Response<BaseResponse>) {
            if (response.isSuccessful) {
                if (response.body()!!.code != 1) {
                    Toaster.showNormalToast(response.body()?.msg!!)
                } else {
                    EventBus.getInstance()?.post(ApiResults.DeleteCommentState())
                }
            }
        }

    }

    /**
     * Handles the reply the same way as the delete consumer but posts no event, so only a failing
     * code is reported, by toast.
     */
    object LikeCommentResponseConsumer : Consumer<Response<BaseResponse>> {

        override fun accept(response: Response<BaseResponse>) {
            if (response.isSuccessful) {
                if (response.body()!!.code != 1) {
                    Toaster.showNormalToast(response.body()?.msg!!)
                }
            }
        }

    }

    // Cancels the request when no parameters could be built
    class DeleteCommentGuard constructor(private val commentId: String) : Consumer<Disposable> {

        override fun accept(t: Disposable) {
            if (RequestParam.requestDeleteCommentParam(commentId).isEmpty()) {
                t.dispose()
            }
        }

    }

    // Cancels the request when no parameters could be built
    private class LikeCommentGuard constructor(private val id: Int,
                                               private val commentId: String) : Consumer<Disposable> {

        override fun accept(t: Disposable) {
            if (RequestParam.requestCommentSendLikeParam(id, commentId).isEmpty()) {
                t.dispose()
            }
        }

    }

    /**
     * Forwards any error straight to ExceptionUtils without touching the view, so no indicator is
     * reset.
     */
    object ExceptionConsumer : Consumer<Throwable> {

        override fun accept(t: Throwable) {
            ExceptionUtils.handleException(t)
        }

    }

    object LikeCommentErrorConsumer : Consumer<Throwable> {

        override fun accept(t: Throwable) {
            ExceptionUtils.handleException(t)
        }

    }
}
