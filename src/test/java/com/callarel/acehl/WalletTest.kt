/*
 * Drives the wallet screens in Robolectric against the Backend state, with a logged-in user set up
 * before each test. Each test opens RedeemActivity through wallet(), clicks through the app, and
 * builds each activity the app starts by passing that activity's intent to open(). The two
 * exchange tests press commit again after each missing input is added, checking which validation
 * message appears at each step. They then check what the backend recorded: the exchange's account
 * and QR code, and the user's gold. The history test seeds exchange records, loads pages with
 * SmartRefreshLayout's load-more and refresh, and checks the adapter's row count after each page.
 */
package com.callarel.acehl

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.callarel.acehl.server.Backend
import com.callarel.acehl.server.State
import com.callarel.acehl.util.SpUtils
import com.callarel.acehl.wallet.activity.ExchangeHistoryActivity
import com.callarel.acehl.wallet.activity.RedeemActivity
import com.callarel.acehl.wallet.activity.RedeemDetailDefaultActivity
import com.callarel.acehl.wallet.activity.RedeemDetailWeChatActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppRunner::class)
class WalletTest : AppTest() {
    @Before
    fun setUp() = logIn()

    /**
     * setup() takes the activity through create, start and resume, but the card list fills after a
     * backend reply. Callers therefore wait for exactly two cards before touching rows: position 0
     * is the WeChat card and position 1 is the other card.
     */
    private fun wallet(): RedeemActivity {
        val activity = Robolectric.buildActivity(RedeemActivity::class.java).setup().get()
        waitUntil("cards") { activity.findViewById<RecyclerView>(R.id.mRedeemItemRv).adapter!!.itemCount == 2 }
        return activity
    }

    /**
     * Builds the activity with the very intent the app started from `from`, so its extras arrive.
     * Robolectric removes an intent from its queue when nextStartedActivity reads it, so each
     * started activity can be opened only once.
     */
    private fun <T : Activity> open(from: Activity, type: Class<T>): T =
        Robolectric.buildActivity(type, shadowOf(from).nextStartedActivity).setup().get()

    private fun rows(activity: Activity, id: Int) = activity.findViewById<RecyclerView>(id)

    @Test
    fun theWalletShowsTheCardsAndTheBalance() {
        val activity = wallet()
        assertEquals("500", activity.findViewById<TextView>(R.id.mBalanceTv).text.toString())
        val first = rows(activity, R.id.mRedeemItemRv).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("WeChat cash", first.findViewById<TextView>(R.id.mCardNameTv).text.toString())
    }

    @Test
    fun aWeChatExchangeNeedsAnAmountAQrCodeAndAnIdThenReachesTheServer() {
        val home = wallet()
        // Clicking the WeChat card makes the app start RedeemDetailWeChatActivity, which the next
        // line builds from that recorded intent.
        rows(home, R.id.mRedeemItemRv).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = open(home, RedeemDetailWeChatActivity::class.java)
        val commit = detail.findViewById<View>(R.id.mCommitBtn)
        // A commit with nothing filled in. Each later commit follows one more input, so the
        // messages pin the order of the checks: amount, then QR code, then WeChat ID.
        commit.performClick()
        assertEquals("Please pick an amount", toastText())
        detail.findViewById<View>(R.id.mChooseCurrencyTv).performClick()
        // The currency chooser opens a popup list, and Robolectric keeps the latest popup on the
        // application's shadow, so the test clicks the popup's position 1 directly.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        (popup.contentView as ListView).performItemClick(null, 1, 1)
        assertEquals("USD", detail.findViewById<TextView>(R.id.mChooseCurrencyTv).text.toString())
        // After USD is picked at position 1, the amount list holds a single row.
        assertEquals(1, rows(detail, R.id.mCurrencyRv).adapter!!.itemCount)
        // The test switches back to the currency at position 0. Row 0 is clicked only after
        // idle(), once that currency's amount list is in place.
        detail.findViewById<View>(R.id.mChooseCurrencyTv).performClick()
        (shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView).performItemClick(null, 0, 0)
        idle()
        rows(detail, R.id.mCurrencyRv).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        commit.performClick()
        assertEquals("Please upload your pay QR code", toastText())
        // A forced 500 on the upload path makes the first QR upload fail. The wait only checks
        // that the call was made, and the next commit still asks for the QR code, so a failed
        // upload must not count as uploaded.
        Backend.state.httpErrors["app/uploadFile"] = 500
        pickPictures(detail, detail.findViewById(R.id.mAddQRCodeIv), "qr.png")
        waitUntil("upload refused") { Backend.state.calls.any { it.path == "app/uploadFile" } }
        commit.performClick()
        assertEquals("Please upload your pay QR code", toastText())
        // With the forced error cleared, the second upload succeeds and the app stores a backend
        // URL under sp_user_qrcode. The exchange below must send that same URL as its qrCode.
        Backend.state.httpErrors.clear()
        pickPictures(detail, detail.findViewById(R.id.mAddQRCodeIv), "qr.png")
        waitUntil("uploaded") { SpUtils.getDefault().getString("sp_user_qrcode")!!.startsWith(Backend.url) }
        commit.performClick()
        assertEquals("Please enter your WeChat ID", toastText())
        detail.findViewById<EditText>(R.id.mInputAccountEt).setText("mali-wx")
        commit.performClick()
        // The exchange request is asynchronous, so the test waits until the backend has recorded
        // it before checking its fields and the user's gold.
        waitUntil("exchanged") { Backend.state.exchanges.size == 1 }
        assertEquals("mali-wx", Backend.state.exchanges[0].account)
        assertEquals(SpUtils.getDefault().getString("sp_user_qrcode"), Backend.state.exchanges[0].qrCode)
        assertEquals(400, Backend.state.users[0].gold)
        // The success message is read from mTopContentTv rather than the plain toast that carries
        // the validation messages, and it only appears after the reply, hence the wait.
        waitUntil("toast") { toastText(R.id.mTopContentTv) == "Submitted" }
    }

