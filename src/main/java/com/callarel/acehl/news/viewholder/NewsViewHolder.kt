/*
 * Binds NewsEntity rows through BaseRvViewHolder with no added behaviour.
 */
package com.callarel.acehl.news.viewholder

import com.callarel.acehl.base.viewholder.BaseRvViewHolder
import com.callarel.acehl.news.response.NewsEntity

class NewsViewHolder : BaseRvViewHolder<NewsEntity>()
