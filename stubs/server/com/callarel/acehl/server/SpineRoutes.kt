// Part of the backend stand-in: the start's endpoints (device, version, channels, promotions).
package com.callarel.acehl.server

import com.callarel.acehl.server.Backend.fail
import com.callarel.acehl.server.Backend.ok
import com.callarel.acehl.server.Backend.route

object SpineRoutes {
    fun register() {
        route("/device/auth") { c ->
            val state = Backend.state
            val user = state.users.find { u -> c.str("device")?.let { it.isNotEmpty() && it in u.devices } == true }
            if (user != null) Backend.Reply(2, "Success", mapOf("userInfo" to user.info()))
            else ok(mapOf("userInfo" to mapOf("uid" to 0, "name" to "", "icon" to "", "gender" to 0, "country" to "",
                "area" to 0, "token" to "", "gold" to 0, "status" to 0, "age" to 0, "isGip" to false, "regUrl" to state.app.regUrl)))
        }
        route("/app/check/version") { c ->
            val app = Backend.state.app
            val newer = compareVersions(app.newestVersion, c.str("version") ?: "0") > 0
            ok(mapOf("hasUpdate" to newer, "force" to (newer && app.force)))
        }
        route("/news/category") { ok(mapOf("categories" to Backend.state.categories.news)) }
        route("/video/category") { ok(mapOf("categories" to Backend.state.categories.video)) }
        route("news/category/subscribe") { c ->
            val news = ids(c.str("newsCategories"))
            val video = ids(c.str("videoCategories"))
            if (news.isEmpty() && video.isEmpty()) fail("No channel chosen")
            else {
                if (news.isNotEmpty()) Backend.state.newsChannels[c.client] = news
                if (video.isNotEmpty()) Backend.state.videoChannels[c.client] = video
                ok()
            }
        }
        route("news/user/category") { c -> ok(mapOf("categories" to chosen(Backend.state.categories.news, Backend.state.newsChannels[c.client]))) }
        route("video/user/category") { c -> ok(mapOf("categories" to chosen(Backend.state.categories.video, Backend.state.videoChannels[c.client]))) }
        route("/aceNews/activity") { ok(mapOf("activities" to Backend.state.activities)) }
    }

    /** "2, 5,9" as [2, 5, 9]. */
    fun ids(text: String?): List<Int> = text?.split(",")?.mapNotNull { it.trim().toIntOrNull() } ?: emptyList()

    /** The chosen categories in the catalogue's order; all of them while nothing is chosen. */
    private fun chosen(all: List<State.Category>, ids: List<Int>?) = if (ids == null) all else all.filter { it.catId in ids }

    private fun compareVersions(a: String, b: String): Int {
        val x = a.split(".").map { it.toIntOrNull() ?: 0 }
        val y = b.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val d = x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 }
            if (d != 0) return d
        }
        return 0
    }
}
