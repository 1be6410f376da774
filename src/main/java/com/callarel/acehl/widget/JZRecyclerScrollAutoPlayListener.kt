/*
 * Attached to a RecyclerView, it searches the fully visible rows for a video player each time
 * scrolling settles.
 */
package com.callarel.acehl.widget

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import cn.jzvd.Jzvd
import com.callarel.acehl.R

/**
 * Plays the first wholly visible video of a list once scrolling stops.
 */
class JZRecyclerScrollAutoPlayListener : RecyclerView.OnScrollListener() {

    enum class Tag { TAG_AUTO_PLAY_VIDEO }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) autoPlay(recyclerView, Tag.TAG_AUTO_PLAY_VIDEO)
    }

    fun autoPlay(recyclerView: RecyclerView, tag: Tag) {
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val first = manager.findFirstCompletelyVisibleItemPosition()
        val last = manager.findLastCompletelyVisibleItemPosition()
        // When no row is fully visible the position is -1, so nothing plays.
        if (first < 0) return
        for (position in first..last) {
            // Rows with no player view are skipped.
            val player = manager.findViewByPosition(position)?.findViewById<Jzvd>(R.id.videoView) ?: continue
            if (player.currentState != Jzvd.CURRENT_STATE_PLAYING) player.startVideo()
            // Stops at the first player found, even one already playing, so each call starts at
            // most one video.
            return
        }
    }
}
