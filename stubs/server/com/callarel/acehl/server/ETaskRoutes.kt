// Part of the backend stand-in: e-tasks (first submission, follow-up screenshots, audit records)
// and the upload of several images.
package com.callarel.acehl.server

import com.callarel.acehl.server.Backend.fail
import com.callarel.acehl.server.Backend.ok
import com.callarel.acehl.server.Backend.route
import com.google.gson.JsonObject

object ETaskRoutes {
    const val PAGE = 5
    private val sourceApps = listOf("Facebook", "LINE", "A friend")

    fun register() {
        route("/app/uploadImages") { c ->
            val urls = c.parts().filter { it.fileName != null }.map { Backend.store(it) }
            if (urls.isEmpty()) fail("No file") else ok(mapOf("fileUrls" to urls))
        }
        route("/extra/sourceApp") { ok(sourceApps) }
        route("/extra/first") { c ->
            val user = c.user ?: return@route fail("Please log in first", 403)
            val data = c.param.get("ETaskData") as? JsonObject ?: return@route fail("Nothing to submit")
            val images = data.getAsJsonArray("images")?.map { it.asString }.orEmpty()
            val app = data.get("appName")?.asString ?: return@route fail("Pick the app")
            if (images.size < 2) return@route fail("Two screenshots are needed")
            Backend.state.eTasks.add(State.ETask(user.uid, app, 0, false, mutableListOf(mapOf("time" to today(), "remark" to "Submitted")),
                data.get("sourceApp")?.asString, images))
            ok(msg = "Submitted, it is being reviewed")
        }
        route("/extra/task/list") { c ->
            val user = c.user ?: return@route fail("Please log in first", 403)
            ok(mapOf("tasks" to tasks(user.uid).filter { it.needsUpload }.map { it.appName }))
        }
        route("/extra/subsequent/save") { c ->
            val user = c.user ?: return@route fail("Please log in first", 403)
            val data = c.param.get("ETaskData") as? JsonObject ?: return@route fail("Nothing to submit")
            val task = tasks(user.uid).find { it.needsUpload && it.appName == data.get("appName")?.asString } ?: return@route fail("No such task")
            task.images = task.images.orEmpty() + data.getAsJsonArray("images")?.map { it.asString }.orEmpty()
            task.needsUpload = false
            task.histories.add(mapOf("time" to today(), "remark" to "More screenshots"))
            ok(msg = "Saved")
        }
        route("/extra/task/log") { c ->
            val user = c.user ?: return@route fail("Please log in first", 403)
            val all = tasks(user.uid).reversed()
            val pageNum = c.int("pageNum") ?: 1
            ok(mapOf("eTaskLog" to all.drop((pageNum - 1) * PAGE).take(PAGE).map {
                mapOf("appName" to it.appName, "status" to it.status, "histories" to it.histories.map { h -> h + ("itemType" to 3) }, "itemType" to 1)
            }, "nextPage" to if (pageNum * PAGE < all.size) pageNum + 1 else 0))
        }
    }

    private fun tasks(uid: Int) = Backend.state.eTasks.filter { it.uid == uid }

    private fun today() = java.time.LocalDate.now().toString()
}
