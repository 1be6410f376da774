/*
 * Declares the app's server endpoints as a Retrofit interface, so that a Retrofit instance can
 * generate the HTTP calls. Each method returns an RxJava 2 Observable, so that instance needs an
 * RxJava 2 call adapter, and no request is sent until something subscribes. Most calls are
 * form-encoded POSTs that carry one "param" field plus a header map from the caller, while a few
 * are GETs or multipart uploads. The Response wrapper keeps the HTTP status visible. Paths that
 * begin with a slash resolve from the host root, and paths without one resolve against the base
 * URL's path.
 */
package com.callarel.acehl.http

import io.reactivex.Observable
import com.callarel.acehl.base.response.BaseResponse
import com.callarel.acehl.community.bean.CommentListBean
import com.callarel.acehl.community.bean.CommunityPageDataBean
import com.callarel.acehl.community.bean.FocusShouldUpdateBean
import com.callarel.acehl.community.bean.FollowUserBean
import com.callarel.acehl.community.bean.HotSearchBean
import com.callarel.acehl.community.bean.PublishCommentBean
import com.callarel.acehl.community.bean.SearchFollowBean
import com.callarel.acehl.community.bean.SearchGetDetailsBean
import com.callarel.acehl.community.bean.SearchGetUserBean
import com.callarel.acehl.community.bean.SuggestionBean
import com.callarel.acehl.community.bean.UserFollowBean
import com.callarel.acehl.invite.response.ApprenticeResponse
import com.callarel.acehl.invite.response.ConsumeResponse
import com.callarel.acehl.invite.response.DoubleRewardResponse
import com.callarel.acehl.invite.response.InviteFriendResponse
import com.callarel.acehl.invite.response.InviteResponse
import com.callarel.acehl.invite.response.OpenBoxResponse
import com.callarel.acehl.invite.response.OpenRewardBoxResponse
import com.callarel.acehl.invite.response.SingleNewsResponse
import com.callarel.acehl.invite.response.SingleVideoResponse
import com.callarel.acehl.mission.response.CarouselResponse
import com.callarel.acehl.mission.response.DailyTaskRewardResponse
import com.callarel.acehl.mission.response.ETaskAuditRecordResponse
import com.callarel.acehl.mission.response.ETaskFirstSubmitResponse
import com.callarel.acehl.mission.response.FollowUpSubmitResponse
import com.callarel.acehl.mission.response.LuckyWheelResponse
import com.callarel.acehl.mission.response.LuckyWheelRewardResponse
import com.callarel.acehl.mission.response.MissionResponse
import com.callarel.acehl.mission.response.SignResponse
import com.callarel.acehl.mission.response.SourceAppResponse
import com.callarel.acehl.mission.response.UploadedAppResponse
import com.callarel.acehl.news.response.NewsBean
import com.callarel.acehl.news.response.NewsCategoryResponse
import com.callarel.acehl.news.response.NewsDetailResponse
import com.callarel.acehl.news.response.NewsResponse
import com.callarel.acehl.news.response.RecommendNewsResponse
import com.callarel.acehl.news.response.RewardResponse
import com.callarel.acehl.splash.response.ActivitiesResponse
import com.callarel.acehl.splash.response.SubmitChannelResponse
import com.callarel.acehl.splash.response.UpdateResponse
import com.callarel.acehl.user.response.AccountGoldResponse
import com.callarel.acehl.user.response.IncomeResponse
import com.callarel.acehl.user.response.MessageResponse
import com.callarel.acehl.user.response.RegisterAreaResponse
import com.callarel.acehl.user.response.UserResponse
import com.callarel.acehl.userDetail.response.UploadFileResponse
import com.callarel.acehl.userDetail.response.UploadMutilFileResponse
import com.callarel.acehl.userDetail.response.VerifyEmailCodeResponse
import com.callarel.acehl.userDetail.response.VerifyEmailResponse
import com.callarel.acehl.video.response.RecommendVideoResponse
import com.callarel.acehl.video.response.VideoCategoryResponse
import com.callarel.acehl.video.response.VideoResponse
import com.callarel.acehl.wallet.response.ExchangeRecordResponse
import com.callarel.acehl.wallet.response.ExchangeRewardResponse
import com.callarel.acehl.wallet.response.RedeemItemResponse
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * 描述: 接口文件
 */
interface Api {

