// The backend stand-in: the app's server can't be had, so this small replacement answers its
// endpoints on 127.0.0.1 (okhttp3 mockwebserver). It reads the encrypted `param` with the app's AES
// scheme and key, keeps its state in memory, seeds it from the data files in stubs/server/data and
// serves placeholder images. Every answer is HTTP 200 {code, msg, data}; code 1 is success. A test
// can make a path answer with an HTTP error status (State.httpErrors).
package com.callarel.acehl.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder

object Backend {
    val gson: Gson = GsonBuilder().serializeNulls().create()
    val dataDir = File("stubs/server/data")
    private val server = MockWebServer()
    private val routes = HashMap<String, (Call) -> Reply>()

    /** The base URL the app is pointed at, through the system property AppUrls reads. */
    val url: String

    lateinit var state: State
        private set

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        url = "http://127.0.0.1:${server.port}"
        System.setProperty("acehl.baseUrl", url)
        reset()
        SpineRoutes.register()
        NewsRoutes.register()
        VideoRoutes.register()
        InviteRoutes.register()
        WalletRoutes.register()
        CommunityRoutes.register()
        UserRoutes.register()
        CommentRoutes.register()
        MissionRoutes.register()
        ETaskRoutes.register()
    }

    /** Starts the server once per JVM; later calls only return its URL. */
    fun start(): String = url

    /** Back to the seed data. */
    fun reset() {
        state = State.seed(dataDir)
    }

    fun route(path: String, handler: (Call) -> Reply) {
        routes[path.trim('/')] = handler
    }

    private fun handle(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath.trim('/')
        if (path.startsWith("img/") || path.startsWith("files/")) {
            state.files[path]?.let { return MockResponse().setBody(Buffer().write(it)) }
            val file = File(dataDir, path)
            return if (file.isFile) MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(file.readBytes()))
            else MockResponse().setResponseCode(404)
        }
        val handler = routes[path] ?: return MockResponse().setResponseCode(404)
        val reply = synchronized(this) {
            val call = Call(request)
            state.calls.add(call)
            state.httpErrors[path]?.let { return MockResponse().setResponseCode(it) }
            if (!call.signed) Reply(403, "Illegal Access") else handler(call)
        }
        return MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(reply))
    }

    class Reply(val code: Int, val msg: String, val data: Any? = null)

    fun ok(data: Any? = null, msg: String = "Success") = Reply(1, msg, data)

    /** Keeps an uploaded file and gives the URL it is served at. */
    fun store(part: Multipart.Part): String {
        val name = "files/${state.files.size + 1}-${part.fileName}"
        state.files[name] = part.bytes
        return "$url/$name"
    }

    fun fail(msg: String, code: Int = 0) = Reply(code, msg)

    /**
     * One page of items by cursor: type 0 the first page, type 1 the page after the item whose id
     * is cursor. The second value says whether it is the last page.
     */
    fun <T> page(items: List<T>, id: (T) -> String, cursor: String?, type: Int?, size: Int): Pair<List<T>, Boolean> {
        val start = if (type == 1) items.indexOfFirst { id(it) == cursor } + 1 else 0
        if (type == 1 && start == 0) return Pair(emptyList(), true)
        val end = minOf(items.size, start + size)
        return Pair(items.subList(start, end), end >= items.size)
    }

    /**
     * One request: its path, decrypted params, the headers' device and the user its token names.
     */
    class Call(request: RecordedRequest) {
        val path = request.requestUrl!!.encodedPath.trim('/')
        val headers: Map<String, String> = request.headers.associate { it.first to it.second }
        val body: ByteArray = request.body.readByteArray()
        val param: JsonObject = readParam(request)

        /** The device id signed into rcs as version_rct_device, when rct matches its header. */
        val device: String? = headers["rcs"]?.let { rcs ->
            val parts = runCatching { ServerCrypto.decrypt(rcs) }.getOrNull()?.split("_")
            if (parts != null && parts.size == 3 && parts[1] == headers["rct"]) parts[2] else null
        }

        /** Requests without headers (the categories, uploads) need no signature. */
        val signed = headers["rcs"] == null || device != null

        val user: State.User? = headers["jwt"]?.takeIf { it.isNotEmpty() }?.let { token -> Backend.state.users.find { it.token == token } }

        /** Whose stored choices these are: the user, else the device. */
        val client: String = user?.let { "uid:${it.uid}" } ?: "device:${device ?: ""}"

        /** The parts of a multipart body. */
        fun parts(): List<Multipart.Part> = Multipart(headers["Content-Type"] ?: "", body).parts

        fun str(name: String): String? = param.get(name)?.takeIf { !it.isJsonNull }?.asString

        fun int(name: String): Int? = param.get(name)?.takeIf { !it.isJsonNull }?.asInt

        private fun readParam(request: RecordedRequest): JsonObject {
            val type = request.getHeader("Content-Type") ?: ""
            val encrypted = when {
                type.startsWith("application/x-www-form-urlencoded") -> String(body).split("&")
                    .map { it.split("=", limit = 2) }.firstOrNull { it[0] == "param" }?.let { URLDecoder.decode(it[1], "UTF-8") }
                type.startsWith("multipart/") -> Multipart(type, body).text("param")
                else -> null
            } ?: return JsonObject()
            return JsonParser.parseString(ServerCrypto.decrypt(encrypted)).asJsonObject
        }
    }
}
