package com.callarel.acehl.user.presenter

import android.content.Context
import com.callarel.acehl.a.a.ApiResults
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.user.listener.UserInfoListener
import com.callarel.acehl.user.response.AccountGoldResponse
import com.callarel.acehl.user.response.RegisterAreaResponse
import com.callarel.acehl.user.response.UserResponse
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.util.LogUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import retrofit2.Response

class UserPresenter(context: Context) : BasePresenter<UserInfoListener>(context) {

    /**
     * With silentReload true, the subscribe step shows no loading and never disposes, so the
     * request still runs even when the uid parameters are empty.
     */
    fun loadMessage(silentReload: Boolean) {
        val apiService = ApiRetrofit.INSTANCE.API
        val disposable = apiService.requestMessage(
            RequestParam.requestParamByUid(),
            DeviceUtils.getDeviceInfo(context)
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposable ->
                // Without a user id the request is cancelled right away
                if (RequestParam.requestParamByUid().isEmpty()) {
                    if (!silentReload) {
                        view?.hideLoading()
                        disposable.dispose()
                        return@doOnSubscribe
                    }
                } else {
                    if (!silentReload) {
                        view?.showLoading()
                    }
                }
            }
            .subscribe({ request ->
                if (request.isSuccessful) {
                    // Code 1 shows the messages; any other code goes to handleError, which needs
                    // both code and msg to be non-null.
                    val code = request.body()!!.code
                    val msg = request.body()!!.msg
                    if (code == 1) {
                        view?.hideLoading()
                        view?.showMessages(request.body()!!.data)
                    } else {
                        handleError(code!!, msg!!)
                    }
                }
                // Runs after every response, successful or not, so the loading indicator is
                // always hidden.
                view?.hideLoading()
            }, { e ->
                view?.hideLoading()
                ExceptionUtils.handleException(e)
                LogUtil.logError("error ----------> $e")

            })
        disposables.add(disposable)
    }

