// Stand-in for SmartRefreshLayout 1.x: pulling down at the top refreshes,
// pulling up at the end loads more; the listeners fire, and finish calls end the state.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

public interface RefreshLayout {
    ViewGroup getLayout();

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    RefreshLayout setEnableLoadMore(boolean enabled);
}
