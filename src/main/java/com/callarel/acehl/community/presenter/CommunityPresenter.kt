/*
 * Fetches the community feed tabs and runs per-moment actions against the API, passing results to
 * the attached view. Every request follows one pattern. The params and device info are built, the
 * Retrofit call runs on the io scheduler and is observed on the main thread, and doOnSubscribe
 * either shows loading or disposes the chain when the params are empty. The response then needs
 * HTTP success and a body code of 1 before the view is called. The companion loaders hand a tab's
 * moments to addMoments, and loadTab replaces the list through setMoments. The three nested
 * Consumer classes split a paged load into start, data and error steps that share one presenter,
 * and each subscription made here is added to the presenter's disposables.
 */
package com.callarel.acehl.community.presenter

import android.content.Context
import android.widget.Toast
import com.callarel.acehl.R
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.community.view.CommunityView
import com.callarel.acehl.community.bean.CommunityPageDataBean
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.util.LogUtil
import com.callarel.acehl.util.Toaster
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/**
 * Every view call goes through ?., so when view is null the result or loading change is skipped
 * instead of throwing.
 */
class CommunityPresenter(context: Context) : BasePresenter<CommunityView>(context) {
    // The pages ask for their first page on the presenter itself.
    fun loadRecommend() = loadRecommend(this)
    fun loadPhoto() = loadPhoto(this)
    fun loadText() = loadText(this)
    fun loadVideo() = loadVideo(this)

    companion object {
        @JvmStatic
        fun loadRecommend(presenter: CommunityPresenter) {
            // All four tab requests here and in loadTab are built from the same
            // requestRecommendTabDataParam(null) params; only the endpoint differs.
            val dis = ApiRetrofit.INSTANCE.API.requestRecommendTabData(RequestParam.requestRecommendTabDataParam(null),DeviceUtils.getDeviceInfo(presenter.context))
                  .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        // The params are built again with the same null id to decide the start. If
                        // they are empty, loading is hidden and the subscription is disposed, so
                        // no response reaches the lambdas below. Otherwise the loading indicator
                        // is shown.
                        if (RequestParam.requestRecommendTabDataParam(null).isEmpty()) {
                            presenter.view?.hideLoading()
                            it.dispose()
                        } else {
                            presenter.view?.showLoading()
                        }
                    }
                    .subscribe(
                            {
                                // isSuccessful is Retrofit's HTTP 2xx check, and a body code of 1
                                // is the API's own success flag. If the body is null, the !!
                                // throws and RxJava passes that to the error lambda below.
                                if (it.isSuccessful) {
                                    if (it.body()!!.code == 1) {
                                        presenter.view?.addMoments(it.body()!!.data.moment)
                                    } else {
                                        presenter.handleError(it.body()?.code!!, it.body()?.msg!!)
                                        // Loading also ends here on the failure paths; on
                                        // success the view receives addMoments instead.
                                        presenter.view?.hideLoading()
                                    }
                                } else {
                                    // For a non-2xx response, message() is the HTTP status
                                    // message, shown as a plain toast.
                                    Toaster.showNormalToast(it.message())
                                    presenter.view?.hideLoading()
                                }
                                // This call runs after every branch above, and on the success path
                                // it is the only one that ends loading after addMoments.
                                presenter.view?.hideLoading()
                            }, {
                        // Network failures and anything thrown in the success lambda end loading
                        // and are passed to ExceptionUtils.
                        presenter.view?.hideLoading()
                        ExceptionUtils.handleException(it)
                    })

            // The subscription is kept in the presenter's disposables so it can be disposed
            // together with the presenter's other requests.
            presenter.disposables.add(dis)
        }

