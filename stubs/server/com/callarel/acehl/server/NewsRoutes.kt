// Part of the backend stand-in: articles, saving them, and the reading reward.
package com.callarel.acehl.server

import com.callarel.acehl.server.Backend.fail
import com.callarel.acehl.server.Backend.ok
import com.callarel.acehl.server.Backend.route

object NewsRoutes {
    const val PAGE = 9
    const val READ_REWARD = 10
    const val COUNT_DOWN = 8

    fun register() {
        route("/news/list") { c ->
            val items = Backend.state.news.filter { it.catId == c.int("catId") }
            val (news, last) = Backend.page(items, { it.newsId }, c.str("newsId"), c.int("type"), PAGE)
            ok(mapOf("news" to news.map { entity(it) }, "isLast" to last))
        }
        route("/news/info") { c ->
            val state = Backend.state
            val news = state.news.find { it.newsId == c.str("newsId") } ?: return@route fail("Not Found", 404)
            state.logRead(c.client, "1:${news.newsId}")
            val uid = c.user?.uid
            ok(mapOf(
                "content" to news.content,
                "reward" to (uid != null && "$uid:1:${news.newsId}" in state.rewardsPaid),
                "countDown" to COUNT_DOWN,
                "recommend" to state.news.filter { it.catId == news.catId && it.newsId != news.newsId }.take(4).map { entity(it) },
                "collect" to (uid != null && "1:${news.newsId}" in state.collects[uid].orEmpty())
            ))
        }
        route("/news/collect") { c ->
            val user = c.user ?: return@route fail("Please log in first", 403)
            val key = "${c.int("type") ?: 1}:${c.str("newsId")}"
            val saved = Backend.state.collects.getOrPut(user.uid) { mutableListOf() }
            saved.remove(key)
            if (c.int("status") == 1) saved.add(0, key)
            ok()
        }
        route("/reward/read") { c ->
            val user = c.user ?: return@route Backend.Reply(3, "Log in to get the reward")
            val type = c.int("type") ?: 1
            val key = "${user.uid}:$type:${c.str("entityId")}"
            if (!Backend.state.rewardsPaid.add(key)) return@route Backend.Reply(2, "You already got this reward")
            Backend.state.addGold(user, READ_REWARD, if (type == 2) "Watching reward" else "Reading reward")
            ok(mapOf("reward" to READ_REWARD))
        }
    }

    fun entity(n: State.News) = mapOf("newsId" to n.newsId, "title" to n.title, "subTitle" to n.subTitle,
        "images" to n.images, "itemType" to 1, "type" to 1)
}
