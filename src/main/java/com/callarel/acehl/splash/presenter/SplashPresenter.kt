/*
 * Holds RxJava callbacks for the channel-selection step, each keeping a SplashPresenter and
 * reporting to its CategoryView. Category loads show news or video categories when the server
 * answers code 1; other codes and thrown errors send the view to the main screen.
 * ChannelCheckCallback, given a Disposable, builds the channel parameter and disposes the
 * Disposable when that parameter is empty. The submit callbacks always end by navigating to main.
 */
package com.callarel.acehl.splash.presenter

import android.content.Context
import com.callarel.acehl.R
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.news.response.NewsCategoryResponse
import com.callarel.acehl.splash.response.SubmitChannelResponse
import com.callarel.acehl.splash.view.CategoryView
import com.callarel.acehl.util.Toaster
import com.callarel.acehl.video.response.VideoCategoryResponse
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import retrofit2.Response

class SplashPresenter(context: Context):BasePresenter<CategoryView>(context) {

    class NewsCategoryCallback(private val presenter: SplashPresenter):Consumer<Response<NewsCategoryResponse>>{
        override fun accept(response: Response<NewsCategoryResponse>) {
            // A response that is not HTTP-successful falls through without any view call, so the
            // screen is left as it is.
            if (response.isSuccessful){
                val newsCategoryResponse = response.body()!!
                when(newsCategoryResponse.code){
                    1->{
                        val data = newsCategoryResponse.data!!
                        // Code 1 with no categories only shows a toast and does not navigate; for
                        // example, data whose categories is null stays on this screen.
                        data.categories?.apply {
                            presenter.view?.showNewsCategories(this)
                        }?:Toaster.showNormalToast(presenter.context.getString(R.string.common_no_data_toast))
                    }
                    else->{
                        // Navigation comes before handleError, so the error is reported after the
                        // view has been told to leave.
                        presenter.view?.navigateToMain()
                        presenter.handleError(newsCategoryResponse.code,newsCategoryResponse.msg!!)
                    }
                }
            }
        }
    }
    class NewsErrorCallback(private val presenter: SplashPresenter):Consumer<Throwable>{
        override fun accept(t: Throwable?) {
            presenter.view?.navigateToMain()
            ExceptionUtils.handleException(t)
        }
    }
    class VideoCategoryCallback(private val presenter: SplashPresenter):Consumer<Response<VideoCategoryResponse>>{
        override fun accept(response: Response<VideoCategoryResponse>) {
            if (response.isSuccessful){
                val videoCategoryResponse = response.body()!!
                when(videoCategoryResponse.code){
                    1->{
                        val data = videoCategoryResponse.data!!
                        data.categories?.apply {
                            presenter.view?.showVideoCategories(this)
                        }?:Toaster.showNormalToast(presenter.context.getString(R.string.common_no_data_toast))
                    }
                    else->{
                        // Unlike the news branch, other codes here only navigate, with no
                        // handleError call.
                        presenter.view?.navigateToMain()
                    }
                }
            }
        }
    }
    class VideoErrorCallback(private val presenter: SplashPresenter):Consumer<Throwable>{
        override fun accept(t: Throwable?) {
            presenter.view?.navigateToMain()
            ExceptionUtils.handleException(t)
        }
    }
    class ChannelCheckCallback(private val presenter: SplashPresenter,private val newsCatIds:String,private val videoCatIds:String):Consumer<Disposable>{
        override fun accept(disposable: Disposable) {
            RequestParam.requestChannelParam(newsCatIds,videoCatIds).apply {
                // Cancel the request when the channel parameter is empty
                if (this.isEmpty()){
                    presenter.view?.navigateToMain()
                    disposable.dispose()
                    return
                }
                presenter.view?.hideLoading()
            }
        }
    }
    class SubmitChannelCallback(private val presenter: SplashPresenter):Consumer<Response<SubmitChannelResponse>>{
        override fun accept(response: Response<SubmitChannelResponse>) {
            if (response.isSuccessful){
                val submitChannelResponse = response.body()!!
                when(submitChannelResponse.code){
                    1->{
                        presenter.view?.onDataError()
                    }
                    else->{
                        presenter.handleError(submitChannelResponse.code,submitChannelResponse.msg!!)
                    }
                }
            }
            // Runs whether or not the response was successful and whatever its code, so every
            // submit result ends on the main screen.
            presenter.view?.navigateToMain()
        }
    }
    class SubmitErrorCallback(private val presenter: SplashPresenter):Consumer<Throwable>{
        override fun accept(t: Throwable?) {
            presenter.view?.navigateToMain()
            ExceptionUtils.handleException(t)
        }
    }
}
