package com.callarel.acehl.widget

import android.content.Context
import android.util.AttributeSet
import cn.jzvd.JzvdStd

/**
 * The player of a video card.
 */
class VideoView(context: Context, attrs: AttributeSet?) : JzvdStd(context, attrs)
