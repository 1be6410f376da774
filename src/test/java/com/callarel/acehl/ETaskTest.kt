/*
 * Covers the mission center's submission, follow-up and audit-record screens, reached through its
 * three entry buttons. `open()` builds the mission center, clicks an entry and builds the screen
 * that the click started, from the recorded intent. The submission test walks the checks in the
 * order the screen makes them: pick an app, then supply both screenshots. Uploads land in
 * `Backend.state.files`, and the saved task is then read back from `Backend.state.eTasks`. The
 * follow-up and audit tests check row counts and texts as rows are sent, expanded, refreshed and
 * paged.
 */
package com.callarel.acehl

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.callarel.acehl.mission.activity.AuditRecordActivity
import com.callarel.acehl.mission.activity.ETaskFollowUpActivity
import com.callarel.acehl.mission.activity.ETaskSubmitActivity
import com.callarel.acehl.mission.activity.MissionCenterActivity
import com.callarel.acehl.server.Backend
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A tall screen, so that the audit list shows all its rows. */
@RunWith(AppRunner::class)
@Config(qualifiers = "h2000dp")
class ETaskTest : AppTest() {
    /**
     * Every mission screen here runs as the logged-in user 1001, whose tasks the follow-up test
     * reads from the backend.
     */
    @Before
    fun setUp() = logIn()

    /** The mission center's entry, and the screen it opens. */
    private fun <T : Activity> open(entry: Int, type: Class<T>): T {
        val center = Robolectric.buildActivity(MissionCenterActivity::class.java).setup().get()
        center.findViewById<View>(entry).performClick()
        return Robolectric.buildActivity(type, shadowOf(center).nextStartedActivity).setup().get()
    }

    /**
     * Rows in these screens are plain `TextView`s, so their text is read by casting the row view
     * itself.
     */
    private fun text(view: View) = (view as TextView).text.toString()

    @Test
    fun theFirstSubmissionListsTheInstalledAppsAndNeedsBothScreenshots() {
        val activity = open(R.id.mETaskBtn, ETaskSubmitActivity::class.java)
        val apps = activity.findViewById<ViewGroup>(R.id.mInstalledAppsLl)
        val sources = activity.findViewById<ViewGroup>(R.id.mSourceAppsLl)
        // At least one installed app must be listed, and exactly three source apps.
        waitUntil("apps") { apps.childCount > 0 && sources.childCount == 3 }
        assertTrue((0 until apps.childCount).any { text(apps.getChildAt(it)) == "Ace News" })
        val submit = activity.findViewById<View>(R.id.mETaskSubmitBtn)
        submit.performClick()
        // The first check is the app choice: with nothing picked, submitting only shows this
        // toast.
        assertEquals("Pick the app", toastText())
        apps.getChildAt(0).performClick()
        // The source app at index 1 is the one the backend later records as "LINE".
        sources.getChildAt(1).performClick()
        pickPictures(activity, activity.findViewById(R.id.mScreenshot1Iv), "one.png")
        val progress = activity.findViewById<View>(R.id.mETaskProgress)
        // An upload counts as finished once the backend stores the file and the progress view is
        // hidden again.
        waitUntil("uploaded") { Backend.state.files.size == 1 && progress.visibility == View.GONE }
        submit.performClick()
        // With the app chosen and only screenshot 1 uploaded, the next check asks for screenshot
        // 2.
        assertEquals("Please upload screenshot 2", toastText())
        pickPictures(activity, activity.findViewById(R.id.mScreenshot2Iv), "one.png")
        // Picking "one.png" a second time still adds a second stored file, so the count reaches 2.
        waitUntil("second upload") { Backend.state.files.size == 2 && progress.visibility == View.GONE }
        submit.performClick()
        waitUntil("submitted") { activity.isFinishing }
        val task = Backend.state.eTasks.last()
        assertEquals("LINE", task.sourceApp)
        // Each image URL on the task is the backend URL, a slash and the key of one stored file.
        assertEquals(Backend.state.files.keys.map { Backend.url + "/" + it }.toSet(), task.images!!.toSet())
        assertEquals("Submitted, it is being reviewed", toastText())
    }

    @Test
    fun theFollowUpListTakesAScreenshotByPath() {
        val activity = open(R.id.mFollowUpBtn, ETaskFollowUpActivity::class.java)
        val tasks = activity.findViewById<ViewGroup>(R.id.mTasksLl)
        waitUntil("tasks") { tasks.childCount == 2 }
        // The follow-up list shows 2 tasks; row 0 is Quick Shop and row 1 is Map Go.
        assertEquals("Map Go", text(tasks.getChildAt(1)))
        // Tapping row 0 and picking a picture sends it for that task. The row then leaves the
        // list.
        pickPictures(activity, tasks.getChildAt(0), "more.png")
        waitUntil("sent") { tasks.childCount == 1 }
        assertEquals("Saved", toastText())
        val task = Backend.state.eTasks.first { it.uid == 1001 && it.appName == "Quick Shop" }
        assertEquals(1, task.images!!.size)
        // Sending also appends a history entry whose remark says more screenshots were given.
        assertEquals("More screenshots", task.histories.last()["remark"])
    }

    @Test
    fun theAuditRecordsRefreshOpenAndLoadToTheEnd() {
        val activity = open(R.id.mAuditRecordBtn, AuditRecordActivity::class.java)
        val rv = activity.findViewById<RecyclerView>(R.id.mAuditRecordRv)
        // The first page shows 5 records.
        waitUntil("records") { rv.adapter!!.itemCount == 5 }
        val row = { i: Int -> rv.findViewHolderForAdapterPosition(i)!!.itemView }
        assertEquals("Map Go", text(row(0).findViewById(R.id.mAuditAppTv)))
        assertEquals("Approved", text(row(4).findViewById(R.id.mAuditStatusTv)))
        row(4).performClick()
        idle()
        // Tapping the approved record expands its history in place: 5 records + 2 history rows =
        // 7, and the last history row ends with the final status.
        assertEquals(7, rv.adapter!!.itemCount)
        assertTrue(text(row(6).findViewById(R.id.mAuditHistoryTv)).endsWith("Approved"))
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.mAuditRecordRefreshLayout)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        refresh.autoRefresh()
        // A refresh reloads the first page, so the expanded history rows are gone and the count is
        // back to 5.
        waitUntil("refreshed") { rv.adapter!!.itemCount == 5 }
        refresh.finishLoadMore().autoLoadMore()
        // Each load-more adds one row here: 5 → 6, then 6 → 7.
        waitUntil("the last page") { rv.adapter!!.itemCount == 6 }
        refresh.finishLoadMore().autoLoadMore()
        waitUntil("the end") { rv.adapter!!.itemCount == 7 }
        // The row at position 6 takes view type 2.
        assertEquals(2, rv.adapter!!.getItemViewType(6))
    }
}
