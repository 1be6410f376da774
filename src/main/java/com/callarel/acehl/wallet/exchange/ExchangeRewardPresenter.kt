/*
 * Backs the redeem screen with three flows: fetching the redeemable items, submitting an exchange
 * for a chosen item, and uploading a QR code image whose returned URL is stored in UserPrefs. The
 * two request flows check connectivity, build their parameters through RequestParam, show loading
 * while the call runs and report to the RedeemView on the main thread. The upload flow skips the
 * connectivity check and the loading indicator. Each subscription is added to the inherited
 * disposables collection.
 */
package com.callarel.acehl.wallet.exchange

import android.content.Context
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.util.NetworkUtil
import com.callarel.acehl.a.d.UserPrefs
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import com.callarel.acehl.util.Toaster
import com.callarel.acehl.wallet.view.RedeemView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ExchangeRewardPresenter(context: Context) : BasePresenter<RedeemView>(context) {

    /**
     * itemType and remarks are nullable and go unchanged into requestExchangeRewardParam, both for
     * the request and for the emptiness check below.
     */
    fun exchangeReward(itemId: String, itemType: String?, accountId: String, remarks: String?) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toaster.showNetworkIssueToast()
            return
        }
        val disposable =
            ApiRetrofit.INSTANCE.API.requestExchangeReward(
                RequestParam.requestExchangeRewardParam(
                    itemId,
                    itemType,
                    accountId,
                    remarks
                ), DeviceUtils.getDeviceInfo(context)
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // The same four arguments rebuild the parameters. If the result is empty,
                    // loading is hidden and the subscription is disposed, so no success or error
                    // callback follows.
                    if (RequestParam.requestExchangeRewardParam(
                            itemId,
                            itemType,
                            accountId,
                            remarks
                        ).isNotEmpty()
                    ) {
                        view?.showLoading()
                    } else {
                        view?.hideLoading()
                        it.dispose()
                    }
                }
                .subscribe({
                    if (it.isSuccessful) {
                        // On service code 1 only a success signal reaches the view. The response
                        // data is not read.
                        if (it.body()!!.code == 1) {
                            view?.hideLoading()
                            view?.showRedeemSuccess()
                        } else {
                            mapError(it.body()?.code!!, it.body()?.msg!!)
                        }
                    }
                    // This runs after every emitted response, so loading is cleared even when the
                    // HTTP call was not successful.
                    view?.hideLoading()
                }, { throwable ->
                    view?.hideLoading()
                    ExceptionUtils.handleException(throwable)
                })
        disposables.add(disposable)
    }

    /**
     * Requests the redeemable card list using only the uid-based parameters. No paging is
     * involved.
     */
    fun loadExchangeItems() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toaster.showNetworkIssueToast()
            return
        }
        val disposable = ApiRetrofit.INSTANCE.API
            .requestRedeemCard(
                RequestParam.requestParamByUid(),
                DeviceUtils.getDeviceInfo(context)
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                if (RequestParam.requestParamByUid().isNotEmpty()) {
                    view?.showLoading()
                } else {
                    view?.hideLoading()
                    it.dispose()
                }
            }
            .subscribe({
                if (it.isSuccessful) {
                    if (it.body()!!.code == 1) {
                        view?.hideLoading()
                        // The whole response body is handed to the view to render the items.
                        view?.showRedeemItem(it.body()!!)
                    } else {
                        mapError(it.body()?.code!!, it.body()?.msg!!)
                    }
                }
                view?.hideLoading()
            }, { throwable ->
                view?.hideLoading()
                ExceptionUtils.handleException(throwable)
            })
        disposables.add(disposable)
    }

    /**
     * This fixes the multipart field name to "file".
     */
    fun uploadQrcode(path: String) = uploadUserBankQrcode("file", path)

    fun uploadUserBankQrcode(fileId: String, path: String) {
        val disposable = ApiRetrofit.INSTANCE.API
            .uploadFile(MultipartBody.Part.createFormData(fileId, File(path).name, File(path).asRequestBody("image/*".toMediaType())))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // An HTTP response that is not successful produces no view call, and no indicator
                // needs clearing.
                if (it.isSuccessful) {
                    if (it.body()!!.code == 1) {
                        // remember the uploaded QR code's url
                        UserPrefs.qrCode = it.body()!!.data.fileUrl
                        // The view is notified only after qrCode has been stored, so it can read
                        // the new URL from UserPrefs.
                        view?.onQrcodeUploaded()
                    } else {
                        // The service code is used when the body carries one. Otherwise the HTTP
                        // status code is used.
                        mapError(it.body()?.code ?: it.code(), it.body()?.msg!!)
                    }
                }
            }, {
                // Upload failures go to ExceptionUtils only. The view is not told.
                ExceptionUtils.handleException(it)
            })
        disposables.add(disposable)
    }

    /**
     * Delegates to ExceptionUtils to map the service code and message to a description string.
     */
    private fun mapError(errorCode : Int, errorMsg : String): String {
        return ExceptionUtils.mapServiceErrorToDescription(errorCode, errorMsg)
    }

}