    @Test
    fun anotherCardsExchangeNeedsAnAccount() {
        val home = wallet()
        // Row 1 is the other card, which opens RedeemDetailDefaultActivity. That screen needs an
        // amount and an account, with no QR code step.
        rows(home, R.id.mRedeemItemRv).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val detail = open(home, RedeemDetailDefaultActivity::class.java)
        detail.findViewById<View>(R.id.mCommitBtn).performClick()
        assertEquals("Please pick an amount", toastText())
        rows(detail, R.id.mCurrencyRv).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        detail.findViewById<View>(R.id.mCommitBtn).performClick()
        assertEquals("Please enter the account", toastText())
        detail.findViewById<EditText>(R.id.mInputAccountEt).setText("mali@mail.example")
        detail.findViewById<View>(R.id.mCommitBtn).performClick()
        waitUntil("exchanged") { Backend.state.users[0].gold == 150 }
        // The same commit again, with gold now at 150. The backend refuses it, the refusal appears
        // as a toast, and the gold stays at 150.
        detail.findViewById<View>(R.id.mCommitBtn).performClick()
        waitUntil("refused") { toastText() == "Not enough gold" }
        assertEquals(150, Backend.state.users[0].gold)
    }

    @Test
    fun theHistoryRefreshesAndLoadsMoreToTheEnd() {
        // Twelve records named Item 0 to Item 11, so that the first page of 10 leaves 2 records
        // for a second page.
        repeat(12) { Backend.state.exchanges.add(State.Exchange(1001, "Item $it", "-10", "Reviewing", "2026-12-01", "a", null)) }
        val home = wallet()
        home.findViewById<View>(R.id.mExchangeRecordBtn).performClick()
        val history = open(home, ExchangeHistoryActivity::class.java)
        val list = rows(history, R.id.recyclerview)
        waitUntil("page 1") { list.adapter!!.itemCount == 10 }
        // Row 0 shows Item 11, the last record added, so the list runs newest first.
        assertEquals("Item 11", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.mRecordNameTv).text.toString())
        val refresh = list.parent as SmartRefreshLayout
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        // A second pull while page 2 is on its way asks for nothing more.
        refresh.finishLoadMore().autoLoadMore()
        refresh.finishLoadMore().autoLoadMore()
        // 10 rows from the first page plus the 2 remaining records gives 12.
        waitUntil("page 2") { list.adapter!!.itemCount == 12 }
        refresh.finishLoadMore().autoLoadMore()
        // A third load finds no more records, and the list grows by one row to 13: an end marker,
        // not a record.
        waitUntil("end marker") { list.adapter!!.itemCount == 13 }
        Backend.state.exchanges.add(State.Exchange(1001, "Newest", "-10", "Reviewing", "2026-12-02", "a", null))
        // The refresh drops the loaded pages and reloads page 1. The 13 rows (12 records and the
        // end marker) shrink to 10, with the newly added record on top.
        refresh.finishRefresh().autoRefresh()
        waitUntil("refreshed") { list.adapter!!.itemCount == 10 }
        assertEquals("Newest", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.mRecordNameTv).text.toString())
    }
}
