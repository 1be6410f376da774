/*
 * Loads a page of videos for a category and drives the VideoListView2 loading indicators around
 * the request. The type argument selects the mode: 0 uses the refresh indicator and replaces the
 * list, while 1 uses the load-more indicator and appends to it. The request is built from catId,
 * videoId and type, runs on the io scheduler and is handled on the main thread. Unlike the action
 * presenter, it makes no connectivity check before calling.
 */
package com.callarel.acehl.video.channel

import android.content.Context
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.video.view.VideoListView2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class VideoListPresenter(context: Context): BasePresenter<VideoListView2>(context) {

    /**
     * Any type other than 0 shows the load-more indicator. Example: type 0 with an empty video
     * list calls showRefreshing, then hideRefreshing, then showEmptyView.
     */
    fun loadVideoList(catId: Int, videoId: String, type: Int) {
        if (type == 0) {
            view?.showRefreshing()
        } else {
            view?.showLoadingMore()
        }

        val disposable = ApiRetrofit.INSTANCE.API.getVideoList(
            RequestParam.requestVideoListParam(catId, videoId, type),
            DeviceUtils.getDeviceInfo(context)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->

                if (response.isSuccessful) {
                    val result = response.body()
                    if (result!!.code == 1) {
                            if (type == 0) {
                                view?.hideRefreshing()
                            } else if (type == 1) {
                                view?.hideLoadingMore()
                            }

                            // An empty page shows the empty view and skips setVideos and
                            // appendVideos, so the current list is left as it was.
                            if (result.data.videos.isEmpty()) {
                                view?.showEmptyView()
                            } else {
                                view?.hideEmptyView()

                                if (type == 0) {
                                    view?.setVideos(result.data)
                                } else if (type == 1) {
                                    view?.appendVideos(result.data)
                                }
                            }
                        } else {
                            if (type == 0) {
                                view?.hideRefreshing()
                            } else if (type == 1) {
                                view?.hideLoadingMore()
                            }
                            handleError(result.code, result.msg!!)
                        }

                } else {
                    // An HTTP failure hides the matching indicator and shows the empty view
                    // without calling handleError.
                    if (type == 0) {
                        view?.hideRefreshing()
                    } else if (type == 1) {
                        view?.hideLoadingMore()
                    }

                    view?.showEmptyView()

                }
            }, { error ->
                view?.hideRefreshing()
                // The type is not checked on a thrown error, so both indicators are hidden before
                // the exception is handled.
                view?.hideLoadingMore()
                ExceptionUtils.handleException(error)
            })

        disposables.add(disposable)
    }

}
