// Part of the backend stand-in: gift cards, exchanging gold for them, and uploads.
package com.callarel.acehl.server

import com.callarel.acehl.server.Backend.fail
import com.callarel.acehl.server.Backend.ok
import com.callarel.acehl.server.Backend.route

object WalletRoutes {
    const val LOG_PAGE = 10

    fun register() {
        route("/reward/giftCard/list") { c ->
            val user = c.user ?: return@route fail("Please log in first", 403)
            ok(mapOf("gold" to user.gold, "giftCards" to Backend.state.giftCards))
        }
        route("/reward/giftCard/log") { c ->
            val user = c.user ?: return@route fail("Please log in first", 403)
            val page = c.int("pageNum") ?: 1
            val mine = Backend.state.exchanges.filter { it.uid == user.uid }.reversed()
            val log = mine.drop((page - 1) * LOG_PAGE).take(LOG_PAGE)
            ok(mapOf("log" to log.map { mapOf("name" to it.name, "gold" to it.gold, "status" to it.status, "createTime" to it.createTime, "type" to 1) },
                "nextPage" to if (page * LOG_PAGE < mine.size) page + 1 else 0))
        }
        route("/reward/giftCard/exchange") { c ->
            val user = c.user ?: return@route fail("Please log in first", 403)
            val item = Backend.state.giftCards.flatMap { card -> card.currencies.flatMap { it.items } }.find { it.itemId == c.str("itemId") }
                ?: return@route fail("No such item")
            val account = c.str("accountId")
            if (account.isNullOrBlank()) return@route fail("No account")
            if (user.gold < item.gold) return@route fail("Not enough gold")
            Backend.state.addGold(user, -item.gold, "Exchanged ${item.name}")
            Backend.state.exchanges.add(State.Exchange(user.uid, item.name, "-${item.gold}", "Reviewing", java.time.LocalDate.now().toString(), account, c.str("qrCode")))
            ok()
        }
        route("/app/uploadFile") { c ->
            val part = c.parts().firstOrNull { it.fileName != null } ?: return@route fail("No file")
            ok(mapOf("fileUrl" to Backend.store(part)))
        }
    }
}
