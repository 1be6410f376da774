// Part of the backend stand-in: the mission center (missions, sign-in, daily gold bags, carousel)
// and the lucky wheel.
package com.callarel.acehl.server

import com.callarel.acehl.server.Backend.fail
import com.callarel.acehl.server.Backend.ok
import com.callarel.acehl.server.Backend.route

object MissionRoutes {
    private val today get() = java.time.LocalDate.now().toString()

    fun register() {
        route("/reward/missions/center") { c ->
            val user = c.user ?: return@route fail("Please log in first", 403)
            val missions = Backend.state.missions.missions.map { m -> m + ("status" to if (done(c, user, m["state"])) 1 else 0) }
            ok(mapOf("missions" to missions, "dailyTask" to dailyTask(c, user)))
        }
        route("accountCenter/carousels") { ok(mapOf("carousels" to Backend.state.missions.carousels)) }
        route("/reward/sign") { c ->
            val user = c.user ?: return@route fail("Please log in first", 403)
            val days = Backend.state.signedDays.getOrPut(user.uid) { mutableListOf() }
            if (today in days) return@route Backend.Reply(0, "You have signed in today", mapOf("signlist" to signList(days.size), "reward" to 0))
            days.add(today)
            val reward = 10 * days.size
            Backend.state.addGold(user, reward, "Daily sign-in")
            ok(mapOf("signlist" to signList(days.size), "reward" to reward))
        }
        route("/reward/missions/goldBag") { c ->
            val user = c.user ?: return@route fail("Please log in first", 403)
            val bag = Backend.state.missions.goldBags.find { (it["id"] as Number).toInt() == c.int("itemsId") } ?: return@route fail("No such gold bag")
            val id = (bag["id"] as Number).toInt()
            val opened = Backend.state.bagsOpened.getOrPut(user.uid) { HashSet() }
            if (id in opened) return@route fail("This gold bag is already open")
            if (read(c) < (bag["need"] as Number).toInt()) return@route fail("Read more articles first")
            opened.add(id)
            val reward = (bag["reward"] as Number).toInt()
            Backend.state.addGold(user, reward, "Daily gold bag")
            ok(mapOf("reward" to reward))
        }
        route("roulette/item") { c ->
            val user = c.user ?: return@route fail("Please log in first", 403)
            ok(mapOf("items" to Backend.state.missions.wheel, "times" to spinsLeft(user.uid)))
        }
        route("roulette/reward") { c ->
            val user = c.user ?: return@route fail("Please log in first", 403)
            val prize = Backend.state.missions.wheel.find { (it["id"] as Number).toInt() == c.int("itemsId") } ?: return@route fail("No such prize")
            if (spinsLeft(user.uid) == 0) return@route fail("No spins left today")
            Backend.state.spinsUsed[user.uid] = (Backend.state.spinsUsed[user.uid] ?: 0) + 1
            Backend.state.addGold(user, (prize["gold"] as Number).toInt(), "Lucky wheel")
            ok(prize + ("times" to spinsLeft(user.uid)))
        }
    }

    /** A mission is done once the state it names holds: an article read, or a friend invited. */
    private fun done(c: Backend.Call, user: State.User, state: Any?) = when (state) {
        "read" -> read(c) > 0
        "invitees" -> Backend.state.invitees.any { it.inviter == user.uid }
        else -> false
    }

    /** The articles this client read. */
    private fun read(c: Backend.Call) = Backend.state.readLog[c.client].orEmpty().count { it.startsWith("1:") }

    private fun spinsLeft(uid: Int) = Backend.state.missions.wheelTimes - (Backend.state.spinsUsed[uid] ?: 0)

    private fun signList(signed: Int) = (1..7).map { mapOf("day" to it, "reward" to 10 * it, "signed" to (it <= signed)) }

    /** Each bag: 2 opened, 1 to open, 0 not reached yet. */
    private fun dailyTask(c: Backend.Call, user: State.User) = mapOf("progress" to read(c), "goldBags" to Backend.state.missions.goldBags.map {
        val id = (it["id"] as Number).toInt()
        it + ("status" to when { id in Backend.state.bagsOpened[user.uid].orEmpty() -> 2; read(c) >= (it["need"] as Number).toInt() -> 1; else -> 0 })
    })
}
