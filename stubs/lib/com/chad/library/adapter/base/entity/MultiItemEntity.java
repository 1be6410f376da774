// Stand-in for BaseRecyclerViewAdapterHelper: a row that tells its view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
