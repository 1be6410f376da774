/*
 * Runs the invite-reward screen's network calls and passes each result on to RewardView. Each
 * request method builds a Retrofit observable from RequestParam values plus device info, runs it
 * on the IO scheduler and delivers results on the main thread. It then registers the subscription
 * through addDisposable. A doOnSubscribe check runs first: it builds the request parameters again,
 * disposes the subscription when they are empty, and otherwise shows loading. A success handler
 * then branches on HTTP success and on body code 1, while the paired error handler hides loading
 * and passes the Throwable to ExceptionUtils.
 */
package com.callarel.acehl.invite.apprentice

import android.content.Context
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.invite.view.RewardView
import com.callarel.acehl.invite.response.ConsumeResponse
import com.callarel.acehl.invite.response.DoubleRewardResponse
import com.callarel.acehl.invite.response.InviteResponse
import com.callarel.acehl.invite.response.OpenBoxResponse
import com.callarel.acehl.invite.response.SingleNewsResponse
import com.callarel.acehl.invite.response.SingleVideoResponse
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.util.LogUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import retrofit2.Response

class InvitePresenter(context: Context) : BasePresenter<RewardView>(context) {

    /**
     * Every request method below registers its subscription here, in the disposables container
     * inherited from BasePresenter.
     */
    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /**
     * 宝箱开启时长
     */
    fun requestTreasuresTime() {
        // The uid params are built once here for the request and again inside UidCancelCheck.
        // doOnSubscribe sits below subscribeOn, so that check and its showLoading run on the
        // thread that calls this method, not on the IO scheduler.
        addDisposable(ApiRetrofit.INSTANCE.API.requestInvite(RequestParam.requestParamByUid(), DeviceUtils.getDeviceInfo(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(UidCancelCheck(this))
            .subscribe(TreasuresTimeHandler(this), TreasuresErrorHandler(this)))
    }

    /**
     * 领取宝箱奖励
     */
    fun requestConsumeBox(infoId: String) {
        // Consume and double-reward both build their params from infoId with
        // requestDoubleRewardParam, and their subscribe checks have identical bodies.
        addDisposable(ApiRetrofit.INSTANCE.API.requestConsumeBox(RequestParam.requestDoubleRewardParam(infoId), DeviceUtils.getDeviceInfo(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(DoubleRewardCancelCheck(this, infoId))
            .subscribe(ConsumeResponseHandler(this), ConsumeErrorHandler(this)))
    }

    /**
     * 宝箱奖励翻倍
     */
    fun requestDoubleReward(infoId: String) {
        addDisposable(ApiRetrofit.INSTANCE.API.requestDoubleReward(RequestParam.requestDoubleRewardParam(infoId), DeviceUtils.getDeviceInfo(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(DoubleRewardParamCheck(this, infoId))
            .subscribe(DoubleRewardResponseHandler(this), DoubleRewardErrorHandler(this)))
    }

    /**
     * doOnSubscribe hands this the upstream Disposable, hence the cast. Disposing it cancels the
     * subscription at its start. With empty uid params it disposes without touching the view,
     * since no loading has been shown yet.
     */
    class UidCancelCheck(val presenter: InvitePresenter) : Consumer<Any> {
        override fun accept(t: Any) {
            if (RequestParam.requestParamByUid().isEmpty()) {
                (t as Disposable).dispose()
            } else {
                presenter.view?.showLoading()
            }
        }
    }

    class TreasuresTimeHandler(val presenter: InvitePresenter) : Consumer<Any> {
        override fun accept(t: Any) {
            // The cast smart-casts t for the rest of the method. Its generic argument is
            // unchecked, so only a value that is not a Response fails here.
            t as Response<InviteResponse>
            // An unsuccessful HTTP response hides the loading indicator shown on subscribe and is
            // handled as a failed request.
            if (t.isSuccessful) {
                presenter.view?.hideLoading()
                // Code 1 is the only value that leads to showing data in every handler here. Any
                // other code shows the empty state, then forwards the code and message to
                // handleError.
                if (t.body()!!.code == 1) {
                    presenter.view?.showBalance(t.body()!!.data!!.info.treasuresTime)
                } else {
                    presenter.view?.showEmpty()
                    presenter.handleError(t.body()?.code!!, t.body()?.msg!!)
                }
            } else {
                presenter.view?.hideLoading()
                ExceptionUtils.handleException(HttpException(t))
            }
        }
    }

    /**
     * RxJava's lambda observer also routes exceptions thrown inside TreasuresTimeHandler here,
     * such as a failed cast or a null body reaching !!. So loading is hidden on that path as well.
     */
    class TreasuresErrorHandler(val presenter: InvitePresenter) : Consumer<Any> {
        override fun accept(t: Any) {
            presenter.view?.hideLoading()
            ExceptionUtils.handleException(t as Throwable)
        }
    }

    /**
     * Same test as UidCancelCheck, but it also calls hideLoading before disposing.
     */
    class InviteUidCheck(val presenter: InvitePresenter) : Consumer<Any> {
        override fun accept(t: Any) {
            if (RequestParam.requestParamByUid().isEmpty()) {
                presenter.view?.hideLoading()
                (t as Disposable).dispose()
            } else {
                presenter.view?.showLoading()
            }
        }
    }

    class InviteNoticeHandler(val presenter: InvitePresenter) : Consumer<Any> {
        override fun accept(t: Any) {
            t as Response<InviteResponse>
            // An unsuccessful HTTP response falls through with no view call and no loading change.
            if (t.isSuccessful) {
                if (t.body()!!.code == 1) {
                    presenter.view?.showList(t.body()!!.data!!.inviteNotice)
                } else {
                    presenter.handleError(t.body()?.code!!, t.body()?.msg!!)
                }
            }
        }
    }

    /**
     * Kept as a stateless singleton: it holds no presenter because it only passes the Throwable on
     * and never touches the view.
     */
    object InviteErrorHandler : Consumer<Any> {
        override fun accept(t: Any) {
            ExceptionUtils.handleException(t as Throwable)
        }
    }

    /**
     * Same body as InviteErrorHandler and RewardErrorHandler.
     */
    object ExceptionHandler : Consumer<Any> {
        override fun accept(t: Any) {
            ExceptionUtils.handleException(t as Throwable)
        }
    }

    object RewardErrorHandler : Consumer<Any> {
        override fun accept(t: Any) {
            ExceptionUtils.handleException(t as Throwable)
        }
    }

    class SingleNewsHandler(val presenter: InvitePresenter) : Consumer<Any> {
        override fun accept(t: Any) {
            t as Response<SingleNewsResponse>
            // Mirrors InviteNoticeHandler. It logs the body code first, then shows the news on
            // code 1 or forwards code and message to handleError.
            if (t.isSuccessful) {
                LogUtil.log("get single news ---> ${t.body()!!.code}")
                if (t.body()!!.code == 1) {
                    presenter.view?.showNews(t.body()!!.data.news)
                } else {
                    presenter.handleError(t.body()?.code!!, t.body()?.msg!!)
                }
            }
        }
    }

    class SingleVideoHandler(val presenter: InvitePresenter) : Consumer<Any> {
        override fun accept(t: Any) {
            t as Response<SingleVideoResponse>
            if (t.isSuccessful) {
                LogUtil.log("get invite notice ---> ${t.body()!!.code}")
                if (t.body()!!.code == 1) {
                    presenter.view?.showVideo(t.body()!!.data.video)
                } else {
                    presenter.handleError(t.body()?.code!!, t.body()?.msg!!)
                }
            }
        }
    }

    /**
     * Unlike the other checks, it neither shows nor hides loading in either branch. It only
     * disposes when the uid params are empty.
     */
    object RequestParamCancelCheck : Consumer<Any> {
        override fun accept(t: Any) {
            if (RequestParam.requestParamByUid().isEmpty()) {
                (t as Disposable).dispose()
            }
        }
    }

    class OpenBoxHandler(val presenter: InvitePresenter) : Consumer<Any> {
        override fun accept(t: Any) {
            t as Response<OpenBoxResponse>
            if (t.isSuccessful) {
                if (t.body()!!.code == 1) {
                    presenter.view?.showRewardBox(t.body()!!.data)
                } else {
                    presenter.handleError(t.body()?.code!!, t.body()?.msg!!)
                }
            }
            // hideLoading sits outside the branch, so it runs after a code-1 result, another code,
            // or an HTTP failure alike. An HTTP failure otherwise makes no view call.
            presenter.view?.hideLoading()
        }
    }

    class OpenBoxErrorHandler(val presenter: InvitePresenter) : Consumer<Any> {
        override fun accept(t: Any) {
            // Loading is hidden before the Throwable is passed on, matching the other error
            // handlers.
            presenter.view?.hideLoading()
            ExceptionUtils.handleException(t as Throwable)
        }
    }

    /**
     * A code other than 1 shows the server's message, and an HTTP error the failed-request one; a
     * success with null data shows nothing. Loading is hidden in every case.
     */
    class ConsumeResponseHandler(val presenter: InvitePresenter) : Consumer<Any> {
        override fun accept(t: Any) {
            t as Response<ConsumeResponse>
            if (t.isSuccessful) {
                if (t.body()!!.code == 1) {
                    t.body()!!.data?.let {
                        presenter.view?.showConsumeBox(it.info)
                    }
                } else {
                    presenter.handleError(t.body()?.code!!, t.body()?.msg!!)
                }
            } else {
                ExceptionUtils.handleException(HttpException(t))
            }
            // Placed after both branches so the indicator shown by DoubleRewardCancelCheck is
            // cleared whatever the outcome.
            presenter.view?.hideLoading()
        }
    }

    class ConsumeErrorHandler(val presenter: InvitePresenter) : Consumer<Any> {
        override fun accept(t: Any) {
            // Also receives exceptions thrown inside ConsumeResponseHandler, because the lambda
            // observer forwards them to the error consumer.
            presenter.view?.hideLoading()
            ExceptionUtils.handleException(t as Throwable)
        }
    }

    /**
     * A code other than 1 shows the server's message, and an HTTP error the failed-request one.
     * Loading is hidden in every case.
     */
    class DoubleRewardResponseHandler(val presenter: InvitePresenter) : Consumer<Any> {
        override fun accept(t: Any) {
            t as Response<DoubleRewardResponse>
            if (t.isSuccessful) {
                if (t.body()!!.code == 1) {
                    presenter.view?.showDoubleReward(t.body()!!.data)
                } else {
                    presenter.handleError(t.body()?.code!!, t.body()?.msg!!)
                }
            } else {
                ExceptionUtils.handleException(HttpException(t))
            }
            // Runs after both branches, clearing the loading shown by DoubleRewardParamCheck.
            presenter.view?.hideLoading()
        }
    }

    class DoubleRewardErrorHandler(val presenter: InvitePresenter) : Consumer<Any> {
        override fun accept(t: Any) {
            // Also receives exceptions thrown inside DoubleRewardResponseHandler, such as a null
            // body reaching !!.
            presenter.view?.hideLoading()
            ExceptionUtils.handleException(t as Throwable)
        }
    }

    /**
     * param is the infoId, rebuilt into request params only to test for emptiness. Example: if
     * requestDoubleRewardParam(infoId) returns an empty result, loading is hidden and the
     * subscription is disposed at its start.
     */
    class DoubleRewardParamCheck(val presenter: InvitePresenter, val param: String) : Consumer<Any> {
        override fun accept(t: Any) {
            if (RequestParam.requestDoubleRewardParam(param).isEmpty()) {
                presenter.view?.hideLoading()
                (t as Disposable).dispose()
            } else {
                presenter.view?.showLoading()
            }
        }
    }

    /**
     * requestConsumeBox uses this class, and requestDoubleReward uses DoubleRewardParamCheck,
     * whose body is identical.
     */
    class DoubleRewardCancelCheck(val presenter: InvitePresenter, val param: String) : Consumer<Any> {
        override fun accept(t: Any) {
            if (RequestParam.requestDoubleRewardParam(param).isEmpty()) {
                presenter.view?.hideLoading()
                (t as Disposable).dispose()
            } else {
                presenter.view?.showLoading()
            }
        }
    }
}
