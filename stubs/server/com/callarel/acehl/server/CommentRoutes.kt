// Part of the backend stand-in: a moment's comments and replies, following users, hot searches.
package com.callarel.acehl.server

import com.callarel.acehl.server.Backend.fail
import com.callarel.acehl.server.Backend.ok
import com.callarel.acehl.server.Backend.route
import com.google.gson.JsonObject

object CommentRoutes {
    const val PAGE = 5

    fun register() {
        route("/momentComment/list") { c -> page(c) { it.momentId == c.str("momentId") && it.parentId == null } }
        route("/momentComment/secondary/list") { c -> page(c) { it.parentId == c.str("commentId") } }
        route("/momentComment/comment") { c -> publish(c, c.str("momentId"), null) }
        route("/momentComment/secondary/publish") { c -> publish(c, null, c.str("commentId") ?: return@route fail("No comment")) }
        route("/momentComment/like") { c ->
            val user = c.user ?: return@route fail("Please log in first")
            val comment = find(c.str("commentId")) ?: return@route fail("Not Found", 404)
            val likes = Backend.state.commentLikes.getOrPut(comment.id) { HashSet() }
            if (c.int("type") == 1) { if (likes.add(user.uid)) comment.likeCount++ } else if (likes.remove(user.uid)) comment.likeCount--
            ok()
        }
        route("/momentComment/delComment") { c ->
            val user = c.user ?: return@route fail("Please log in first")
            val comment = find(c.str("commentId")) ?: return@route fail("Not Found", 404)
            if (comment.uid != user.uid) return@route fail("You can only delete your own comments")
            Backend.state.community.comments.remove(comment)
            ok()
        }
        route("/follow/user") { c ->
            val user = c.user ?: return@route fail("Please log in first")
            val target = c.int("followUid") ?: return@route fail("No user")
            val following = follows(user.uid)
            if (c.int("type") == 1) following.add(target) else following.remove(target)
            val followsBack = user.uid in follows(target)
            ok(mapOf("status" to if (target !in following) 0 else if (followsBack) 3 else 1))
        }
        route("/follow/followed/list") { c ->
            val user = c.user ?: return@route fail("Please log in first")
            ok(mapOf("isLast" to true, "list" to follows(user.uid).mapNotNull { info(it) }))
        }
        route("/follow/search") { c ->
            val user = c.user ?: return@route fail("Please log in first")
            val key = c.str("key").orEmpty()
            ok(mapOf("result" to follows(user.uid).mapNotNull { info(it) }.filter { (it["user"] as Map<*, *>)["name"].toString().contains(key, true) }))
        }
        route("/search/hotSearch") { ok(mapOf("hotlist" to Backend.state.community.hotSearch)) }
    }

    private fun follows(uid: Int) = (Backend.state.community.follows as MutableMap<Int, MutableSet<Int>>).getOrPut(uid) { HashSet() }

    private fun find(id: String?) = Backend.state.community.comments.find { it.id == id }

    private fun author(uid: Int) = Backend.state.users.find { it.uid == uid }

    private fun info(uid: Int) = author(uid)?.let { u ->
        mapOf("user" to mapOf("uid" to u.uid, "icon" to u.icon, "name" to u.name, "fansCount" to Backend.state.community.follows.count { uid in it.value }, "sign" to u.sign), "itemType" to 1)
    }

    /** Newest first, PAGE a page; isLast on the page that reaches the end. */
    private fun page(c: Backend.Call, filter: (State.Comment) -> Boolean): Backend.Reply {
        val all = Backend.state.community.comments.filter(filter).sortedByDescending { it.publishTime }
        val pageNum = c.int("pageNum") ?: 1
        val items = all.drop((pageNum - 1) * PAGE).take(PAGE)
        return ok(mapOf("commentList" to items.map { json(it, c.user?.uid) }, "isLast" to (pageNum * PAGE >= all.size)))
    }

    /** A text, pictures (the image parts, stored and served) and the @-mentioned users (uid to name). */
    private fun publish(c: Backend.Call, momentId: String?, parentId: String?): Backend.Reply {
        val user = c.user ?: return fail("Please log in first")
        val images = c.parts().filter { it.fileName != null }.map { part ->
            val url = Backend.store(part)
            mapOf("thumbUrl" to url, "originUrl" to url, "width" to 300, "height" to 300)
        }
        val text = c.str("content")
        if (text.isNullOrBlank() && images.isEmpty()) return fail("Say something first")
        val at = (c.param.get("at") as? JsonObject)?.entrySet()?.associate { it.value.asString to it.key.toInt() }
        val comment = State.Comment("c${System.nanoTime()}", momentId, parentId, user.uid,
            java.time.LocalDateTime.now().toString().replace('T', ' ').take(19), text, 0, images, at)
        Backend.state.community.comments.add(comment)
        return ok(mapOf("comment" to json(comment, user.uid)))
    }

    private fun json(comment: State.Comment, viewer: Int?) = mapOf(
        "id" to comment.id, "isLike" to (viewer in Backend.state.commentLikes[comment.id].orEmpty()), "likeCount" to comment.likeCount,
        "user" to author(comment.uid)?.let { mapOf("icon" to it.icon, "name" to it.name, "uid" to it.uid) },
        "publishTime" to comment.publishTime, "contentData" to mapOf("text" to comment.text, "img" to comment.images.orEmpty()),
        "atMap" to comment.atMap, "itemType" to if (comment.images.isNullOrEmpty()) 2 else 3)
}