        @JvmStatic
        fun loadPhoto(presenter: CommunityPresenter) {
            // This is the photo tab. It follows the same flow as loadRecommend, with
            // requestPhotoTabData as the endpoint.
            val dis = ApiRetrofit.INSTANCE.API.requestPhotoTabData(RequestParam.requestRecommendTabDataParam(null),DeviceUtils.getDeviceInfo(presenter.context))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        if (RequestParam.requestRecommendTabDataParam(null).isEmpty()) {
                            presenter.view?.hideLoading()
                            it.dispose()
                        } else {
                            presenter.view?.showLoading()
                        }
                    }
                    .subscribe(
                            {
                                if (it.isSuccessful) {
                                    if (it.body()!!.code == 1) {
                                        presenter.view?.addMoments(it.body()!!.data.moment)
                                    } else {
                                        presenter.handleError(it.body()?.code!!, it.body()?.msg!!)
                                        presenter.view?.hideLoading()
                                    }
                                } else {
                                    Toaster.showNormalToast(it.message())
                                    presenter.view?.hideLoading()
                                }
                                presenter.view?.hideLoading()
                            }, {
                        presenter.view?.hideLoading()
                        ExceptionUtils.handleException(it)
                    })

            presenter.disposables.add(dis)
        }

        @JvmStatic
        fun loadText(presenter: CommunityPresenter) {
            // This is the text tab. The flow matches loadRecommend, and it also logs the page's
            // isLast flag.
            val dis = ApiRetrofit.INSTANCE.API.requestTextTabData(RequestParam.requestRecommendTabDataParam(null),DeviceUtils.getDeviceInfo(presenter.context))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        if (RequestParam.requestRecommendTabDataParam(null).isEmpty()) {
                            presenter.view?.hideLoading()
                            it.dispose()
                        } else {
                            presenter.view?.showLoading()
                        }
                    }
                    .subscribe(
                            {
                                if (it.isSuccessful) {
                                    if (it.body()!!.code == 1) {
                                        // isLast is only logged here; this loader never shows the
                                        // no-more-data toast.
                                        LogUtil.log("get TextData list success, isLast: ${it.body()!!.data.isLast}")
                                        presenter.view?.addMoments(it.body()!!.data.moment)
                                    } else {
                                        presenter.handleError(it.body()?.code!!, it.body()?.msg!!)
                                        presenter.view?.hideLoading()
                                    }
                                } else {
                                    Toaster.showNormalToast(it.message())
                                    presenter.view?.hideLoading()
                                }
                                presenter.view?.hideLoading()
                            }, {
                        presenter.view?.hideLoading()
                        ExceptionUtils.handleException(it)
                    })

            presenter.disposables.add(dis)
        }

        @JvmStatic
        fun loadVideo(presenter: CommunityPresenter) {
            // This is the video tab. It uses the same flow as loadText, with requestVideoTabData
            // as the endpoint.
            val dis = ApiRetrofit.INSTANCE.API.requestVideoTabData(RequestParam.requestRecommendTabDataParam(null),DeviceUtils.getDeviceInfo(presenter.context))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        if (RequestParam.requestRecommendTabDataParam(null).isEmpty()) {
                            presenter.view?.hideLoading()
                            it.dispose()
                        } else {
                            presenter.view?.showLoading()
                        }
                    }
                    .subscribe(
                            {
                                if (it.isSuccessful) {
                                    if (it.body()!!.code == 1) {
                                        LogUtil.log("get VideoData list success, isLast: ${it.body()!!.data.isLast}")
                                        presenter.view?.addMoments(it.body()!!.data.moment)
                                    } else {
                                        presenter.handleError(it.body()?.code!!, it.body()?.msg!!)
                                        presenter.view?.hideLoading()
                                    }
                                } else {
                                    Toaster.showNormalToast(it.message())
                                    presenter.view?.hideLoading()
                                }
                                presenter.view?.hideLoading()
                            }, {
                        presenter.view?.hideLoading()
                        ExceptionUtils.handleException(it)
                    })

            presenter.disposables.add(dis)
        }

        @JvmStatic
        fun showNoMoreData(isNoMoreData: Boolean) {
            // Only a true flag shows the toast; false does nothing. LoadDataConsumer calls this
            // with each page's isLast value.
            if (isNoMoreData) Toaster.showNormalToast(R.string.common_no_more_data)
        }
    }

    /**
     * loadTab refreshes one tab chosen by number and replaces the view's list instead of adding to
     * it.
     */
    fun loadTab(tab: Int) {
        // The mapping is 1 recommend, 2 video, 3 photo, 4 text. Note that it does not follow the
        // order of the companion loaders. Any other number yields null, and the ?. calls then skip
        // the whole chain.
        val dis = when (tab) {
            1 -> ApiRetrofit.INSTANCE.API.requestRecommendTabData(RequestParam.requestRecommendTabDataParam(null),DeviceUtils.getDeviceInfo(context))
            2 -> ApiRetrofit.INSTANCE.API.requestVideoTabData(RequestParam.requestRecommendTabDataParam(null),DeviceUtils.getDeviceInfo(context))
            3 -> ApiRetrofit.INSTANCE.API.requestPhotoTabData(RequestParam.requestRecommendTabDataParam(null),DeviceUtils.getDeviceInfo(context))
            4 -> ApiRetrofit.INSTANCE.API.requestTextTabData(RequestParam.requestRecommendTabDataParam(null),DeviceUtils.getDeviceInfo(context))
            else -> null
        }?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doOnSubscribe {
                    // This is the same empty-params check as the companion loaders: an empty build
                    // hides loading and disposes the chain before any response.
                    if (RequestParam.requestRecommendTabDataParam(null).isEmpty()) {
                        view?.hideLoading()
                        it.dispose()
                    } else {
                        view?.showLoading()
                    }
                }
                ?.subscribe(
                        {
                            if (it.isSuccessful) {
                                if (it.body()!!.code == 1) {
                                    LogUtil.log("refresh success, isLast: ${it.body()!!.data.isLast}")
                                    // A refresh replaces the list through setMoments, whereas
                                    // the per-tab loaders use addMoments and end the loading
                                    // twice on failure.
                                    view?.setMoments(it.body()!!.data.moment)
                                } else {
                                    // A body code other than 1 goes to handleError with the
                                    // server's code and msg. A null body makes the !! throw into
                                    // the error lambda instead.
                                    handleError(it.body()?.code!!, it.body()?.msg!!)
                                }
                            } else {
                                Toaster.showNormalToast(it.message())
                            }
                            // Loading ends here exactly once for success, a non-1 code and a
                            // non-2xx response.
                            view?.hideLoading()
                        }, {
                    view?.hideLoading()
                    ExceptionUtils.handleException(it)
                })

        // For a tab outside 1 to 4, dis is null, so this !! throws after no request was made.
        disposables.add(dis!!)
    }

    // tag: "1" not interested, "2" report, "3" shield, "4" duplicate content
    fun performAction(tag: String, id: String?, value: Int?, reportType: Int?, reportContent: String?) {
        // For tag "2", reportType and reportContent must be non-null, because the !! throws before
        // any request is built. The other tags send only id, through the same params builder the
        // tab loaders use.
        val dis = when(tag){
            "1" -> ApiRetrofit.INSTANCE.API.requestNoInterested(RequestParam.requestRecommendTabDataParam(id),DeviceUtils.getDeviceInfo(context))
            "2" -> ApiRetrofit.INSTANCE.API.requestReport(RequestParam.requestReportParam(id,reportType!!,reportContent!!),DeviceUtils.getDeviceInfo(context))
            "3" -> ApiRetrofit.INSTANCE.API.requestShield(RequestParam.requestRecommendTabDataParam(id),DeviceUtils.getDeviceInfo(context))
            "4" -> ApiRetrofit.INSTANCE.API.requestContentRepeat(RequestParam.requestRecommendTabDataParam(id),DeviceUtils.getDeviceInfo(context))
            else -> null
        }?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doOnSubscribe {
                    // The empty check uses the same params the request was built from, chosen by
                    // tag. Unlike the loaders, no loading indicator is shown or hidden.
                    when (tag) {
                        "1","3","4" ->{
                            if (RequestParam.requestRecommendTabDataParam(id).isEmpty()) {
                                it.dispose()
                            }
                        }
                        "2" ->{
                            if (RequestParam.requestReportParam(id,reportType!!,reportContent!!).isEmpty()){
                                it.dispose()
                            }
                        }
                    }
                }
                ?.subscribe(
                        {
                            // A non-2xx response is dropped without a toast or callback, so the
                            // view hears nothing.
                            if (it.isSuccessful) {
                                // On success, the server's msg is shown as a short toast, and id
                                // and value are handed back to the view unchanged through
                                // onActionSuccess.
                                if (it.body() != null && it.body()!!.code == 1) {
                                    Toast.makeText(context, it.body()!!.msg, Toast.LENGTH_SHORT).show()
                                    view?.onActionSuccess(id, value)
                                } else {
                                    handleError(it.body()?.code!!, it.body()?.msg!!)
                                }
                            }
                        }, {
                    ExceptionUtils.handleException(it)
                })

        // An unknown tag leaves dis null and subscribes nothing, so there is nothing to add.
        if (dis != null) disposables.add(dis)
    }

    /**
     * likeMoment sends a like request built from index and momentId, and on success it does not
     * notify the view.
     */
    fun likeMoment(index: Int, momentId: String?) {
        val dis = ApiRetrofit.INSTANCE
                .API
                .momentForLike(RequestParam.requestForLikeParam(index, momentId), DeviceUtils.getDeviceInfo(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Params that build empty dispose the chain at subscription, so no request
                    // result is handled.
                    if (RequestParam.requestForLikeParam(index, momentId).isEmpty()) it.dispose()
                }
                .subscribe(
                        {
                            // Only a 2xx response is examined, and any other status is ignored.
                            if (it.isSuccessful) {
                                if (it.body() == null || it.body()!!.code != 1) {
                                    // Here a null body does not throw. If it is null, the HTTP
                                    // status code and message are passed to handleError in place
                                    // of the body's code and msg.
                                    handleError(it.body()?.code ?: it.code(), it.body()?.msg ?: it.message())
                                }
                            }
                        }, {
                    ExceptionUtils.handleException(it)
                })
        disposables.add(dis)
    }

    /**
     * LoadDataConsumer handles one page of a paged load. It accepts Any and casts it to Response,
     * so a value of another type throws ClassCastException. The generic type CommunityPageDataBean
     * is not checked at runtime.
     */
    class LoadDataConsumer(private val presenter: CommunityPresenter) : Consumer<Any> {
        override fun accept(t: Any) {
            (t as Response<CommunityPageDataBean>)
            // The result is judged the same way as in the loaders: HTTP 2xx first, then a body
            // code of 1.
            if (t.isSuccessful) {
                if (t.body()!!.code == 1) {
                    LogUtil.log("load success, isLast: ${t.body()!!.data.isLast}")
                    showNoMoreData(t.body()!!.data.isLast)
                    // The moments of every page are appended, the last one's too; a response
                    // marked last also shows the no-more-data toast.
                    if (t.body()!!.data.moment.isNotEmpty()) presenter.view?.appendMoments(t.body()!!.data.moment)
                } else {
                    // A non-1 code goes to handleError, and the moments are not appended.
                    presenter.handleError(t.body()?.code!!, t.body()?.msg!!)
                }
            } else {
                // A non-2xx page shows the HTTP status message, and the list is left unchanged.
                Toaster.showNormalToast(t.message())
            }
            // This is reached on every normal path. If a !! above throws, RxJava routes it to the
            // error consumer, and LoadErrorConsumer also calls stopLoadMore. hideLoading ends the
            // loading that LoadingStartConsumer showed.
            presenter.view?.stopLoadMore()
            presenter.view?.hideLoading()
        }

    }

    /**
     * LoadErrorConsumer is the error half of a paged load. It stops load-more and loading just as
     * LoadDataConsumer does, then casts the value to Throwable for ExceptionUtils.
     */
    class LoadErrorConsumer(private val presenter: CommunityPresenter) : Consumer<Any> {
        override fun accept(t: Any) {
            presenter.view?.stopLoadMore()
            presenter.view?.hideLoading()
            ExceptionUtils.handleException(t as Throwable)
        }

    }

    /**
     * LoadingStartConsumer runs the start check for a paged load on params built from id, not from
     * null. The value must be the Disposable that doOnSubscribe passes, because the cast on the
     * next line throws otherwise.
     */
    class LoadingStartConsumer(private val presenter: CommunityPresenter, private val id: String?) : Consumer<Any> {
        override fun accept(t: Any) {
            t as Disposable
            // An empty params build hides loading and disposes the subscription, so
            // LoadDataConsumer never runs. Otherwise loading is shown, and one of the two other
            // consumers later hides it.
            if (RequestParam.requestRecommendTabDataParam(id).isEmpty()) {
                presenter.view?.hideLoading()
                t.dispose()
            } else presenter.view?.showLoading()
        }

    }
}
