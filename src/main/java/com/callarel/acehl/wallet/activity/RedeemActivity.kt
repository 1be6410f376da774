/*
 * Shows the user's gold balance and a three-column grid of redeemable gift cards loaded through
 * ExchangeRewardPresenter, and opens a detail screen for a tapped card. initData sets up the
 * toolbar, loading dialog, grid and click handling, and initViews then requests the items when the
 * network is available. The presenter delivers them to showRedeemItem, which stores the balance in
 * goldBalance and adds the cards to giftCards, the list the adapter reads. Each detail screen
 * receives the tapped card and that balance, and the record button opens ExchangeHistoryActivity.
 */
package com.callarel.acehl.wallet.activity

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.Toolbar
import android.view.View
import com.callarel.acehl.R
import com.callarel.acehl.base.activity.BaseActivity
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.util.NetworkUtil
import com.callarel.acehl.util.Toaster
import com.callarel.acehl.wallet.adapter.RedeemCardRvAdapter
import com.callarel.acehl.wallet.view.RedeemView
import com.callarel.acehl.wallet.exchange.ExchangeRewardPresenter
import com.callarel.acehl.wallet.response.GiftCardsInfo
import com.callarel.acehl.wallet.response.RedeemItemResponse
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_redeem.*

class RedeemActivity : BaseActivity(), RedeemView, View.OnClickListener {

    private var loadingDialog: QMUITipDialog? = null
    // Balance from the last response, passed to every detail screen; it is 0 until showRedeemItem
    // runs.
    private var goldBalance = 0
    // Shared with the adapter, so a position from a click callback indexes straight into it.
    private val giftCards = mutableListOf<GiftCardsInfo>()

    override fun getLayoutId(): Int {
        return R.layout.activity_redeem
    }

    override fun createPresenter(): BasePresenter<*> {
        return ExchangeRewardPresenter(this)
    }

    override fun initData() {
        val toolbar = findViewById<Toolbar>(com.luck.picture.lib.R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.title = resources.getString(R.string.wallet_exchange)

            toolbar.setNavigationOnClickListener {
                finish()
            }
        }
        loadingDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .create()

        val manger = GridLayoutManager(applicationContext, 3)
        mRedeemItemRv.layoutManager = manger

        val adapter = RedeemCardRvAdapter(giftCards)
        mRedeemItemRv.adapter = adapter

        // Only the card at position 0 whose cardId is 1 opens the WeChat detail screen, and every
        // other tap opens the default one. For example, position 0 with cardId 1 goes to WeChat,
        // position 0 with cardId null or 3 goes to default, and position 2 with cardId 1 still
        // goes to default.
        adapter.setOnItemClickListener { _, _, position ->
            if (position != 0) {
                startActivity(
                    RedeemDetailDefaultActivity.newIntent(
                        this,
                        giftCards[position],
                        goldBalance
                    )
                )
            } else {
                val cardId = giftCards[position].cardId
                if (cardId == null) {
                    startActivity(
                        RedeemDetailDefaultActivity.newIntent(
                            this,
                            giftCards[position],
                            goldBalance
                        )
                    )
                } else {
                    if (cardId == 1) {
                        startActivity(
                            RedeemDetailWeChatActivity.newIntent(
                                this,
                                giftCards[position],
                                goldBalance
                            )
                        )
                    } else {
                        startActivity(
                            RedeemDetailDefaultActivity.newIntent(
                                this,
                                giftCards[position],
                                goldBalance
                            )
                        )
                    }
                }
            }

        }
        mExchangeRecordBtn.setOnClickListener(this)
    }

    override fun initViews() {
        val presenter = presenter as ExchangeRewardPresenter?
        presenter?.let {
            // With no network only a toast is shown and no items are requested, so the grid stays
            // empty.
            if (!NetworkUtil.isNetworkAvailable(it.context)) {
                Toaster.showNetworkIssueToast()
                return
            }

            it.loadExchangeItems()
        }
    }

    override fun showLoading() {
        // The dialog exists only after initData has run, so before that this call does nothing.
        if (loadingDialog != null) {
            loadingDialog!!.show()
        }
    }

    override fun hideLoading() {
        // Like showLoading, this does nothing until initData has built the dialog.
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
    }

    override fun showRedeemItem(data: RedeemItemResponse) {
        val giftData = data.data
        // Kept in a field so the click listener can hand the same balance to whichever detail
        // screen opens.
        goldBalance = giftData.gold
        mBalanceTv.text = data.data.gold.toString()
        // Cards are added to the list the adapter already holds, then the whole adapter is
        // redrawn.
        giftCards.addAll(giftData.giftCards)
        val adapter = mRedeemItemRv.adapter
        adapter?.notifyDataSetChanged()

    }

    override fun onRedeemDataEmpty() {
    }

    override fun onClick(v: View?) {
        // Only the record button is handled here, and clicks from any other view are ignored.
        when (v?.id) {
            R.id.mExchangeRecordBtn -> {
                val mExchangeRecordIntent = Intent(this, ExchangeHistoryActivity::class.java)
                startActivity(mExchangeRecordIntent)
            }
            else -> {
            }
        }
    }
}
