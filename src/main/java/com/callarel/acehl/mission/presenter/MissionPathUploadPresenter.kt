/*
 * Presenter for the path-upload screen: it fetches the tasks still needing upload for the current
 * uid, submits follow-up task data, and uploads files given as path strings. Each server call runs
 * on the io scheduler, observes on the main thread and is added to disposables. Named Consumer
 * classes hold a presenter reference and reach the view through its nullable view property.
 * submitFollowUp is guarded by UidCheckConsumer, which cancels the request at subscription time
 * when the uid parameters are empty. A body code of 1 marks success throughout.
 */
package com.callarel.acehl.mission.presenter

import android.content.Context
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.mission.view.MissionPathUploadView
import com.callarel.acehl.mission.response.ETaskSubmitData
import com.callarel.acehl.mission.response.FollowUpSubmitResponse
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.mission.response.UploadedAppResponse
import com.callarel.acehl.util.NetworkUtil
import com.callarel.acehl.util.Toaster
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Response
import java.io.File
import java.util.ArrayList

class MissionPathUploadPresenter(context: Context) : BasePresenter<MissionPathUploadView?>(context) {
    /**
     * 上传文件路径列表
     * @param filePaths 文件路径列表
     */
    /**
     * 需上传的任务
     */
    fun loadUploadedApps() {
        // Sends the uid-based parameters with device info. UploadedAppsConsumer shows either the
        // task list or the server message, and UploadErrorConsumer handles thrown errors. No
        // loading is shown here, though both consumers hide it.
        ApiRetrofit.INSTANCE.API.requestUploadedAppList(RequestParam.requestParamByUid(), DeviceUtils.getDeviceInfo(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UploadedAppsConsumer(this), UploadErrorConsumer(this))
            .let { disposables.add(it) }
    }

    /**
     * 提交跟进
     */
    fun submitFollowUp(data: ETaskSubmitData) {
        // Order matters: doOnSubscribe runs before any result can arrive, so UidCheckConsumer can
        // cancel the call when no uid is available. In that case neither FollowUpSubmitConsumer
        // nor FollowUpErrorConsumer is called.
        ApiRetrofit.INSTANCE.API.requestSubmitFollowUpInfo(RequestParam.requestETaskSubmitParam(data), DeviceUtils.getDeviceInfo(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(UidCheckConsumer(this))
            .subscribe(FollowUpSubmitConsumer(this), FollowUpErrorConsumer(this))
            .let { disposables.add(it) }
    }

    /**
     * Each path is wrapped in a File and sent as one part under the form field files, named by the
     * file's last path segment; for example, /sdcard/a/b.jpg becomes a part with filename b.jpg.
     * When offline, the method shows a toast, hides loading and returns without sending a request.
     */
    fun uploadFilePaths(filePaths: MutableList<String?>) {
        // 检查网络连接
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // 网络不可用，显示提示
            Toaster.showNetworkIssueToast()
            if (view != null) {
                view!!.hideLoading()
            }
            return
        }

        // 显示加载状态
        if (view != null) {
            view!!.showLoading()
        }

        // 获取 Api 实例
        val aceApi = ApiRetrofit.INSTANCE.API

        // 创建文件上传请求体
        val fileList: MutableList<MultipartBody.Part> = ArrayList<MultipartBody.Part>()
        for (filePath in filePaths) {
            val file = File(filePath)
            val fileBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            val multipartBody = MultipartBody.Part.createFormData(
                "files",
                file.getName(),
                fileBody
            )
            fileList.add(multipartBody)
        }

        // 调用上传文件接口
        val disposable = aceApi.uploadFiles(fileList).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { response ->
                    if (response.isSuccessful()) {
                        // Code 1 passes the returned data and message to showUploadSuccess; unlike
                        // the file-based upload, no type value is passed back. Other codes go to
                        // handleError, and a non-2xx status only hides loading.
                        if (response.body()!!.code == 1) {
                            // 上传成功，显示结果
                            if (view != null) {
                                view!!.showUploadSuccess(
                                    response.body()!!.data,
                                    response.body()!!.msg!!
                                )
                            }
                        } else {
                            // 上传失败，显示错误消息
                            handleError(response.body()?.code!!, response.body()?.msg!!)
                        }
                    }
                    // 隐藏加载状态
                    if (view != null) {
                        view!!.hideLoading()
                    }
                },
                Consumer { throwable: Throwable? ->
                    // 隐藏加载状态
                    if (view != null) {
                        // Thrown errors hide loading and are handed to ExceptionUtils; none of the
                        // view's result methods is called.
                        view!!.hideLoading()
                    }
                    // 网络请求失败，显示错误消息
                    ExceptionUtils.handleException(throwable)
                }
            )

        // 将订阅添加到 disposables 中
        disposables.add(disposable)
    }

    /**
     * 已上传应用列表请求失败
     */
    class UploadErrorConsumer(private val presenter: MissionPathUploadPresenter) :
        Consumer<Throwable?> {
        /**
         * Used only by loadUploadedApps, for thrown errors such as network failures.
         */
        override fun accept(throwable: Throwable?) {
            if (presenter.view != null) {
                presenter.view!!.hideLoading()
            }
            ExceptionUtils.handleException(throwable)
        }
    }

    /**
     * 校验用户 uid，为空时取消请求
     */
    class UidCheckConsumer(private val presenter: MissionPathUploadPresenter) :
        Consumer<Disposable> {
        /**
         * Empty uid parameters mean there is no user to submit for, so loading is hidden and the
         * subscription is disposed before the request completes. Otherwise loading is shown here,
         * which is the only place submitFollowUp shows it.
         */
        override fun accept(disposable: Disposable) {
            if (RequestParam.requestParamByUid().isEmpty()) {
                if (presenter.view != null) {
                    presenter.view!!.hideLoading()
                }
                disposable.dispose()
            } else {
                if (presenter.view != null) {
                    presenter.view!!.showLoading()
                }
            }
        }
    }


    /**
     * Unlike the other handlers, a 2xx response with a code other than 1 does not go to
     * handleError; its server message is shown through showFollowUpFailure instead. Loading is
     * hidden afterwards for every response that reaches here.
     */
    class FollowUpSubmitConsumer(private val presenter: MissionPathUploadPresenter) :
        Consumer<Response<FollowUpSubmitResponse>> {
        override fun accept(response: Response<FollowUpSubmitResponse>) {
            if (response.isSuccessful()) {
                if (response.body()!!.code == 1) {
                    if (presenter.view != null) {
                        presenter.view!!
                            .showFollowUpSuccess(response.body()!!.msg!!)
                    }
                } else {
                    if (presenter.view != null) {
                        presenter.view!!
                            .showFollowUpFailure(response.body()!!.msg!!)
                    }
                }
            }
            if (presenter.view != null) {
                presenter.view!!.hideLoading()
            }
        }
    }

    class FollowUpErrorConsumer(private val presenter: MissionPathUploadPresenter) :
        Consumer<Throwable?> {
        override fun accept(throwable: Throwable?) {
            if (presenter.view != null) {
                presenter.view!!.hideLoading()
            }
            ExceptionUtils.handleException(throwable)
        }
    }

    /**
     * Code 1 passes only the tasks field of the returned data to showUploadedApps. Any other code
     * shows the server message through showUploadFailure, and loading is hidden after either
     * branch.
     */
    class UploadedAppsConsumer(private val presenter: MissionPathUploadPresenter) :
        Consumer<Response<UploadedAppResponse>> {
        override fun accept(response: Response<UploadedAppResponse>) {
            if (response.isSuccessful()) {
                if (response.body()!!.code == 1) {
                    if (presenter.view != null) {
                        presenter.view!!.showUploadedApps(response.body()!!.data.tasks)
                    }
                } else {
                    if (presenter.view != null) {
                        presenter.view!!.showUploadFailure(response.body()!!.msg!!)
                    }
                }
            }
            if (presenter.view != null) {
                presenter.view!!.hideLoading()
            }
        }
    }
}
