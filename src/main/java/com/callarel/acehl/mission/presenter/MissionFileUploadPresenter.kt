/*
 * Presenter for the mission file-upload screen: it reads the device's user apps locally, fetches
 * the source-app list, sends a first task submission and uploads files as multipart parts. Each
 * operation does its work on the io scheduler and switches to the main thread before touching the
 * view, so view callbacks run on the UI thread. The view is always reached through the nullable
 * view property. Network results arrive as Retrofit Response objects: a body code of 1 counts as
 * success, other codes go to handleError, and thrown errors go to ExceptionUtils.
 */
package com.callarel.acehl.mission.presenter

import android.content.Context
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.base.response.AppInfo
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.mission.response.ETaskSubmitData
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.mission.view.MissionFileUploadView
import com.callarel.acehl.mission.response.ETaskFirstSubmitResponse
import com.callarel.acehl.mission.response.SourceAppResponse
import com.callarel.acehl.util.AppListUtils
import com.callarel.acehl.util.NetworkUtil
import com.callarel.acehl.util.Toaster
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Response
import java.io.File
import java.io.IOException
import java.util.ArrayList

class MissionFileUploadPresenter(context: Context) : BasePresenter<MissionFileUploadView?>(context) {
    /**
     * 加载用户已安装的应用
     */
    fun loadInstalledApps(context: Context) {
        // Loading is shown before subscribing, and each of onNext, onError and onComplete hides it
        // again. A normal run therefore hides it twice: once after the list arrives and once on
        // completion.
        if (view != null) {
            view!!.showLoading()
        }

        // 使用 AppListUtils 获取应用列表
        Observable.create(InstalledAppsSource(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<AppInfo>> {
                override fun onSubscribe(d: Disposable) {
                    if (!d.isDisposed) {
                    }
                }

                override fun onNext(appInfoList: List<AppInfo>) {
                    if (view != null) {
                        view!!.hideLoading()
                    }
                    if (view != null) {
                        view!!.showInstalledApps(appInfoList)
                    }
                }

                // Any exception thrown while InstalledAppsSource reads the app list arrives here,
                // because Observable.create routes a throw from subscribe to onError.
                override fun onError(e: Throwable) {
                    if (view != null) {
                        view!!.hideLoading()
                    }
                    if (view != null) {
                        view!!.showError()
                    }
                }

                override fun onComplete() {
                    if (view != null) {
                        view!!.hideLoading()
                    }
                }
            })
    }

    /**
     * 已安装应用的数据源
     */
    private class InstalledAppsSource(
        private val context: Context
    ) : ObservableOnSubscribe<List<AppInfo>> {
        /**
         * Runs on the io thread chosen by subscribeOn and emits at most one list before
         * completing, so the observer's onNext fires no more than once. An empty app list is still
         * emitted as an empty list.
         */
        @Throws(IOException::class)
        override fun subscribe(emitter: ObservableEmitter<List<AppInfo>>) {
            // 使用公共工具类获取已安装应用
            val userApps = AppListUtils.getUserApps(context)
            emitter.onNext(userApps)
            emitter.onComplete()
        }
    }

    /**
     * 首次提交
     */
    fun submitFirst(data: ETaskSubmitData) {
        // doOnSubscribe shows loading at subscription time, before the request can complete.
        // FirstSubmitConsumer or FirstSubmitErrorConsumer hides it once the call finishes.
        ApiRetrofit.INSTANCE.API.requestConfirmInfo(RequestParam.requestETaskSubmitParam(data), DeviceUtils.getDeviceInfo(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view?.showLoading() }
            .subscribe(FirstSubmitConsumer(this), FirstSubmitErrorConsumer(this))
            .let { disposables.add(it) }
    }

    /**
     * 来源app
     */
    fun loadSourceApps() {
        // Sends only the device info. Results reach SourceAppConsumer on a response and
        // SourceAppErrorConsumer on a thrown error, both on the main thread; no loading is shown
        // here, though both consumers hide it.
        ApiRetrofit.INSTANCE.API.requestSourceApps(DeviceUtils.getDeviceInfo(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SourceAppConsumer(this), SourceAppErrorConsumer(this))
            .let { disposables.add(it) }
    }

    /**
     * 上传文件列表
     * @param files 文件列表
     * @param type 上传成功后回传给视图的类型标识
     */
    fun uploadFiles(files: List<File>, type: Int) {
        // 检查网络连接
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // 网络不可用，显示提示
            Toaster.showNetworkIssueToast()
            // Hides any loading indicator already showing and returns before any request body is
            // built, so no upload is attempted while offline.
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
        // Each file becomes one part under the same form field name, in list order. For example,
        // files a.jpg and b.png produce two parts, both named files, with filenames a.jpg and
        // b.png.
        for (file in files) {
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
                        // Only code 1 counts as success. The caller's type value is passed back
                        // unchanged with the data and message, so the view can tell which upload
                        // finished. A non-2xx HTTP status skips both branches and only hides
                        // loading.
                        if (response.body()!!.code == 1) {
                            // 上传成功，显示成功消息
                            if (view != null) {
                                view!!.showUploadResult(
                                    response.body()!!.data, type,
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
                        // Transport failures hide loading before ExceptionUtils handles the
                        // throwable; none of the view's result methods is called.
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
     * 第一次提交
     */
    class FirstSubmitConsumer(private val presenter: MissionFileUploadPresenter) :
        Consumer<Response<ETaskFirstSubmitResponse>> {
        /**
         * A 2xx response with body code 1 shows the server message. Any other 2xx case goes to
         * handleError, falling back to the HTTP status and reason when the body is null; for
         * example, a 204 with no body gives handleError(204, response.message()). A non-2xx status
         * only hides loading.
         */
        override fun accept(response: Response<ETaskFirstSubmitResponse>) {
            if (response.isSuccessful()) {
                if (response.body() != null && response.body()!!.code == 1) {
                    if (presenter.view != null) {
                        presenter.view!!.showSubmitSuccess(
                            response.body()!!.msg!!
                        )
                    }
                } else {
                    presenter.handleError(response.body()?.code ?: response.code(), response.body()?.msg ?: response.message())
                }
            }
            if (presenter.view != null) {
                presenter.view!!.hideLoading()
            }
        }
    }

    /**
     * 第一次提交
     */
    class FirstSubmitErrorConsumer(private val presenter: MissionFileUploadPresenter) :
        Consumer<Throwable?> {
        /**
         * Handles thrown errors such as network failures, hiding loading first so the indicator
         * does not stay up.
         */
        override fun accept(throwable: Throwable?) {
            if (presenter.view != null) {
                presenter.view!!.hideLoading()
            }
            ExceptionUtils.handleException(throwable)
        }
    }

    /**
     * 源应用列表
     */
    class SourceAppConsumer(private val presenter: MissionFileUploadPresenter) :
        Consumer<Response<SourceAppResponse>> {
        /**
         * A 2xx response with body code 1 passes the data to showSourceApps. Any other 2xx body
         * goes to handleError with its own code and message, and loading is hidden afterwards.
         */
        override fun accept(response: Response<SourceAppResponse>) {
            // 请求成功，检查业务逻辑是否成功
            if (response.isSuccessful()) {
                if (response.body() != null && response.body()!!.code == 1) {
                    // 业务逻辑成功，显示结果
                    if (presenter.view != null) {
                        presenter.view!!.showSourceApps(response.body()!!.data)
                    }
                } else {
                    // 业务逻辑失败，显示错误消息
                    presenter.handleError(response.body()?.code!!, response.body()?.msg!!)
                }
            }
            // 隐藏加载状态
            if (presenter.view != null) {
                presenter.view!!.hideLoading()
            }
        }
    }

    /**
     * 源应用列表
     */
    class SourceAppErrorConsumer(private val presenter: MissionFileUploadPresenter) :
        Consumer<Throwable?> {
        /**
         * Same handling as FirstSubmitErrorConsumer: hide loading, then hand the throwable to
         * ExceptionUtils.
         */
        override fun accept(throwable: Throwable?) {
            // 隐藏加载状态
            if (presenter.view != null) {
                presenter.view!!.hideLoading()
            }
            // 网络请求失败，显示错误消息
            ExceptionUtils.handleException(throwable)
        }
    }
}
