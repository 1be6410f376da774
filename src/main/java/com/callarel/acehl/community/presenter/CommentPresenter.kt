/*
 * Sends community comment requests and reports the results to a CommentView: listing comments and
 * replies, publishing comments and replies with images, liking, deleting, and following a user.
 * Each method builds its parameters with RequestParam and adds device info from DeviceUtils. The
 * request runs on the io scheduler, its results are observed on the Android main thread, and the
 * Disposable is added to the inherited disposables. A doOnSubscribe hook first checks a
 * precondition, usually that a parameter map is non-empty, or network availability for
 * publishComment. If the check fails it cancels and hides the indicator; otherwise it shows the
 * indicator. Replies with code 1 reach the view, other codes go to handleError (deleteComment uses
 * a toast), and thrown errors go to ExceptionUtils.handleException.
 */
package com.callarel.acehl.community.presenter

import io.reactivex.schedulers.Schedulers
import android.content.Context
import com.luck.picture.lib.entity.LocalMedia
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.base.response.BaseResponse
import com.callarel.acehl.community.bean.CommentListBean
import com.callarel.acehl.community.bean.FollowUserBean
import com.callarel.acehl.community.bean.PublishCommentBean
import com.callarel.acehl.community.common.CommunityMediaUtils
import com.callarel.acehl.community.view.CommentView
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.util.NetworkUtil
import com.callarel.acehl.util.Toaster
import io.reactivex.android.schedulers.AndroidSchedulers
import retrofit2.HttpException
import retrofit2.Response

/**
 * Keeps no state of its own beyond what BasePresenter supplies, so two calls of the same method
 * can be in flight at once, each updating the view when its own reply arrives.
 */
class CommentPresenter(context: Context) : BasePresenter<CommentView>(context) {

