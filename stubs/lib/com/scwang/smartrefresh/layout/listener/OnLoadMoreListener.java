// Stand-in for SmartRefreshLayout 1.x: pulling down at the top refreshes,
// pulling up at the end loads more; the listeners fire, and finish calls end the state.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
