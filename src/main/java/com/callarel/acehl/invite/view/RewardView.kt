/*
 * Declares display callbacks for a reward screen. Each callback takes one piece of loaded data,
 * such as the balance, a reward box, a news item or a video, and there are also an empty state and
 * a loading state that an implementation shows and hides.
 */
package com.callarel.acehl.invite.view

import com.callarel.acehl.invite.response.ConsumeBoxInfo
import com.callarel.acehl.invite.response.DoubleRewardData
import com.callarel.acehl.invite.response.RewardBoxData
import com.callarel.acehl.news.response.NewsBean
import com.callarel.acehl.video.response.VideoEntity

interface RewardView {
    fun showBalance(balance: Long)

    fun showRewardBox(rewardBoxData: RewardBoxData)

    fun showConsumeBox(consumeBoxInfo: ConsumeBoxInfo)

    fun showNews(news: NewsBean.NewsBeanEntity)

    fun showVideo(video: VideoEntity)

    fun showList(list: List<String>)

    fun showDoubleReward(doubleRewardData: DoubleRewardData)

    fun showEmpty()

    fun showLoading()

    fun hideLoading()
}
