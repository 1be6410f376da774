/*
 * Runs the two email steps: requesting a verification code for an address, then submitting that
 * address with the code and a type. Each request runs on the io scheduler, delivers its result on
 * the Android main thread, and is added to the presenter's disposables. Before a call goes out, a
 * check consumer rebuilds the request parameters. If they are empty, it cancels the subscription
 * with onCancel; otherwise it starts loading with onLoadStart. Response and error consumers then
 * end loading with onCancel, and either pass the result to the view or route the failure to
 * handleError or ExceptionUtils.
 */
package com.callarel.acehl.userDetail.presenter

import android.content.Context
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.userDetail.callback.VerifyCallback
import com.callarel.acehl.userDetail.response.VerifyEmailCodeResponse
import com.callarel.acehl.userDetail.response.VerifyEmailResponse
import com.callarel.acehl.util.DeviceUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/**
 * Reports to a VerifyCallback view that may be null, and each view callback is then skipped.
 */
class EmailVerifyPresenter(context: Context) : BasePresenter<VerifyCallback>(context) {

    /**
     * Requests a verification code for email and sends the device info with the parameters; a body
     * code of 1 leads to onVerifyCode, and any other code leads to handleError.
     */
    fun sendCode(email: String) {
        ApiRetrofit.INSTANCE.API.requestVerifyCode(RequestParam.requestVerifyCodeParam(email), DeviceUtils.getDeviceInfo(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(VerifyCodeCheckConsumer(this, email))
            .subscribe(VerifyCodeResponseConsumer(this), VerifyCodeErrorConsumer(this))
            .let { disposables.add(it) }
    }

    /**
     * Submits email with its code and type; on a body code of 1 the view gets the email that the
     * server returns in body.data through onEmailVerified.
     */
    fun verifyEmail(email: String, code: String, type: Int) {
        ApiRetrofit.INSTANCE.API.requestVerifyEmail(RequestParam.requestVerifyEmailParam(email, code, type), DeviceUtils.getDeviceInfo(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(VerifyEmailCheckConsumer(this, email, code, type))
            .subscribe(VerifyEmailResponseConsumer(this), VerifyEmailErrorConsumer(this))
            .let { disposables.add(it) }
    }

    /**
     * 校验邮箱参数
     */
    private class VerifyEmailCheckConsumer(
        private val presenter: EmailVerifyPresenter,
        private val email: String,
        private val code: String,
        private val type: Int
    ) : Consumer<Any> {
        override fun accept(t: Any?) {
            // doOnSubscribe passes the subscription's Disposable, which is why the argument can be
            // cast to it.
            val disposable = t as Disposable
            val verifyEmailParam = RequestParam.requestVerifyEmailParam(email, code, type)
            // Rebuilds the same parameters the request uses from the captured arguments, so the
            // gate and the request always agree.
            if (verifyEmailParam.isEmpty()) {
                presenter.view?.onCancel()
                // Disposing here cancels the subscription before the io work is scheduled, so no
                // request is sent and neither result consumer runs.
                disposable.dispose()
            } else {
                presenter.view?.onLoadStart()
            }
        }
    }

    /**
     * 校验邮箱结果
     */
    private class VerifyEmailResponseConsumer(private val presenter: EmailVerifyPresenter) :
        Consumer<Any> {
        override fun accept(t: Any?) {
            val response = t as Response<VerifyEmailResponse>
            if (response.isSuccessful) {
                val body = response.body()!!
                // Body code 1 is success: loading ends, then the view receives body.data.email;
                // any other code, for example 0, ends loading and calls handleError(0, msg) with
                // the body's msg.
                if (body.code == 1) {
                    presenter.view?.onCancel()
                    presenter.view?.onEmailVerified(body.data.email)
                } else {
                    presenter.view?.onCancel()
                    presenter.handleError(response.body()?.code!!, response.body()?.msg!!)
                }
            }
        }
    }

    /**
     * 校验邮箱请求错误
     */
    private class VerifyEmailErrorConsumer(private val presenter: EmailVerifyPresenter) :
        Consumer<Any> {
        override fun accept(t: Any?) {
            // Loading ends first, then the throwable goes to ExceptionUtils.handleException.
            presenter.view?.onCancel()
            ExceptionUtils.handleException(t as Throwable)
        }
    }

    /**
     * 校验验证码参数校验
     */
    private class VerifyCodeCheckConsumer(
        private val presenter: EmailVerifyPresenter,
        private val email: String
    ) :
        Consumer<Any> {
        /**
         * Applies the same gate as the email check: empty code-request parameters cancel the
         * subscription with onCancel, and otherwise loading starts.
         */
        override fun accept(t: Any?) {
            val disposable = t as Disposable
            val param = RequestParam.requestVerifyCodeParam(email)
            if (param.isEmpty()) {
                presenter.view?.onCancel()
                disposable.dispose()
            } else {
                presenter.view?.onLoadStart()
            }
        }
    }

    /**
     * 校验验证码结果
     */
    private class VerifyCodeResponseConsumer(private val presenter: EmailVerifyPresenter) :
        Consumer<Any> {
        override fun accept(t: Any?) {
            val response = t as Response<VerifyEmailCodeResponse>
            if (response.isSuccessful) {
                // Code 1 ends loading, then passes body.data to onVerifyCode.
                if (response.body()!!.code == 1) {
                    presenter.view?.onCancel()
                    presenter.view?.onVerifyCode(response.body()!!.data)
                } else {
                    presenter.view?.onCancel()
                    // Uses the body's code when a body exists and falls back to the HTTP status
                    // code otherwise.
                    val errorCode = if (response.body() != null) {
                        response.body()?.code!!
                    } else {
                        response.code()
                    }
                    presenter.handleError(errorCode, response.body()?.msg!!)
                }
            }
        }
    }

    /**
     * 校验验证码请求错误
     */
    private class VerifyCodeErrorConsumer(private val presenter: EmailVerifyPresenter) :
        Consumer<Any> {
        /**
         * Handles a failed code request the same way VerifyEmailErrorConsumer handles a failed
         * email check.
         */
        override fun accept(t: Any?) {
            presenter.view?.onCancel()
            ExceptionUtils.handleException(t as Throwable)
        }
    }
}
