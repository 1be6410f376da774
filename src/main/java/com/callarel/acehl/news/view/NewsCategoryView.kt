/*
 * Callbacks a category presenter drives: first display or replacement of categories, plus a
 * loading indicator.
 */
package com.callarel.acehl.news.view

import com.callarel.acehl.news.response.NewsCategoryEntity

interface NewsCategoryView {
    fun showCategories(categoryList: List<NewsCategoryEntity>)

    fun replaceCategories(categoryList: List<NewsCategoryEntity>)

    fun showLoading()

    fun hideLoading()
}
