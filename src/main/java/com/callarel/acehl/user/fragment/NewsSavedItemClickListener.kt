/*
 * Opens NewsDetailActivity for a tapped saved-news row, looking the row up in the fragment's
 * newsList by adapter position and passing its id, title and subtitle.
 */
package com.callarel.acehl.user.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.callarel.acehl.news.activity.NewsDetailActivity

class NewsSavedItemClickListener(private val fragment: NewsSavedFragment) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // Rows with an empty newsId, such as the end placeholder, open nothing.
        if (fragment.newsList[position].newsId != "") {
            fragment.startActivity(NewsDetailActivity.createIntent(
                    context = fragment.requireContext(),
                    newsId = fragment.newsList[position].newsId,
                    newsTitle = fragment.newsList[position].title,
                    subTitle = fragment.newsList[position].subTitle))
        }
    }
}