    /**
     * 登录
     */
    fun login(account: String) {
        ApiRetrofit.INSTANCE.API.getAccountLogin(RequestParam.requestLoginParam(context, account), DeviceUtils.getDeviceInfo(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(LoginConsumer(this, account))
            .subscribe(UserInfoConsumer(this), LoadingErrorConsumer(this))
            .let { disposables.add(it) }
    }

    /**
     * 金币余额
     */
    fun loadBalance() {
        ApiRetrofit.INSTANCE.API.requestAccountGold(RequestParam.requestParamByUid(), DeviceUtils.getDeviceInfo(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(SubscribeStartConsumer(this))
            .subscribe(AccountGoldConsumer(this), ErrorConsumer(this))
            .let { disposables.add(it) }
    }

    /**
     * 注册地区
     */
    fun loadCountries() {
        ApiRetrofit.INSTANCE.API.getRegisterCountry(DeviceUtils.getDeviceInfo(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RegisterAreaConsumer(this), ErrorHideConsumer(this))
            .let { disposables.add(it) }
    }

    /**
     * Casts the untyped value to Response<UserResponse>; any other type throws ClassCastException.
     * hideLoading runs whatever the HTTP status or code.
     */
    private class UserInfoConsumer(presenter: UserPresenter) : Consumer<Any> {
        private val presenter: UserPresenter
        @Throws(Exception::class)
        override fun accept(userResponse: Any) {
            if ((userResponse as Response<UserResponse>).isSuccessful) {
                if (userResponse.body()!!.code == 1) {
                    presenter.view?.showUserInfo(userResponse.body()!!.data!!.userInfo)
                } else {
                    presenter.handleError(userResponse.body()!!.code, userResponse.body()!!.msg!!)
                }
            }
            presenter.view?.hideLoading()
        }

        init {
            this.presenter = presenter
        }
    }

    /**
     * Calls hideLoading before handling the exception, so the view continues even when the request
     * fails.
     */
    private class ErrorHideConsumer(presenter: UserPresenter) : Consumer<Throwable?> {
        private val presenter: UserPresenter
        @Throws(Exception::class)
        override fun accept(throwable: Throwable?) {
            presenter.view?.hideLoading()
            ExceptionUtils.handleException(throwable)
        }

        init {
            this.presenter = presenter
        }
    }

    /**
     * Does the same as ErrorHideConsumer: hideLoading first, then exception handling.
     */
    private class LoadingErrorConsumer(presenter: UserPresenter) : Consumer<Throwable?> {
        private val presenter: UserPresenter

        @Throws(Exception::class)
        override fun accept(throwable: Throwable?) {
            presenter.view?.hideLoading()
            ExceptionUtils.handleException(throwable)
        }

        init {
            this.presenter = presenter
        }
    }

    /**
     * A subscribe hook like the one in loadMessage but with no silent mode. An empty uid parameter
     * set disposes the request and hides the loading indicator.
     */
    private class SubscribeStartConsumer(presenter: UserPresenter) : Consumer<Any> {
        private val presenter: UserPresenter

        // Cancels the request when no user id is available
        @Throws(Exception::class)
        override fun accept(disposable: Any) {
            if (RequestParam.requestParamByUid().isEmpty()) {
                presenter.view?.hideLoading()
                (disposable as Disposable).dispose()
                return
            } else {
                presenter.view?.showLoading()
            }
        }

        init {
            this.presenter = presenter
        }
    }

    private class ErrorConsumer(presenter: UserPresenter) : Consumer<Throwable?> {
        private val presenter: UserPresenter

        @Throws(Exception::class)
        override fun accept(throwable: Throwable?) {
            presenter.view?.hideLoading()
            ExceptionUtils.handleException(throwable)
        }

        init {
            this.presenter = presenter
        }
    }

    /**
     * A subscribe hook for login. If no parameters can be built from the context and account, the
     * request is disposed and hideLoading runs instead of the loading indicator.
     */
    private class LoginConsumer(
        presenter: UserPresenter,
        account: String
    ) : Consumer<Any> {

        private val presenter: UserPresenter
        private val account: String

        // Cancels the login request when its parameters cannot be built
        @Throws(Exception::class)
        override fun accept(disposable: Any) {
            if (RequestParam.requestLoginParam(presenter.context, account).isEmpty()) {
                presenter.view?.hideLoading()
                (disposable as Disposable).dispose()
                return
            } else {
                presenter.view?.showLoading()
            }
        }

        init {
            this.presenter = presenter
            this.account = account
        }
    }


    private class AccountGoldConsumer(private val presenter: UserPresenter) :
        Consumer<Any> {
        @Throws(Exception::class)
        override fun accept(responseResponse: Any) {
            val response =
                responseResponse as Response<AccountGoldResponse>
            if (response.isSuccessful) {
                // The balance is shown only when a body is present and its code is 1.
                if (response.body() != null && response.body()!!.code == 1) {
                    presenter.view?.showBalance(response.body()!!.data)
                } else if (response.body() != null) {
                    presenter.handleError(response.body()!!.code, response.body()!!.msg!!)
                }
            }
            // Hides the loading indicator after every response, whatever the outcome.
            presenter.view?.hideLoading()
        }
    }


    private class RegisterAreaConsumer(private val presenter: UserPresenter) :
        Consumer<Any> {
        @Throws(Exception::class)
        override fun accept(responseResponse: Any) {
            val response =
                responseResponse as Response<RegisterAreaResponse>
            if (response.isSuccessful) {
                if (response.body() != null && response.body()!!.code == 1) {
                    // The country list goes out on the default EventBus as CountryListState
                    // instead of through the view; any other code is dropped without calling
                    // handleError.
                    val area = response.body()!!.data.country
                    EventBus.getDefault().post(ApiResults.CountryListState(area))
                }
            }
            presenter.view?.hideLoading()
        }
    }
}
