/*
 * Shows one gift card passed in the Intent, lists the amounts of its first currency, and sends the
 * exchange through ExchangeRewardPresenter. A tap stores the row's position in selected, and the
 * commit button later reads it to find the item id. The presenter reports back through the
 * RedeemView callbacks: the loading dialog wraps the request, and success shows a two-line toast.
 */
package com.callarel.acehl.wallet.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import com.callarel.acehl.R
import com.callarel.acehl.base.activity.BaseActivity
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.util.Toaster
import com.callarel.acehl.wallet.adapter.SwitchAmountRvAdapter
import com.callarel.acehl.wallet.exchange.ExchangeRewardPresenter
import com.callarel.acehl.wallet.response.ExchangeItemsInfo
import com.callarel.acehl.wallet.response.GiftCardsInfo
import com.callarel.acehl.wallet.response.RedeemItemResponse
import com.callarel.acehl.wallet.view.RedeemView
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import kotlinx.android.synthetic.main.activity_redeem_detail_default.*

/**
 * A gift card's detail: pick an amount, give the account it goes to, exchange.
 */
class RedeemDetailDefaultActivity : BaseActivity(), RedeemView {

    // Read on first use; it throws if the extra is missing, so start this screen through
    // newIntent.
    private val card by lazy { intent.getParcelableExtra<GiftCardsInfo>("mExchangeItems")!! }
    private val items = mutableListOf<ExchangeItemsInfo>()
    // Adapter position of the chosen amount, and also the index into items; it stays -1 until a
    // row is tapped.
    private var selected = -1
    private var loadingDialog: QMUITipDialog? = null

    override fun getLayoutId() = R.layout.activity_redeem_detail_default

    override fun createPresenter(): BasePresenter<*> = ExchangeRewardPresenter(this)

    override fun initData() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = card.name
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
        loadingDialog = QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).create()
        // The balance passed by newIntent, or 0 when it is absent.
        mBalanceTv.text = intent.getIntExtra("gold", 0).toString()
        // Only the first currency's amounts are listed; with no currencies the list stays empty
        // and nothing can be picked.
        card.currencies?.firstOrNull()?.let { items.addAll(it.items) }
        val adapter = SwitchAmountRvAdapter(items)
        mCurrencyRv.layoutManager = LinearLayoutManager(this)
        mCurrencyRv.adapter = adapter
        // Moves the highlight from the previously chosen row to the tapped one; a row scrolled off
        // screen has no holder and is skipped.
        adapter.setOnItemClickListener { _, _, position ->
            mCurrencyRv.findViewHolderForAdapterPosition(selected)?.itemView?.isSelected = false
            mCurrencyRv.findViewHolderForAdapterPosition(position)?.itemView?.isSelected = true
            selected = position
        }
    }

    override fun initViews() {
        mCommitBtn.setOnClickListener {
            val account = mInputAccountEt.text.toString().trim()
            // The amount is checked before the account, so with neither set only the
            // select-product message shows.
            when {
                selected < 0 -> Toaster.showNormalToast(getString(R.string.wallet_exchange_select_product))
                account.isEmpty() -> Toaster.showNormalToast(getString(R.string.wallet_exchange_input_account))
                else -> (presenter as ExchangeRewardPresenter?)?.exchangeReward(items[selected].itemId, null, account, null)
            }
        }
    }

    override fun showLoading() {
        loadingDialog?.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun showRedeemItem(data: RedeemItemResponse) {}

    override fun showRedeemSuccess() {
        Toaster.showExchangeToast(getString(R.string.wallet_exchange_summit_success_top), getString(R.string.wallet_exchange_summit_success_bottom))
    }

    companion object {
        /**
         * The cast picks the Parcelable overload of putExtra; GiftCardsInfo is also Serializable,
         * so without it the call would be ambiguous.
         */
        fun newIntent(context: Context, card: GiftCardsInfo, gold: Int): Intent =
            Intent(context, RedeemDetailDefaultActivity::class.java).putExtra("mExchangeItems", card as android.os.Parcelable).putExtra("gold", gold)
    }
}
