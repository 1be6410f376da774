// Part of the backend stand-in: videos and their recommendations.
package com.callarel.acehl.server

import com.callarel.acehl.server.Backend.fail
import com.callarel.acehl.server.Backend.ok
import com.callarel.acehl.server.Backend.route

object VideoRoutes {
    fun register() {
        route("/video/load") { c ->
            val items = Backend.state.videos.filter { it.catId == c.int("catId") }
            val (videos, last) = Backend.page(items, { it.id }, c.str("videoId"), c.int("type"), NewsRoutes.PAGE)
            ok(mapOf("videos" to videos.map { entity(it) }, "isLast" to last))
        }
        route("/video/read") { c ->
            val state = Backend.state
            val video = state.videos.find { it.id == c.str("videoId") } ?: return@route fail("Not Found", 404)
            state.logRead(c.client, "2:${video.id}")
            val uid = c.user?.uid
            ok(mapOf(
                "videos" to state.videos.filter { it.catId == video.catId && it.id != video.id }.take(4).map { entity(it) },
                "collect" to (uid != null && "2:${video.id}" in state.collects[uid].orEmpty())
            ))
        }
    }

    fun entity(v: State.Video) = mapOf("id" to v.id, "imgUrl" to v.imgUrl, "title" to v.title, "url" to v.url,
        "duration" to v.duration, "time" to "", "itemType" to 1)
}
