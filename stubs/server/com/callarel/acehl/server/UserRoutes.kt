// Part of the backend stand-in: the user tab's endpoints (sign in, countries, balance, messages,
// profile, e-mail binding).
package com.callarel.acehl.server

import com.callarel.acehl.server.Backend.fail
import com.callarel.acehl.server.Backend.ok
import com.callarel.acehl.server.Backend.route

object UserRoutes {
    const val PAGE = 5

    fun register() {
        route("news/userCollectLog") { c -> log(c, Backend.state.collects[c.user?.uid].orEmpty(), "1:", "newsId", "news") }
        route("news/userReadLog") { c -> log(c, Backend.state.readLog[c.client].orEmpty(), "1:", "newsId", "news") }
        route("video/userCollectLog") { c -> log(c, Backend.state.collects[c.user?.uid].orEmpty(), "2:", "videoId", "videos") }
        route("video/userReadLog") { c -> log(c, Backend.state.readLog[c.client].orEmpty(), "2:", "videoId", "videos") }
        route("account/rewardLog") { c ->
            val user = c.user ?: return@route fail("Please log in first", 403)
            val moves = Backend.state.goldMoves.filter { it.uid == user.uid }.reversed()
            val pageNum = c.int("pageNum") ?: 1
            ok(mapOf("rewardLog" to moves.drop((pageNum - 1) * PAGE).take(PAGE).map {
                mapOf("image" to "${Backend.url}/img/avatar.png", "description" to it.description, "createTime" to it.createTime,
                    "reward" to "+${it.reward}", "itemType" to 1)
            }, "nextPage" to if (pageNum * PAGE < moves.size) pageNum + 1 else 0))
        }
        route("/app/registerCountry") { ok(mapOf("country" to Backend.state.app.countries)) }
        route("/account/signIn") { c ->
            val user = Backend.state.users.find { it.phone == c.str("phone") && it.iso2 == c.str("iso2") }
            if (user == null || user.password != c.str("password")) return@route fail("Wrong phone number or password")
            c.str("device")?.let { if (it !in user.devices) user.devices.add(it) }
            ok(mapOf("userInfo" to user.info()))
        }
        route("/account/gold") { c ->
            val user = c.user ?: return@route fail("Please log in first", 403)
            ok(mapOf("gold" to user.gold))
        }
        route("message/list") { c ->
            c.user ?: return@route fail("Please log in first", 403)
            val messages = Backend.state.messages
            ok(mapOf("messages" to messages.messages, "notice" to messages.notice, "noticeSize" to messages.notice.size))
        }
        route("/account/editProfile") { c ->
            val user = c.user ?: return@route fail("Please log in first", 403)
            val name = c.str("name")
            if (name.isNullOrBlank()) return@route fail("The nickname is empty")
            user.name = name
            c.str("icon")?.let { user.icon = it }
            user.birthday = c.str("birthday")?.takeIf { it.isNotEmpty() }
            c.int("gender")?.let { user.gender = it }
            user.sign = c.str("sign")
            ok(mapOf("userInfo" to user.info()))
        }
        route("/app/email/send") { c ->
            val email = c.str("email") ?: return@route fail("No e-mail address")
            val sessionId = "session-${Backend.state.emailCodes.size + 1}"
            Backend.state.emailCodes[sessionId] = email to (100000 + java.util.Random().nextInt(900000)).toString()
            ok(mapOf("duration" to 60, "sessionId" to sessionId))
        }
        route("/app/email/auth") { c ->
            val user = c.user ?: return@route fail("Please log in first", 403)
            val sent = Backend.state.emailCodes[c.str("sessionId")]
            if (sent == null || sent.first != c.str("email") || sent.second != c.int("code").toString()) return@route fail("Wrong code")
            user.email = sent.first
            ok(mapOf("email" to sent.first))
        }
    }

    /** The saved or opened items ("1:id" news, "2:id" videos, newest first), PAGE after the cursor item. */
    private fun log(c: Backend.Call, ids: List<String>, kind: String, cursorName: String, key: String): Backend.Reply {
        val items = ids.filter { it.startsWith(kind) }.map { it.removePrefix(kind) }
        val from = c.str(cursorName)?.takeIf { it.isNotEmpty() }?.let { items.indexOf(it) + 1 } ?: 0
        val page = items.drop(from).take(PAGE)
        val found = page.mapNotNull { id ->
            if (kind == "1:") Backend.state.news.find { it.newsId == id }?.let { NewsRoutes.entity(it) }
            else Backend.state.videos.find { it.id == id }?.let { VideoRoutes.entity(it) }
        }
        return ok(mapOf(key to found, "isLast" to (from + PAGE >= items.size)))
    }
}
