/*
 * Callbacks for a screen that receives video and news category lists, hides loading, moves to main
 * or reports a data error.
 */
package com.callarel.acehl.splash.view

import com.callarel.acehl.news.response.NewsCategoryEntity
import com.callarel.acehl.video.response.VideoCategoryEntity

interface CategoryView {
    fun showVideoCategories(data: List<VideoCategoryEntity>)
    fun showNewsCategories(data: List<NewsCategoryEntity>)
    fun hideLoading()
    fun navigateToMain()
    fun onDataError()
}
