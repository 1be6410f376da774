/*
 * Sends profile updates and avatar uploads and reports their outcomes through the view callbacks.
 * An update runs on the io scheduler, returns on the main thread, and passes through a check
 * consumer first. That consumer rebuilds the parameters and either disposes the call with
 * onLoadEnd or starts loading. The reply then either hands the updated UserInfo to onUserInfo or
 * routes the failure to handleError or ExceptionUtils. An upload has no check step and makes no
 * loading callbacks; on success it saves the returned URL in the default SpUtils store. Both
 * subscriptions are kept in the presenter's disposables.
 */
package com.callarel.acehl.userDetail.presenter

import android.content.Context
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.userDetail.callback.UserInfoCallback
import com.callarel.acehl.userDetail.response.UploadFileResponse
import com.callarel.acehl.user.response.UserResponse
import com.callarel.acehl.util.LogUtil
import com.callarel.acehl.util.SpUtils
import com.callarel.acehl.util.DeviceUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.HttpException
import retrofit2.Response
import java.io.File

/**
 * Reports to a UserInfoCallback view that may be null, and each view callback is then skipped.
 */
class UserDetailPresenter(context: Context) : BasePresenter<UserInfoCallback>(context) {

    /**
     * Updates the profile with all six fields in one request and sends the device info alongside;
     * a body code of 1 returns the server's updated UserInfo to onUserInfo.
     */
    fun updateUserInfo(gender: Int, icon: String, birthday: String, name: String, sign: String, email: String) {
        ApiRetrofit.INSTANCE.API.requestUpdateUserInfo(RequestParam.requestUpdateUserInfoParam(gender, icon, birthday, name, sign, email), DeviceUtils.getDeviceInfo(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(UpdateInfoCheckConsumer(this, gender, icon, birthday, name, sign, email))
            .subscribe(UpdateInfoResponseConsumer(this), UpdateInfoErrorConsumer(this))
            .let { disposables.add(it) }
    }

    fun uploadIcon(path: String) {
        ApiRetrofit.INSTANCE.API.uploadFile(MultipartBody.Part.createFormData("file", File(path).name, File(path).asRequestBody("image/*".toMediaType())))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UploadIconResponseConsumer(this), DefaultErrorConsumer)
            .let { disposables.add(it) }
    }

    /**
     * Handles upload errors by forwarding the throwable to ExceptionUtils with no view callback,
     * since uploads never start loading.
     */
    private object DefaultErrorConsumer : Consumer<Any> {
        override fun accept(t: Any?) {
            ExceptionUtils.handleException(t as Throwable)
        }
    }

    /**
     * 更新用户信息请求的参数检验
     */
    private class UpdateInfoCheckConsumer(
        private val presenter: UserDetailPresenter,
        private val gender: Int,
        private val icon: String,
        private val birthday: String,
        private val name: String,
        private val sign: String,
        private val email: String,
    ) : Consumer<Any> {
        override fun accept(t: Any?) {
            // Receives the subscription's Disposable and rebuilds the update parameters from the
            // captured fields, exactly as updateUserInfo builds them.
            val disposable = t as Disposable
            val param = RequestParam.requestUpdateUserInfoParam(
                gender,
                icon,
                birthday,
                name,
                sign,
                email
            )
            // Empty parameters end loading and dispose the subscription before the io work is
            // scheduled, so no update is sent; otherwise loading starts.
            if (param.isEmpty()) {
                presenter.view?.onLoadEnd()
                disposable.dispose()
            } else {
                presenter.view?.onLoadStart()
            }
        }
    }

    /**
     * 收到更新用户信息的结果
     */
    private class UpdateInfoResponseConsumer(private val presenter: UserDetailPresenter) :
        Consumer<Any> {
        /**
         * A body code of 1 means success, and any other code goes to showError. An HTTP error ends
         * loading and is handled as a failed request.
         */
        override fun accept(t: Any?) {
            val response = t as Response<UserResponse>
            if (response.isSuccessful) {
                val body = response.body()!!
                // Code 1 logs, ends loading, then hands body.data's UserInfo to the view; for
                // example, code 0 ends loading and calls handleError(0, msg).
                if (body.code == 1) {
                    LogUtil.log("update user info")
                    presenter.view?.onLoadEnd()
                    presenter.view?.onUserInfo(body.data!!.userInfo)
                } else {
                    presenter.view?.onLoadEnd()
                    // Takes the body's code when a body exists and the HTTP status otherwise.
                    val errorCode = if (response.body() != null) {
                        response.body()?.code!!
                    } else {
                        response.code()
                    }
                    presenter.handleError(errorCode, response.body()?.msg!!)
                }
            } else {
                presenter.view?.onLoadEnd()
                // Wraps the unsuccessful Response in an HttpException so it goes through the same
                // handler as errors thrown by the call.
                ExceptionUtils.handleException(HttpException(response))
            }
        }
    }

    /**
     * 收到更新用户请求的错误
     */
    private class UpdateInfoErrorConsumer(private val presenter: UserDetailPresenter) :
        Consumer<Any> {
        override fun accept(t: Any?) {
            // Ends loading before handling the error so the view does not stay in its loading
            // state.
            presenter.view?.onLoadEnd()
            ExceptionUtils.handleException(t as Throwable)
        }
    }

    /**
     * 收到上传头像的结果
     */
    private class UploadIconResponseConsumer(private val presenter: UserDetailPresenter) :
        Consumer<Any> {
        override fun accept(t: Any?) {
            val response = t as Response<UploadFileResponse>
            if (response.isSuccessful) {
                val body = response.body()!!
                // Code 1 saves data.fileUrl under "upload_icon" in the default SpUtils store; any
                // other code goes to handleError with the body's code and msg.
                if (body.code == 1) {
                    LogUtil.log("upload success")
                    val fileUrl = response.body()!!.data.fileUrl
                    SpUtils.getDefault().putString("upload_icon", fileUrl)
                } else {
                    presenter.handleError(response.body()?.code!!, response.body()?.msg!!)
                }
            }
        }
    }

}
