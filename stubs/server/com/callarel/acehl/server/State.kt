// Part of the backend stand-in: what it knows, seeded from stubs/server/data and kept in memory.
package com.callarel.acehl.server

import com.google.gson.reflect.TypeToken
import java.io.File

class State {
    class User(
        val uid: Int, var name: String, var icon: String, var birthday: String?, var gender: Int, val country: String,
        var sign: String?, var email: String?, val area: Int, var token: String, var gold: Int, val status: Int, val age: Int,
        val qrCode: String?, val isGip: Boolean, val phone: String, val password: String, val iso2: String,
        val inviteCode: String, val devices: MutableList<String>
    ) {
        /** The userInfo the app stores; regUrl is only sent to guests. */
        fun info() = mapOf(
            "uid" to uid, "name" to name, "icon" to icon, "birthday" to birthday, "gender" to gender, "country" to country,
            "sign" to sign, "email" to email, "area" to area, "token" to token, "gold" to gold, "status" to status,
            "age" to age, "qrCode" to qrCode, "isGip" to isGip, "regUrl" to null
        )

        fun infoJson(): String = Backend.gson.toJson(info())
    }

    class Category(val catId: Int, val catName: String)

    class Categories(val news: List<Category>, val video: List<Category>)

    class App(val newestVersion: String, val force: Boolean, val regUrl: String, val countries: List<Map<String, String>>)

    class Comment(val id: String, val momentId: String?, val parentId: String?, val uid: Int, val publishTime: String,
                  val text: String?, var likeCount: Int, val images: List<Map<String, Any>>?, val atMap: Map<String, Int>?)

    class Community(val hotSearch: List<String>, val follows: Map<Int, MutableSet<Int>>, val comments: MutableList<Comment>)

    class Missions(val missions: List<Map<String, Any>>, val goldBags: List<Map<String, Any>>, val carousels: List<String>,
                   val wheel: List<Map<String, Any>>, val wheelTimes: Int)

    class ETask(val uid: Int, val appName: String, var status: Int, var needsUpload: Boolean, val histories: MutableList<Map<String, String>>,
                val sourceApp: String? = null, var images: List<String>? = null)

    class Messages(val messages: List<Map<String, Any>>, val notice: List<Map<String, Any>>)

    class Activity(val imageUrl: String, val type: Int, val jumpUrl: String)

    class Image(val url: String, val hdpi: Boolean)

    class News(val newsId: String, val catId: Int, val title: String, val subTitle: String, val images: List<Image>, val content: String)

    class Video(val id: String, val catId: Int, val title: String, val imgUrl: String, val url: String, val duration: String)

    class Invitee(val inviter: Int, val name: String, val gold: String, val qualified: Int)

    class Item(val itemId: String, val name: String, val gold: Int)

    class Currency(val currencyId: Int, val currencyZh: String, val currencyEn: String, val items: List<Item>)

    class GiftCard(val cardId: Int, val name: String, val image: String, val currencies: List<Currency>)

    class Exchange(val uid: Int, val name: String, val gold: String, val status: String, val createTime: String, val account: String, val qrCode: String?)

    /** A reward box opened and not yet fully paid. */
    class Box(val uid: Int, val infoId: String, var consumed: Boolean = false, var doubled: Boolean = false)

    class Moment(val mid: String, val type: Int, val authorUser: Map<String, String>, var likeCount: Int, val shareCount: Int,
                 val title: String?, val width: Int, val height: Int, val url: String?, val preview: String?, val content: String?,
                 val photos: List<Map<String, Any>>?, val shareUrl: String)

    class Report(val uid: Int?, val momentId: String, val type: Int?, val content: String?)

    /** A move of a user's gold, newest last. */
    class GoldMove(val uid: Int, val description: String, val reward: Int, val createTime: String)

    lateinit var users: MutableList<User>
    lateinit var categories: Categories
    lateinit var app: App
    lateinit var activities: List<Activity>
    lateinit var news: List<News>
    lateinit var videos: List<Video>
    lateinit var invitees: MutableList<Invitee>

    /** What the reward box offers once taken (actionType 2 news tab, 3 video tab, 4 an article, 5 a video). */
    lateinit var boxOffers: List<Map<String, Any>>
    lateinit var giftCards: List<GiftCard>
    val exchanges = mutableListOf<Exchange>()
    lateinit var moments: List<Moment>
    lateinit var messages: Messages
    lateinit var community: Community
    lateinit var missions: Missions
    lateinit var eTasks: MutableList<ETask>

    /** Days each user signed in, gold bags opened and wheel spins used, today. */
    val signedDays = HashMap<Int, MutableList<String>>()
    val bagsOpened = HashMap<Int, MutableSet<Int>>()
    val spinsUsed = HashMap<Int, Int>()

    /** Who liked each comment. */
    val commentLikes = HashMap<String, MutableSet<Int>>()

    /** E-mail codes sent, by session id: the address and its code. */
    val emailCodes = HashMap<String, Pair<String, String>>()
    val likes = HashMap<String, MutableSet<String>>()
    val hidden = HashMap<String, MutableSet<String>>()
    val reports = mutableListOf<Report>()

    /** When each user's reward box opens next (epoch seconds); 0 is now. */
    val boxOpensAt = HashMap<Int, Long>()
    val boxes = HashMap<String, Box>()

    /** Who invited whom. */
    val invitedBy = HashMap<Int, Int>()

    /** Uploaded files by name. */
    val files = HashMap<String, ByteArray>()

    /** What each user saved ("1:newsId", "2:videoId"), newest first. */
    val collects = HashMap<Int, MutableList<String>>()

    /** What each client opened, newest first, once each. */
    val readLog = HashMap<String, MutableList<String>>()

    fun logRead(client: String, key: String) = readLog.getOrPut(client) { mutableListOf() }.apply { remove(key); add(0, key) }

    /** The rewards paid: "uid:type:entityId". */
    val rewardsPaid = HashSet<String>()
    val goldMoves = mutableListOf<GoldMove>()

    fun addGold(user: User, reward: Int, description: String) {
        user.gold += reward
        goldMoves.add(GoldMove(user.uid, description, reward, java.time.LocalDate.now().toString()))
    }

    /** Chosen news and video channel ids per client (user or device). */
    val newsChannels = HashMap<String, List<Int>>()
    val videoChannels = HashMap<String, List<Int>>()

    /** Paths that answer with an HTTP error status instead, as a failing server does. */
    val httpErrors = HashMap<String, Int>()

    /** Every request, in order. */
    val calls: MutableList<Backend.Call> = java.util.concurrent.CopyOnWriteArrayList()

    companion object {
        fun seed(dir: File) = State().apply {
            users = read(dir, "users.json")
            categories = read(dir, "categories.json")
            app = read(dir, "app.json")
            activities = read(dir, "activities.json")
            news = read(dir, "news.json")
            videos = read(dir, "videos.json")
            invitees = read(dir, "invitees.json")
            boxOffers = read(dir, "boxoffers.json")
            giftCards = read(dir, "giftcards.json")
            moments = read(dir, "moments.json")
            messages = read(dir, "messages.json")
            community = read(dir, "community.json")
            missions = read(dir, "missions.json")
            eTasks = read(dir, "etasks.json")
        }

        private inline fun <reified T> read(dir: File, name: String): T {
            val text = File(dir, name).readText().replace("{base}", Backend.url)
            return Backend.gson.fromJson(text, object : TypeToken<T>() {}.type)
        }
    }
}
