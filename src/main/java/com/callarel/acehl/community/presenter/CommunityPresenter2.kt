/*
 * Publishes a comment with attached media, likes a moment and follows a user through the shared
 * Retrofit API. Each request runs on the io scheduler and reports its result on the Android main
 * thread. Every call rebuilds its request parameters in a doOnSubscribe guard and disposes the
 * subscription when they are empty, so the request never runs and neither the result nor the error
 * callback fires. Outcomes go to the attached CommentView2 and, for a published comment, also to
 * the EventBus.
 */
package com.callarel.acehl.community.presenter

import android.content.Context
import com.luck.picture.lib.entity.LocalMedia
import com.callarel.acehl.a.a.ApiResults
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.community.view.CommentView2
import com.callarel.acehl.community.common.CommunityMediaUtils
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.util.EventBus
import retrofit2.HttpException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class CommunityPresenter2 constructor(context: Context) : BasePresenter<CommentView2>(context) {

    /**
     * comment must be non-null, because the !! throws before any request is built. The at map is
     * passed to the parameter builder along with mid and cid, and images become multipart parts
     * through CommunityMediaUtils.
     */
    fun publishComment(mid: String, cid: Int, comment: String?,
                       images: MutableList<LocalMedia>?, at: MutableMap<Int, String>) {
        val subscribe = ApiRetrofit.INSTANCE.API.publishComment(RequestParam.requestSendCommentParam(mid, cid, comment!!, at),
                CommunityMediaUtils.toMultipartParts(images), DeviceUtils.getDeviceInfo(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(Consumer {
                    // The disposal cancels the call, so no later callback would hide the loading;
                    // it is therefore hidden here.
                    if (RequestParam.requestSendCommentParam(mid, cid, comment!!, at).isEmpty()) {
                        view?.hideLoading()
                        it.dispose()
                        return@Consumer
                    }
                    view?.showLoading()
                })
                .subscribe(
                        {
                            if (it.isSuccessful) {
                                if (it.body()!!.code == 1) {
                                    // The new comment taken from the reply's data is posted as
                                    // CommentState on the EventBus before the view is told that
                                    // publishing finished.
                                    EventBus.getInstance()?.post(ApiResults.CommentState(it.body()!!.data.comment))
                                    view?.onCommentPublished()
                                } else {
                                    handleError(it.body()!!.code,it.body()!!.msg!!)
                                }
                                // Loading is hidden and CommunityMediaUtils cleared after any
                                // HTTP-successful reply, whether the code is 1 or not. An
                                // unsuccessful status or a transport error hides loading and
                                // leaves the media for another try.
                                view?.hideLoading()
                                CommunityMediaUtils.clear()
                            } else {
                                view?.hideLoading()
                                ExceptionUtils.handleException(HttpException(it))
                            }
                        },{
                            view?.hideLoading()
                            ExceptionUtils.handleException(it)
                        })
        disposables.add(subscribe)
    }

        /**
         * No indicator is shown for a like. Only a code other than 1 is reported, through
         * handleError, and non-2xx replies are dropped without a message.
         */
        fun likeMoment(id: Int, momentId: String) {
        val subscribe = ApiRetrofit.INSTANCE.API.momentForLike(RequestParam.requestForLikeParam(id, momentId),
                DeviceUtils.getDeviceInfo(context))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer {
                    // This guard only cancels the request, because no view state was set up that
                    // would need undoing.
                    if (RequestParam.requestForLikeParam(id, momentId).isEmpty()) {
                        it.dispose()
                        return@Consumer
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            if (it.isSuccessful) {
                                // A code of 1 leaves the view unchanged, since the like has no
                                // follow-up step in this presenter.
                                if (it.body()?.code == 1) {

                                } else {
                                    handleError(it.body()!!.code,it.body()!!.msg!!)
                                }
                            }
                        },
                        MomentLikeErrorConsumer)
        disposables.add(subscribe)
    }

    /**
     * Uses its own follow indicator, separate from the main loading indicator. The new follow
     * status shown in the view comes from the reply's data.
     */
    fun followUser(userId : Int,targetId : Int){

        val subscribe = ApiRetrofit.INSTANCE.API.followUser(RequestParam.requestFollowUserParam(userId,targetId), DeviceUtils.getDeviceInfo(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe{
                    if (RequestParam.requestFollowUserParam(userId,targetId).isEmpty()) {
                        view?.hideFollowLoading()
                        it.dispose()
                        return@doOnSubscribe
                    }
                    view?.showFollowLoading()
                }
                .subscribe(
                        {
                            if (it.isSuccessful){
                                if (it.body()?.code==1) {
                                    //更新ui
                                    view?.updateFollowStatus(it.body()!!.data!!.status)
                                }else{
                                    handleError(it.body()!!.code,it.body()!!.msg!!)
                                }
                            }
                            // Placed after the branches so the follow indicator is hidden for
                            // every reply, including non-2xx ones, which show no error.
                            view?.hideFollowLoading()
                        },
                        {
                            view?.hideFollowLoading()
                            ExceptionUtils.handleException(it)
                        }
                )
        disposables.add(subscribe)
    }

    /**
     * Serves as likeMoment's error callback. It only forwards the error and leaves the view
     * untouched.
     */
    object MomentLikeErrorConsumer : Consumer<Throwable> {

        override fun accept(t: Throwable) {
            ExceptionUtils.handleException(t)
        }

    }
}
