/*
 * ViewHolder whose default item view is an empty View on AppHolder.appContext, which must already
 * be set.
 */
package com.callarel.acehl.base.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import com.callarel.acehl.base.AppHolder

open class BaseRvViewHolder<T>(itemView: View = View(AppHolder.appContext)) : RecyclerView.ViewHolder(itemView)
