/*
 * Supplies RxJava consumers for two invite requests, one loading invite info and one submitting a
 * friend's invite code. Before a request is sent, a consumer that receives its Disposable cancels
 * it when the built parameter string is empty. Response consumers send body code 1 to the view and
 * any other code to handleError, and error consumers hand the Throwable to ExceptionUtils. For the
 * friend request, the showLoading call before sending is matched by hideLoading in both the
 * response consumer and the error consumer.
 */
package com.callarel.acehl.invite.apprentice

import android.content.Context
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.invite.response.InviteFriendResponse
import com.callarel.acehl.invite.response.InviteResponse
import com.callarel.acehl.invite.view.InviteView
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import retrofit2.Response

class InvitePresenter2(context: Context) : BasePresenter<InviteView>(context) {

    /**
     * Only an HTTP success whose body code is 1 counts as data; a non-success HTTP status is
     * dropped without touching the view.
     */
    class InviteInfoConsumer(val mPresenter: InvitePresenter2) : Consumer<Any> {

        override fun accept(response: Any) {
            // Generic arguments are erased at runtime, so this cast only checks that the object is
            // a Response, not what its body type is.
            response as Response<InviteResponse>
            if (response.isSuccessful) {
                if (response.body()!!.code == 1) {
                    mPresenter.view?.showInviteInfo(response.body()!!.data!!.info)
                } else {
                    mPresenter.handleError(response.body()!!.code, response.body()!!.msg!!)
                }
            }
        }

    }

    object ErrorConsumer : Consumer<Any> {
        override fun accept(t: Any) {
            t as Throwable
            ExceptionUtils.handleException(t)
        }
    }

    // Cancels the request when no uid parameter is available.
    object UidCheckConsumer : Consumer<Any> {

        /**
         * Runs with the request's Disposable before the request starts, so disposing here cancels
         * it when the uid parameter string has length zero.
         */
        override fun accept(disposable: Any) {
            disposable as Disposable
            if (RequestParam.requestParamByUid().length == 0) disposable.dispose()
        }

    }

    // Cancels the request when the invite parameter is empty, otherwise notifies the view.
    class InviteFriendConsumer(val mPresenter: InvitePresenter2, private val inviteCode: String) : Consumer<Any> {

        /**
         * Loading is shown only after the parameter check passes, so a cancelled request never
         * opens a loading state that would need closing.
         */
        override fun accept(disposable: Any) {
            disposable as Disposable
            if (RequestParam.requestInviteFriendsParam(inviteCode).length == 0) {
                disposable.dispose()
            } else {
                mPresenter.view?.showLoading()
            }
        }
    }

    class InviteFriendResponseConsumer(private val mPresenter: InvitePresenter2) : Consumer<Any> {

        /**
         * Same code-1 rule as InviteInfoConsumer, but the reward is read from data without a null
         * check on data.
         */
        override fun accept(response: Any) {
            response as Response<InviteFriendResponse>
            if (response.isSuccessful) {
                if (response.body()!!.code == 1) {
                    mPresenter.view?.showReward(response.body()!!.data.reward)
                } else {
                    mPresenter.handleError(response.body()!!.code, response.body()!!.msg!!)
                }
            }
            // Runs after either branch and also when the HTTP status is not successful, closing
            // the loading state opened by InviteFriendConsumer.
            mPresenter.view?.hideLoading()
        }

    }

    class InviteFriendErrorConsumer(private val mPresenter: InvitePresenter2) : Consumer<Any> {
        override fun accept(t: Any) {
            t as Throwable
            // The error path also calls hideLoading before reporting, so a failure does not leave
            // the refresh state running.
            mPresenter.view?.hideLoading()
            ExceptionUtils.handleException(t)
        }
    }

}
