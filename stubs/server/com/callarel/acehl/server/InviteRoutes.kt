// Part of the backend stand-in: invites, the reward box and the invitees' lists.
package com.callarel.acehl.server

import com.callarel.acehl.server.Backend.fail
import com.callarel.acehl.server.Backend.ok
import com.callarel.acehl.server.Backend.route

object InviteRoutes {
    const val BOX_COOLDOWN = 3600L
    const val BOX_GOLD = 20
    const val INVITE_REWARD = 50
    const val RANK_PAGE = 10

    private fun now() = System.currentTimeMillis() / 1000

    /** Seconds until the user's box opens: 0 when it is openable. */
    fun boxTime(uid: Int) = maxOf(0L, (Backend.state.boxOpensAt[uid] ?: 0L) - now())

    fun register() {
        route("/invite/info") { c ->
            val user = c.user ?: return@route fail("Please log in first", 403)
            val mine = Backend.state.invitees.filter { it.inviter == user.uid }
            ok(mapOf(
                "inviteNotice" to listOf("Invite a friend and both of you get gold", "Open the box every hour for gold"),
                "info" to mapOf("treasuresTime" to boxTime(user.uid), "inviteReward" to mine.size * INVITE_REWARD,
                    "inviteNumber" to mine.size, "inviteCoder" to user.inviteCode, "disabled" to (user.uid in Backend.state.invitedBy),
                    "shareUrl" to "${Backend.url}/view/invite?code=${user.inviteCode}")
            ))
        }
        route("/box/open") { c ->
            val user = c.user ?: return@route fail("Please log in first", 403)
            if (boxTime(user.uid) > 0) return@route fail("The box is not ready yet")
            Backend.state.boxOpensAt[user.uid] = now() + BOX_COOLDOWN
            val infoId = "box-${user.uid}-${Backend.state.boxes.size + 1}"
            Backend.state.boxes[infoId] = State.Box(user.uid, infoId)
            ok(mapOf("treasuresTime" to boxTime(user.uid), "info" to mapOf("title" to "Reward box", "content" to "You found $BOX_GOLD gold",
                "highlight" to "$BOX_GOLD gold", "actionTitle" to "Take it", "infoId" to infoId)))
        }
        route("/box/consumer") { c ->
            val user = c.user ?: return@route fail("Please log in first", 403)
            val box = Backend.state.boxes[c.str("infoId")]?.takeIf { it.uid == user.uid } ?: return@route fail("No such box")
            if (box.consumed) return@route fail("The reward was taken")
            // The follow-up offers are taken in turn, one for each of the user's boxes taken.
            val taken = Backend.state.boxes.values.count { it.uid == user.uid && it.consumed }
            box.consumed = true
            Backend.state.addGold(user, BOX_GOLD, "Reward box")
            ok(mapOf("info" to Backend.state.boxOffers[taken % Backend.state.boxOffers.size]))
        }
        route("/box/double") { c ->
            val user = c.user ?: return@route fail("Please log in first", 403)
            val box = Backend.state.boxes[c.str("infoId")]?.takeIf { it.uid == user.uid } ?: return@route fail("No such box")
            if (box.doubled) return@route fail("The reward was doubled already")
            // Doubling pays the box twice over, less what taking it paid already.
            val gold = if (box.consumed) BOX_GOLD else 2 * BOX_GOLD
            box.doubled = true
            box.consumed = true
            Backend.state.addGold(user, gold, "Reward box doubled")
            ok(mapOf("gold" to gold))
        }
        route("/news/openNewInfo") { ok(mapOf("news" to NewsRoutes.entity(Backend.state.news.first()))) }
        route("/video/openVideoInfo") { ok(mapOf("video" to VideoRoutes.entity(Backend.state.videos.first()))) }
        route("/reward/inviteFriend") { c ->
            val user = c.user ?: return@route fail("Please log in first", 403)
            val state = Backend.state
            val inviter = state.users.find { it.inviteCode == c.str("inviteCode") } ?: return@route fail("No such invite code")
            when {
                inviter.uid == user.uid -> fail("That is your own code")
                user.uid in state.invitedBy -> fail("You have been invited already")
                else -> {
                    state.invitedBy[user.uid] = inviter.uid
                    state.invitees.add(State.Invitee(inviter.uid, user.name, "0", 0))
                    state.addGold(user, INVITE_REWARD, "Invited by a friend")
                    state.addGold(inviter, INVITE_REWARD, "A friend joined")
                    ok(mapOf("reward" to INVITE_REWARD))
                }
            }
        }
        route("invite/rank") { c ->
            val user = c.user ?: return@route fail("Please log in first", 403)
            val page = c.int("pageNum") ?: 1
            val mine = Backend.state.invitees.filter { it.inviter == user.uid && it.qualified == c.int("qualified") }
            val ranks = mine.drop((page - 1) * RANK_PAGE).take(RANK_PAGE)
            val next = if (page * RANK_PAGE < mine.size) page + 1 else 0
            ok(mapOf("ranks" to ranks.map { mapOf("name" to it.name, "gold" to it.gold, "shareUrl" to "${Backend.url}/view/invite", "type" to 1) },
                "nextPage" to next))
        }
    }
}
