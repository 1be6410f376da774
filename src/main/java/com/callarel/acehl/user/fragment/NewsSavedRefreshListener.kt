/*
 * Handles load-more for the saved-news list: it either asks for the page after lastNewsId or, once
 * the last page is flagged, ends paging.
 */
package com.callarel.acehl.user.fragment

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import kotlinx.android.synthetic.main.fragment_news_saved.*

class NewsSavedRefreshListener(private val fragment: NewsSavedFragment) : OnLoadMoreListener {
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The final page is already shown, so this stops the footer, appends the end placeholder
        // and turns off load-more; that keeps this branch to one run.
        if (fragment.lastPageReached) {
            fragment.hideLoadMore()
            fragment.addPlaceholder()
            fragment.mNewsSavedRefreshLayout.setEnableLoadMore(false)
        } else {
            fragment.collectPresenter?.loadCollectedNews(fragment.lastNewsId, 1)
        }
    }
}
