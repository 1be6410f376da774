// Part of the backend stand-in: the community feed, likes, blocking and reports.
package com.callarel.acehl.server

import com.callarel.acehl.server.Backend.fail
import com.callarel.acehl.server.Backend.ok
import com.callarel.acehl.server.Backend.route

object CommunityRoutes {
    const val PAGE = 5

    fun register() {
        mapOf("/moment/load" to null, "/moment/video/load" to 1, "/moment/text/load" to 2, "/moment/photo/load" to 3).forEach { (path, type) ->
            route(path) { c -> feed(c, type) }
        }
        route("/moment/like") { c ->
            val user = c.user ?: return@route fail("Please log in first")
            val moment = Backend.state.moments.find { it.mid == c.str("momentId") } ?: return@route fail("Not Found", 404)
            val liked = Backend.state.likes.getOrPut(c.client) { HashSet() }
            if (c.int("type") == 1) { if (liked.add(moment.mid)) moment.likeCount++ } else if (liked.remove(moment.mid)) moment.likeCount--
            ok()
        }
        listOf("/moment/block", "/moment/notInterested", "/moment/contentRepeat").forEach { path ->
            route(path) { c ->
                Backend.state.hidden.getOrPut(c.client) { HashSet() }.add(c.str("momentId") ?: return@route fail("No moment"))
                ok(msg = "Done")
            }
        }
        route("/moment/report") { c ->
            val momentId = c.str("momentId") ?: return@route fail("No moment")
            Backend.state.reports.add(State.Report(c.user?.uid, momentId, c.int("type"), c.str("content")))
            Backend.state.hidden.getOrPut(c.client) { HashSet() }.add(momentId)
            ok(msg = "Reported")
        }
    }

    /** The moments after the cursor moment (all when there is none); the page that reaches the end is the last. */
    private fun feed(c: Backend.Call, type: Int?): Backend.Reply {
        val hidden = Backend.state.hidden[c.client].orEmpty()
        val liked = Backend.state.likes[c.client].orEmpty()
        val items = Backend.state.moments.filter { (type == null || it.type == type) && it.mid !in hidden }
        val cursor = c.str("momentId")
        val (page, last) = Backend.page(items, { it.mid }, cursor, if (cursor == null) 0 else 1, PAGE)
        return ok(mapOf("moment" to page.map { m ->
            mapOf("mid" to m.mid, "type" to m.type, "authorUser" to m.authorUser, "likeCount" to m.likeCount, "shareCount" to m.shareCount,
                "isLike" to (m.mid in liked), "title" to m.title, "width" to m.width, "height" to m.height, "url" to m.url,
                "preview" to m.preview, "content" to m.content, "photos" to m.photos, "shareUrl" to m.shareUrl)
        }, "isLast" to last))
    }
}