    //动态分享
    @POST("/view/moment/share")
    @FormUrlEncoded
    fun getShare(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<BaseResponse>>

    //发现页搜索页后台提交搜索内容接口
    @POST("/search/getUser")
    @FormUrlEncoded
    fun getSearchUser(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<SearchGetUserBean>>

    //发现页搜索页后台提交搜索内容接口
    @POST("/search/getDetailstype")
    @FormUrlEncoded
    fun getSearchDetailsType(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<SearchGetDetailsBean>>


    // 发现页搜索框提示接口
    @POST("/search/suggestion")
    @FormUrlEncoded
    fun getSuggestion(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<SuggestionBean>>


    // 账号登录
    @POST("/account/signIn")
    @FormUrlEncoded
    fun getAccountLogin(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<UserResponse>>

    //评论发送赞踩接口
    @POST("/momentComment/like")
    @FormUrlEncoded
    fun commentSendLike(@Field("param") param: String,
                        @HeaderMap headers: Map<String,String>): Observable<Response<BaseResponse>>

    //删除评论接口
    @POST("/momentComment/delComment")
    @FormUrlEncoded
    fun deleteComment(@Field("param") param: String,
                      @HeaderMap headers: Map<String,String>): Observable<Response<BaseResponse>>


    // 评论接口
    @POST("/momentComment/list")
    @FormUrlEncoded
    fun getCommentList(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<CommentListBean>>

    // 二级评论
    @POST("/momentComment/secondary/list")
    @FormUrlEncoded
    fun secondaryCommentList(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<CommentListBean>>

    // 发布评论
    @POST("/momentComment/comment")
    @Multipart
    fun publishComment(
        @Part("param") param: String,
        @Part imageParts: MutableList<MultipartBody.Part>? = null,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<PublishCommentBean>>

    //发布二级评论
    @POST("/momentComment/secondary/publish")
    @Multipart
    fun publishSecondaryComment(@Part("param") param: String,
                                @Part imageParts: MutableList<MultipartBody.Part>? = null,
                                @HeaderMap headers: Map<String, String>
    ): Observable<Response<PublishCommentBean>>

    // 是否应该刷新关注数据
    @POST("/moment/follow/update")
    @FormUrlEncoded
    fun getIsFocusShouldUpdate(@Field("param") param: String,
                               @HeaderMap headers: Map<String, String>
    ): Observable<Response<FocusShouldUpdateBean>>

    // 文字tab标签页面
    @POST("/moment/text/load")
    @FormUrlEncoded
    fun requestTextTabData(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<CommunityPageDataBean>>

    // 视频tab标签页面
    @POST("/moment/video/load")
    @FormUrlEncoded
    fun requestVideoTabData(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<CommunityPageDataBean>>

    // 图片tab标签页面
    @POST("/moment/photo/load")
    @FormUrlEncoded
    fun requestPhotoTabData(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<CommunityPageDataBean>>


    // 推荐tab标签页面
    @POST("/moment/load")
    @FormUrlEncoded
    fun requestRecommendTabData(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<CommunityPageDataBean>>

    //社区举报
    @POST("/moment/report")
    @FormUrlEncoded
    fun requestReport(@Field("param") param: String,
                      @HeaderMap headers: Map<String, String>): Observable<Response<BaseResponse>>

    //社区不感兴趣
    @POST("/moment/notInterested")
    @FormUrlEncoded
    fun requestNoInterested(@Field("param") param: String,
                      @HeaderMap headers: Map<String, String>): Observable<Response<BaseResponse>>

    //关注用户
    @POST("/follow/user")
    @FormUrlEncoded
    fun followUser(@Field("param") param: String,
                   @HeaderMap headers: Map<String, String>
    ): Observable<Response<FollowUserBean>>

    //广场点赞
    @POST("/moment/like")
    @FormUrlEncoded
    fun momentForLike(@Field("param") param: String,
                      @HeaderMap headers: Map<String, String>
    ): Observable<Response<BaseResponse>>


    //搜索页热搜内容接口
    @GET("/search/hotSearch")
    fun getHotSearch(): Observable<Response<HotSearchBean>>

    //关注内的搜索接口
    @FormUrlEncoded
    @POST("/follow/search")
    fun searchFollow(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<SearchFollowBean>>

    //获取关注的用户列表
    @FormUrlEncoded
    @POST("/follow/followed/list")
    fun getUserFollowList(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<UserFollowBean>>


    //社区屏蔽用户
    @POST("/moment/block")
    @FormUrlEncoded
    fun requestShield(@Field("param") param: String,
                      @HeaderMap headers: Map<String, String>): Observable<Response<BaseResponse>>

    //用户拉取消息
    @POST("message/list")
    @FormUrlEncoded
    fun requestMessage(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<MessageResponse>>

    //阅读列表
    @POST("/news/list")
    @FormUrlEncoded
    fun requestNews(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<NewsBean>>

    //阅读记录
    @POST("news/userReadLog")
    @FormUrlEncoded
    fun requestNewsHistory(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<NewsBean>>

    //收藏记录
    @POST("news/userCollectLog")
    @FormUrlEncoded
    fun reqeuestNewsCollection(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<NewsBean>>


    //轮播图
    @POST("accountCenter/carousels")
    @FormUrlEncoded
    fun requestLoopImages(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<CarouselResponse>>

    // 设备认证
    @FormUrlEncoded
    @POST("/device/auth")
    fun getDeviceCertification(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<UserResponse>>

    /**
     * Sends a bodiless GET with only the caller's headers, and the reply body is parsed as
     * RegisterAreaResponse. Because the result type is Response, a non-2xx status is still
     * delivered through onNext, with the body left null and the error body available. A transport
     * or parsing failure ends the Observable through onError instead.
     */
    @GET("/app/registerCountry")
    fun getRegisterCountry(
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<RegisterAreaResponse>>

    // 入口页面开启活动接口
    @POST("/aceNews/activity")
    @FormUrlEncoded
    fun requestActivities(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<ActivitiesResponse>>

    // 获取新闻频道
    @GET("/news/category")
    fun getNewsCategory(): Observable<Response<NewsCategoryResponse>>


    // 获取新闻列表
    @POST("/news/load")
    @FormUrlEncoded
    fun getNewsList(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<NewsResponse>>
    // 获取新闻页详情
    @POST("/news/info")
    @FormUrlEncoded
    fun requestNewsInfo(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<NewsDetailResponse>>

    //提交想看的科目
    @POST("news/category/subscribe")
    @FormUrlEncoded
    fun requestSubmitChannel(@Field("param") param: String,
                             @HeaderMap headers: Map<String,String>): Observable<Response<SubmitChannelResponse>>

    //获取视频频道
    @GET("/video/category")
    fun getVideoCategory(
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<VideoCategoryResponse>>

    //获取单个新闻
    @GET("/news/openNewInfo")
    fun requestSingleNews(@HeaderMap headers: Map<String, String>
    ): Observable<Response<SingleNewsResponse>>

    //获取单个视频
    @GET("/video/openVideoInfo")
    fun requestSingleVideo(@HeaderMap headers: Map<String, String>
    ): Observable<Response<SingleVideoResponse>>

    //获取视频列表
    @POST("/video/load")
    @FormUrlEncoded
    fun getVideoList(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<VideoResponse>>

    //收藏新闻
    @POST("/news/collect")
    @FormUrlEncoded
    fun collect(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<BaseResponse>>

    // 获取新闻详情推荐阅读列表
    @POST("/news/read")
    @FormUrlEncoded
    fun getRecommendNewsList(@Field("param") param: String,
                             @HeaderMap headers: Map<String, String>
    ): Observable<Response<RecommendNewsResponse>>

    // 获取视频详情推荐列表
    @POST("/video/read")
    @FormUrlEncoded
    fun getRecommendVideoList(@Field("param") param: String,
                             @HeaderMap headers: Map<String, String>
    ): Observable<Response<RecommendVideoResponse>>

    // 获取订阅新闻
    @POST("news/user/category")
    @FormUrlEncoded
    fun requestSubscribeNewsChannel(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<NewsCategoryResponse>>

    // 获取订阅视频
    @POST("video/user/category")
    @FormUrlEncoded
    fun requestSubscribeVideoChannel(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<VideoCategoryResponse>>

    //视频观看记录
    @POST("video/userReadLog")
    @FormUrlEncoded
    fun requestVideoHistory(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<VideoResponse>>

    //视频收藏记录
    @POST("video/userCollectLog")
    @FormUrlEncoded
    fun requestVideoCollection(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<VideoResponse>>

    //获取奖励
    @POST("/reward/read")
    @FormUrlEncoded
    fun requestReward(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<RewardResponse>>

    // 更新app版本
    @POST("/app/check/version")
    @FormUrlEncoded
    fun requestUpdateVersion(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<UpdateResponse>>

    //激活学徒
    @POST("invite/rank")
    @FormUrlEncoded
    fun requestApprentice(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<ApprenticeResponse>>

    //邀请
    @POST("/invite/info")
    @FormUrlEncoded
    fun requestInvite(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<InviteResponse>>

    //更新用户信息
    @POST("/account/editProfile")
    @FormUrlEncoded
    fun requestUpdateUserInfo(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<UserResponse>>

    //获取金币
    @POST("/account/gold")
    @FormUrlEncoded
    fun requestAccountGold(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<AccountGoldResponse>>

    //获取任务列表
    @POST("/reward/missions/center")
    @FormUrlEncoded
    fun requestMission(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<MissionResponse>>

    //获取签到天数
    @POST("/reward/sign")
    @FormUrlEncoded
    fun requestDailySign(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<SignResponse>>

    //获取宝箱信息
    @POST("/box/open")
    @FormUrlEncoded
    fun requestOpenBox(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<OpenBoxResponse>>

    //开启奖励宝箱
    @POST("/reward/treasures")
    @FormUrlEncoded
    fun requestOpenRewardBox(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<OpenRewardBoxResponse>>

    //获取收益明细
    @POST("account/rewardLog")
    @FormUrlEncoded
    fun requestIncomeRecord(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<IncomeResponse>>

    //开宝箱翻倍
    @POST("/box/double")
    @FormUrlEncoded
    fun requestDoubleReward(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<DoubleRewardResponse>>

    //发送邮箱验证码
    @POST("/app/email/send")
    @FormUrlEncoded
    fun requestVerifyCode(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<VerifyEmailCodeResponse>>

    //邮箱验证
    @POST("/app/email/auth")
    @FormUrlEncoded
    fun requestVerifyEmail(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<VerifyEmailResponse>>

    //消耗宝箱
    @POST("/box/consumer")
    @FormUrlEncoded
    fun requestConsumeBox(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<ConsumeResponse>>

    //内容查重
    @POST("/moment/contentRepeat")
    @FormUrlEncoded
    fun requestContentRepeat(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<BaseResponse>>

    //图片上传
    @POST("/app/uploadImages")
    @Multipart
    fun uploadFiles(@Part file: MutableList<MultipartBody.Part>): Observable<Response<UploadMutilFileResponse>>

    //单个文件上传
    @POST("/app/uploadFile")
    @Multipart
    fun uploadFile(
        @Part file: MultipartBody.Part? = null,
    ): Observable<Response<UploadFileResponse>>

    //幸运转盘信息
    @POST("roulette/item")
    @FormUrlEncoded
    fun requestLuckyWheelData(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<LuckyWheelResponse>>

    //幸运转盘权益
    @POST("roulette/reward")
    @FormUrlEncoded
    fun requestLuckyWheelReward(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<LuckyWheelRewardResponse>>

    //邀请好友
    @POST("/reward/inviteFriend")
    @FormUrlEncoded
    fun requestInviteFriend(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<InviteFriendResponse>>

    //获取需上传的任务列表
    @POST("/extra/task/list")
    @FormUrlEncoded
    fun requestUploadedAppList(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<UploadedAppResponse>>

    //获取审核记录
    @POST("/extra/task/log")
    @FormUrlEncoded
    fun requestAuditRecord(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<ETaskAuditRecordResponse>>

    //获取证实信息
    @POST("/extra/first")
    @FormUrlEncoded
    fun requestConfirmInfo(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<ETaskFirstSubmitResponse>>

    //提交跟进信息
    @POST("/extra/subsequent/save")
    @FormUrlEncoded
    fun requestSubmitFollowUpInfo(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<FollowUpSubmitResponse>>

    //来源app
    @GET("/extra/sourceApp")
    fun requestSourceApps(@HeaderMap headers: Map<String, String>): Observable<Response<SourceAppResponse>>

    //每日任务金币包领奖
    @POST("/reward/missions/goldBag")
    @FormUrlEncoded
    fun requestDailyTaskReward(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<DailyTaskRewardResponse>>

    //金币兑换礼品卡列表
    @POST("/reward/giftCard/list")
    @FormUrlEncoded
    fun requestRedeemCard(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<RedeemItemResponse>>

    //兑换礼品卡记录
    @POST("/reward/giftCard/log")
    @FormUrlEncoded
    fun requestExchangeRecord(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<ExchangeRecordResponse>>

    //兑换礼品卡
    @POST("/reward/giftCard/exchange")
    @FormUrlEncoded
    fun requestExchangeReward(
        @Field("param") param: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<ExchangeRewardResponse>>

}