    // 动态评论列表
    fun loadComments(publishId: String, page: Int) {
        // The request map comes from requestCommentListParam, while the guard in doOnSubscribe
        // tests the map that requestSecondaryCommentListParam builds from the same publishId and
        // page.
        val disposable = ApiRetrofit.INSTANCE.API
                .getCommentList(
                        RequestParam.requestCommentListParam(
                                publishId, page
                        ),
                        DeviceUtils.getDeviceInfo(context)
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { disposable ->
                    if (RequestParam.requestSecondaryCommentListParam(
                                    publishId, page
                            ).isEmpty()) {
                        view?.hideLoading()
                        // Disposing inside doOnSubscribe cancels the subscription, so neither the
                        // success nor the error lambda runs; the return then skips showLoading,
                        // leaving the indicator hidden.
                        disposable.dispose()
                        return@doOnSubscribe
                    }
                    view?.showLoading()
                }
                .subscribe(
                        { response: Response<CommentListBean> ->
                            if (response.isSuccessful) {
                                val bean = response.body()
                                // Only code 1 counts as success; otherwise handleError gets the
                                // body's code when a body exists, falling back to the HTTP status
                                // code.
                                if (bean != null && bean.code == 1) {
                                    view?.setComments(bean.data)
                                } else {
                                    handleError(bean?.code ?: response.code(), bean?.msg!!)
                                }
                            }
                            // Runs after every reply, including a non-2xx one, which apart from
                            // this gets no error message.
                            view?.hideLoading()
                        },
                        { e: Throwable ->
                            view?.hideLoading()
                            ExceptionUtils.handleException(e)
                        }
                )
        // Adding to disposables lets the presenter cancel this request, and with it the view
        // callbacks, when that container is cleared.
        disposables.add(disposable)
    }

    // 回复详情
    fun loadSecondaryComments(cid: String, page: Int) {
        val disposable = ApiRetrofit.INSTANCE.API
                .secondaryCommentList(
                        RequestParam.requestSecondaryCommentListParam(
                                cid, page
                        ),
                        DeviceUtils.getDeviceInfo(context)
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { disposable ->
                    if (RequestParam.requestSecondaryCommentListParam(
                                    cid, page
                            ).isEmpty()) {
                        // Page picks the indicator used throughout this method: page 1 or below
                        // uses the full loading indicator, and any higher page uses the load-more
                        // footer.
                        if (page > 1) {
                            view?.hideLoadMore()
                        } else {
                            view?.hideLoading()
                        }
                        disposable.dispose()
                        return@doOnSubscribe
                    }
                    if (page > 1) {
                        view?.showLoadMore()
                    } else {
                        view?.showLoading()
                    }
                }
                .subscribe(
                        { response: Response<CommentListBean> ->
                            if (response.isSuccessful) {
                                val body = response.body()
                                if (body!!.code == 1) {
                                    // For example, page 1 replaces the view's list with
                                    // setComments and hides loading, while page 3 hides load-more
                                    // and appends to what the view already holds.
                                    if (page > 1) {
                                        view?.hideLoadMore()
                                        view?.appendComments(body.data)
                                    } else {
                                        view?.setComments(body.data)
                                        view?.hideLoading()
                                    }
                                } else {
                                    handleError(body.code, body.msg!!)
                                    if (page > 1) {
                                        view?.hideLoadMore()
                                    } else {
                                        view?.hideLoading()
                                    }
                                }
                            } else {
                                // A non-2xx reply is wrapped in HttpException and handed to
                                // ExceptionUtils, so unlike loadComments the user is told about
                                // HTTP failures here.
                                if (page > 1) view?.hideLoadMore() else view?.hideLoading()
                                ExceptionUtils.handleException(HttpException(response))
                            }
                        },
                        { e: Throwable ->
                            view?.hideLoading()
                            // This lambda does not look at page, so it hides both indicators
                            // rather than only the one that was shown.
                            view?.hideLoadMore()
                            ExceptionUtils.handleException(e)
                        }
                )
        disposables.add(disposable)
    }

    // 发布评论
    fun publishComment(publishId: String, content: String, images: List<LocalMedia>, at: Map<String?, String?>?) {
        // The text and mention map go through requestSendCommentParam, and the selected images are
        // sent separately as multipart parts from CommunityMediaUtils.toMultipartParts.
        val disposable = ApiRetrofit.INSTANCE.API
                .publishComment(
                        RequestParam.requestSendCommentParam(
                                publishId, content, at
                        ),
                        CommunityMediaUtils.toMultipartParts(images),
                        DeviceUtils.getDeviceInfo(context)
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { disposable ->
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        // Here the guard is network availability, not an empty parameter map;
                        // without a connection the request is cancelled and no message is shown.
                        view?.hideLoading()
                        disposable.dispose()
                        return@doOnSubscribe
                    }
                    view?.showLoading()
                }
                .subscribe(
                        { response: Response<PublishCommentBean> ->
                            if (response.isSuccessful) {
                                val body = response.body()
                                if (body!!.code == 1) {
                                    // onCommentPublished is the view hook shared by top-level and
                                    // secondary publishes, and it receives the reply's data.
                                    view?.onCommentPublished(body.data)
                                } else {
                                    handleError(body.code, body.msg!!)
                                }
                                view?.hideLoading()
                                // Reached after any 2xx reply, whether the body code is 1 or not.
                                // An HTTP error or a transport error skips it, so the selected
                                // media are not cleared on those paths.
                                CommunityMediaUtils.clear()
                            } else {
                                view?.hideLoading()
                                ExceptionUtils.handleException(HttpException(response))
                            }
                        },
                        { e: Throwable ->
                            view?.hideLoading()
                            ExceptionUtils.handleException(e)
                        }
                )
        disposables.add(disposable)
    }

    // 发布二级评论
    fun publishSecondaryComment(cid: String, replyUserId: Int, content: String?, images: List<LocalMedia>?, at: Map<*, *>) {
        // content must not be null, because the !! throws while the request is being built, before
        // doOnSubscribe can show or hide anything.
        val disposable = ApiRetrofit.INSTANCE.API
                .publishSecondaryComment(
                        RequestParam.requestSendSecondaryCommentParam(
                                cid, replyUserId, content!!, at
                        ),
                        CommunityMediaUtils.toMultipartParts(images),
                        DeviceUtils.getDeviceInfo(context)
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { disposable ->
                    val params = RequestParam.requestSendSecondaryCommentParam(
                            cid, replyUserId, content!!, at
                    )
                    // The parameter map is built a second time here only to test it for emptiness;
                    // the request itself uses the map built above.
                    if (params.isEmpty()) {
                        view?.hideLoading()
                        disposable.dispose()
                        return@doOnSubscribe
                    }
                    view?.showLoading()
                }
                .subscribe(
                        { response: Response<PublishCommentBean> ->
                            if (response.isSuccessful) {
                                val body = response.body()
                                if (body!!.code == 1) {
                                    view?.onCommentPublished(body.data)
                                } else {
                                    handleError(body.code, body.msg!!)
                                }
                                view?.hideLoading()
                                // Runs for any 2xx reply, after hideLoading, so the shared
                                // selected media are cleared even when the body code reports a
                                // failure.
                                CommunityMediaUtils.clear()
                            } else {
                                view?.hideLoading()
                                ExceptionUtils.handleException(HttpException(response))
                            }
                        },
                        { e: Throwable ->
                            view?.hideLoading()
                            ExceptionUtils.handleException(e)
                        }
                )
        disposables.add(disposable)
    }

    // 添加点赞
    fun sendLike(type: Int, commentId: String) {
        // A like has no loading indicator and no success callback; the view hears nothing when it
        // succeeds, and a non-2xx reply is silently dropped.
        val disposable = ApiRetrofit.INSTANCE.API
                .commentSendLike(
                        RequestParam.requestCommentSendLikeParam(
                                type, commentId
                        ),
                        DeviceUtils.getDeviceInfo(context)
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { disposable ->
                    if (RequestParam.requestCommentSendLikeParam(
                                    type, commentId
                            ).isEmpty()) {
                        // An empty map only cancels the subscription; no indicator was shown, so
                        // there is nothing to hide.
                        disposable.dispose()
                    }
                }
                .subscribe(
                        { response: Response<BaseResponse> ->
                            if (response.isSuccessful) {
                                val body = response.body()
                                if (body!!.code != 1) {
                                    // Only a failing body code is reported; a code of 1 needs no
                                    // further action here.
                                    handleError(body.code, body.msg!!)
                                }
                            }
                        },
                        { e: Throwable ->
                            ExceptionUtils.handleException(e)
                        }
                )
        disposables.add(disposable)
    }

    // 删除评论
    fun deleteComment(commentId: String) {
        // Deleting likewise tells the view nothing on success, so any removal from the list is
        // left to the caller.
        val disposable = ApiRetrofit.INSTANCE.API
                .deleteComment(
                        RequestParam.requestDeleteCommentParam(commentId),
                        DeviceUtils.getDeviceInfo(context)
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { disposable ->
                    if (RequestParam.requestDeleteCommentParam(commentId).isEmpty()) {
                        disposable.dispose()
                    }
                }
                .subscribe(
                        { response: Response<BaseResponse> ->
                            if (response.isSuccessful) {
                                val body = response.body()
                                if (body!!.code != 1) {
                                    // A failing body code is shown directly as a toast with
                                    // body.msg instead of going through handleError as the other
                                    // methods do.
                                    Toaster.showNormalToast(body.msg!!)
                                }
                            }
                        },
                        { e: Throwable ->
                            ExceptionUtils.handleException(e)
                        }
                )
        disposables.add(disposable)
    }

    // 关注或取消关注
    fun followUser(uid: Int, type: Int) {
        // uid and type are passed unchanged to requestFollowUserParam; the view receives only the
        // resulting follow status.
        val disposable = ApiRetrofit.INSTANCE.API
                .followUser(
                        RequestParam.requestFollowUserParam(
                                uid, type
                        ),
                        DeviceUtils.getDeviceInfo(context)
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { disposable ->
                    if (RequestParam.requestFollowUserParam(
                                    uid, type
                            ).isEmpty()) {
                        // Following uses its own indicator pair, showFollowLoading and
                        // hideFollowLoading, so it does not touch the comment list's loading
                        // indicator.
                        view?.hideFollowLoading()
                        disposable.dispose()
                        return@doOnSubscribe
                    }
                    view?.showFollowLoading()
                }
                .subscribe(
                        { response: Response<FollowUserBean> ->
                            if (response.isSuccessful) {
                                val bean = response.body()
                                if (bean != null && bean.code == 1) {
                                    // Only the status field of the reply's data is handed to
                                    // updateFollowStatus, not the whole bean.
                                    view?.updateFollowStatus(bean.data!!.status)
                                } else {
                                    handleError(bean?.code!!, bean?.msg!!)
                                }
                            }
                            // As in loadComments, the follow indicator is hidden after any reply,
                            // and a non-2xx reply produces no message.
                            view?.hideFollowLoading()
                        },
                        { e: Throwable ->
                            view?.hideFollowLoading()
                            // Thrown errors, including network failures, hide the follow indicator
                            // before ExceptionUtils reports them.
                            ExceptionUtils.handleException(e)
                        }
                )
        disposables.add(disposable)
    }
}
