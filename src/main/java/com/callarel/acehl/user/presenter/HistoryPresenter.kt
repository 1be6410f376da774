/*
 * Supplies the RxJava callbacks that drive a VideoHistoryView through one video-history request:
 * the subscribe consumer shows the loading indicator or skips the request, then the response or
 * error consumer hides the indicator and renders the result. Each consumer holds a
 * HistoryPresenter and calls its nullable view, skipping any call when view is null, and the type
 * field picks refresh or load more.
 */
package com.callarel.acehl.user.presenter

import android.content.Context
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.user.listener.VideoHistoryView
import com.callarel.acehl.video.response.VideoResponse
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import retrofit2.Response

class HistoryPresenter(context: Context) : BasePresenter<VideoHistoryView>(context) {
    /**
     * Action for doOnSubscribe. t is cast to Disposable, so passing anything else throws
     * ClassCastException. type 0 shows or hides the refresh spinner, 1 the load-more one.
     */
    internal class OnSubscribeConsumer<T> (private val presenter: HistoryPresenter, private val videoId: String, private val type: Int = 0) : Consumer<T> {
        // 0 = refresh, 1 = load more
        override fun accept(t: T) {
            val disposable = t as Disposable
            // The parameters are rebuilt from videoId; if they come out empty, the indicator is
            // hidden and the subscription disposed before anything is shown, cancelling the
            // request.
            if (RequestParam.requestVideoHistoryParam(videoId).isEmpty()) {
                if (type == 0) {
                    presenter.view?.hideRefreshLoading()
                } else {
                    presenter.view?.hideLoadMoreLoading()
                }
                disposable.dispose()
                return
            }
            // Any nonzero type counts as load more here, so type 2 shows the load-more spinner.
            if (type == 0) {
                presenter.view?.showRefreshLoading()
            } else {
                presenter.view?.showLoadMoreLoading()
            }
        }

    }

    /**
     * Response handler. type 0 sends results to showVideos, 1 to
     * appendVideos.
     */
    internal class OnResponseConsumer<T> (private val presenter: HistoryPresenter, private val type: Int = 0) : Consumer<T> {
        // 0 = refresh, 1 = load more
        override fun accept(t: T) {
            // Generics are erased, so this cast checks only Response; the body type is checked
            // only when its fields are read.
            val response = t as Response<VideoResponse>
            if (response.isSuccessful) {
                // Code 1 means success; the !! requires a body on every successful status.
                if (response.body()!!.code == 1) {
                    when (type) {
                        0 -> presenter.view?.hideRefreshLoading()
                        1 -> presenter.view?.hideLoadMoreLoading()
                    }
                    if (response.body()!!.data.videos.isEmpty()) {
                        presenter.view?.showEmptyView()
                    } else {
                        presenter.view?.hideEmptyView()
                        // There is no else branch, so a type other than 0 or 1 toggles the empty
                        // view but delivers no videos.
                        when (type) {
                            0 -> presenter.view?.showVideos(
                                response.body()!!.data
                            )
                            1 -> presenter.view?.appendVideos(
                                response.body()!!.data
                            )
                        }
                    }
                } else {
                    // Other codes pass the body's code and msg to the inherited handleError.
                    presenter.handleError(response.body()?.code!!, response.body()?.msg!!)
                }
            } else {
                when (type) {
                    0 -> presenter.view?.hideRefreshLoading()
                    1 -> presenter.view?.hideLoadMoreLoading()
                }
                presenter.view?.showEmptyView()
            }
            // Runs after every branch, so both indicators end hidden whatever the type.
            presenter.view?.hideLoadMoreLoading()
            presenter.view?.hideRefreshLoading()
        }
    }

    internal class OnErrorConsumer<T>(private val presenter: HistoryPresenter) : Consumer<T> {
        override fun accept(t: T) {
            presenter.view?.hideRefreshLoading()
            presenter.view?.hideLoadMoreLoading()
            ExceptionUtils.handleException(t as Throwable)
        }
    }
}
