/*
 * Robolectric tests of the mission center and the lucky wheel, run against Backend.state after a
 * log-in before each test. center() opens the user tab, taps its missions entry and builds
 * MissionCenterActivity from the intent that tap started, then waits for both mission rows. Each
 * test seeds or reads Backend.state around that screen. Gold checks start from a balance of 500,
 * so a +10 reward reads back as 510.
 */
package com.callarel.acehl

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.callarel.acehl.mission.activity.LuckyWheelActivity
import com.callarel.acehl.mission.activity.MissionCenterActivity
import com.callarel.acehl.server.Backend
import com.callarel.acehl.user.fragment.UserFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppRunner::class)
class MissionTest : AppTest() {
    @Before
    fun setUp() = logIn()

    /**
     * A getter, so every access reads the current first user in Backend.state instead of one fixed
     * when the test object is built.
     */
    private val user get() = Backend.state.users[0]

    private fun center(): MissionCenterActivity {
        val (tab, main) = tab<UserFragment>(R.id.mainUser)
        tab.requireView().findViewById<View>(R.id.mUserMissionTv).performClick()
        // The activity is built from the intent the main activity queued when the missions text
        // was tapped, so it gets whatever extras that tap set.
        val activity = Robolectric.buildActivity(MissionCenterActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Rows appear asynchronously, so the helper returns only once the mission list holds its
        // two rows.
        waitUntil("missions") { activity.findViewById<ViewGroup>(R.id.mMissionLl).childCount == 2 }
        return activity
    }

    private fun text(view: View) = (view as TextView).text.toString()

    @Test
    fun theMissionCenterShowsMissionsDailyTaskAndCarousel() {
        // One read entry for the logged-in user makes the daily count 1. That reaches the first
        // gold bag (read 1) and leaves the second one disabled.
        Backend.state.readLog["uid:1001"] = mutableListOf("1:n001")
        val activity = center()
        assertEquals("Read an article: Read any article (+10) done", text(activity.findViewById<ViewGroup>(R.id.mMissionLl).getChildAt(0)))
        assertEquals("Invite a friend: A friend signs up with your code (+100) done", text(activity.findViewById<ViewGroup>(R.id.mMissionLl).getChildAt(1)))
        assertEquals("Articles read today: 1", text(activity.findViewById(R.id.mDailyProgressTv)))
        val bags = activity.findViewById<ViewGroup>(R.id.mGoldBagLl)
        assertEquals("Gold bag +10 (read 1): open it", text(bags.getChildAt(0)))
        assertFalse(bags.getChildAt(1).isEnabled)
        waitUntil("carousel") { text(activity.findViewById(R.id.mCarouselTv)).startsWith("Mali opened a gold bag") }
    }

    @Test
    fun signingInOnceADay() {
        val activity = center()
        activity.findViewById<View>(R.id.mSignBtn).performClick()
        waitUntil("signed") { toastText(R.id.mNewsRewardTv) == "+10" }
        // 500 starting gold plus the +10 sign-in reward.
        assertEquals(510, user.gold)
        assertTrue(text(activity.findViewById(R.id.mSignDaysTv)).startsWith("Day 1 ✓  Day 2 +20"))
        activity.findViewById<View>(R.id.mSignBtn).performClick()
        // A second sign-in on the same day is refused and the balance stays at 510.
        waitUntil("refused") { toastText() == "You have signed in today" }
        assertEquals(510, user.gold)
    }

    @Test
    fun aReachedGoldBagOpensOnce() {
        Backend.state.readLog["uid:1001"] = mutableListOf("1:n001")
        val activity = center()
        val bags = activity.findViewById<ViewGroup>(R.id.mGoldBagLl)
        bags.getChildAt(0).performClick()
        waitUntil("opened") { text(bags.getChildAt(0)).endsWith("opened") }
        assertEquals(510, user.gold)
        assertFalse(bags.getChildAt(0).isEnabled)
    }

    @Test
    fun theWheelShowsItsPrizesAndSpinsUntilNoneAreLeft() {
        center().findViewById<View>(R.id.mLuckyWheelBtn).performClick()
        val wheel = Robolectric.buildActivity(LuckyWheelActivity::class.java).setup().get()
        waitUntil("prizes") { text(wheel.findViewById(R.id.mPrizesTv)) == "5 gold\n20 gold\n50 gold" }
        assertEquals("Spins left today: 2", text(wheel.findViewById(R.id.mSpinsTv)))
        // Two spins count the label down 2 → 1 → 0, and each spin waits for its label before the
        // next tap.
        for (left in listOf(1, 0)) {
            wheel.findViewById<View>(R.id.mSpinBtn).performClick()
            waitUntil("spin") { text(wheel.findViewById(R.id.mSpinsTv)) == "Spins left today: $left" }
        }
        // Prizes are random, so the expected balance is 500 plus the sum of every "Lucky wheel"
        // gold move the backend recorded.
        val won = Backend.state.goldMoves.filter { it.description == "Lucky wheel" }.sumOf { it.reward }
        assertEquals(500 + won, user.gold)
        assertTrue(text(wheel.findViewById(R.id.mResultTv)).endsWith("gold"))
        // A third spin with none left only shows a toast.
        wheel.findViewById<View>(R.id.mSpinBtn).performClick()
        waitUntil("no spins") { toastText() == "No spins left today" }
    }
}
