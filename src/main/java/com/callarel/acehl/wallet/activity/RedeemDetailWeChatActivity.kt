/*
 * Lets the user spend gold on a gift card item that is paid out through a WeChat account and a QR
 * code image, using a GiftCardsInfo and a gold balance passed in through the intent. The card's
 * currencies fill a popup of currency names, and the chosen currency's items fill the list.
 * Tapping a row picks the item. The QR image is picked from the gallery, uploaded through the
 * presenter, or restored from a URL saved in SharedPreferences. State is shared through
 * productSelected, qrCodeUploaded and the selected positions, and commit sends the exchange
 * request only when all three checks pass.
 */
package com.callarel.acehl.wallet.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.callarel.acehl.R
import com.callarel.acehl.base.activity.BaseActivity
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.util.ImageLoader
import com.callarel.acehl.util.ImageSaveUtil
import com.callarel.acehl.util.SpUtils
import com.callarel.acehl.util.SystemUtil
import com.callarel.acehl.util.Toaster
import com.callarel.acehl.wallet.adapter.SwitchAmountRvAdapter
import com.callarel.acehl.wallet.view.RedeemView
import com.callarel.acehl.wallet.exchange.ExchangeRewardPresenter
import com.callarel.acehl.wallet.response.ExchangeItemsInfo
import com.callarel.acehl.wallet.response.GiftCardsInfo
import com.callarel.acehl.wallet.response.RedeemItemResponse
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.qmuiteam.qmui.widget.popup.QMUIListPopup
import kotlinx.android.synthetic.main.activity_redeem_detail_wechat.*
import java.io.File

class RedeemDetailWeChatActivity : BaseActivity(), View.OnClickListener, RedeemView {

    /**
     * Key matches the one written by newIntent; read once, on first use, by initViews and the
     * toolbar setup.
     */
    private val mItems by lazy { intent.getParcelableExtra<GiftCardsInfo>("mExchangeItems") }
    /**
     * Falls back to 0 when the intent carries no "gold" extra.
     */
    private val mGold by lazy { intent.getIntExtra("gold", 0) }
    private var mLoadingDialog: QMUITipDialog? = null
    /**
     * Set by a row tap and cleared by any currency pick from the popup; commit checks it first.
     */
    private var productSelected = false

    //二维码是否上传完成
    private var qrCodeUploaded = false
    private var qrCodeUri: String? = null
    private var selectedItemId: String? = null
    //记录当前选中item位置
    private var selectedItemPosition = -1
    //记录当前选中币种
    private var selectedCurrencyPosition = -1
    /**
     * List handed to SwitchAmountRvAdapter; the currency popup clears and refills it, then calls
     * notifyDataSetChanged.
     */
    private  val items = mutableListOf<ExchangeItemsInfo>()
    private lateinit var mListPop: QMUIListPopup
    /**
     * Filled with every currency's Chinese name, in the same order as mItems.currencies, so a
     * popup position indexes both.
     */
    private val chineseCurrencyNames = ArrayList<String>()
    /**
     * Filled only when the system language contains "en", so it is empty otherwise and the popup
     * falls back to the Chinese names.
     */
    private val englishCurrencyNames = ArrayList<String>()
    /**
     * onClick and onActivityResult cast the presenter back to ExchangeRewardPresenter to call
     * exchangeReward and uploadQrcode.
     */
    override fun createPresenter(): BasePresenter<*> =ExchangeRewardPresenter(this)
    override fun getLayoutId(): Int =R.layout.activity_redeem_detail_wechat

    override fun initViews() {
        //设置二维码
        updateQrCode()
        //设置币种
        chooseCurrency()
        //设置商品列表
        exchangeItems()
        //设置账户余额
        balance()
    }


    override fun initData() {
        //设置标题栏
        intToolbar()
        mLoadingDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .create()
        //设置监听
        setListeners()
    }

    /**
     * 设置监听
     */
    private fun setListeners() {
        mCommitBtn.setOnClickListener(this)
        mChooseCurrencyTv.setOnClickListener(this)
        mAddQRCodeIv.setOnClickListener(this)
        mChangeQRCodeTv.setOnClickListener(this)
    }

    /**
     * 初始化标题栏
     */
    private fun intToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // With no action bar the title text and back navigation listener are never set.
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.title = ""
            // The action bar title is blanked so that only this custom TextView shows the card
            // name.
            mToolbarTitleTv.text = mItems.name
            toolbar.setNavigationOnClickListener { finish() }
        }
    }

    /**
     * 显示账户余额
     */
    private fun balance() {
        mBalanceTv.text = mGold.toString()
    }

    /**
     * 兑换商品
     */
    private fun exchangeItems() {
        // Needs at least one currency; the first one's items are shown until another currency is
        // picked from the popup.
        val currencies = mItems.currencies!!
        val exchangeItems = currencies[0].items

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mCurrencyRv.layoutManager = layoutManager
        this.items.clear()
        this.items.addAll(exchangeItems)
        mCurrencyRv.adapter?.notifyDataSetChanged()
        val basePagerAdapter =SwitchAmountRvAdapter(items)
        mCurrencyRv.adapter = basePagerAdapter

        basePagerAdapter.setOnItemClickListener(ItemClickListener())
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mCommitBtn //兑换
            ->{
                val userName = mInputAccountEt.text.toString()
                val account = userName.trim()
                // Sent as the QR image URL; it is the same SharedPreferences key that updateQrCode
                // reads at start.
                val imageUrl = SpUtils.getDefault().getString("sp_user_qrcode")
                // Checks run in order, product, then QR upload, then WeChat ID, and only the first
                // failing one shows its toast.
                if (!productSelected) {
                    Toaster.showNormalToast(resources.getString(R.string.wallet_exchange_select_product))
                } else if (!qrCodeUploaded) {
                    Toaster.showNormalToast(resources.getString(R.string.wallet_exchange_upload_qrcode))
                } else if (TextUtils.isEmpty(account)) {
                    Toaster.showNormalToast(resources.getString(R.string.wallet_exchange_input_wechat_id))
                } else {
                    (presenter as ExchangeRewardPresenter?)?.exchangeReward(selectedItemId.toString(), null, account, imageUrl)
                }
            }


            R.id.mChangeQRCodeTv //重新上传
            ,R.id.mAddQRCodeIv -> openImagePicker() //点击添加二维码按钮

            R.id.mChooseCurrencyTv //可用币种
                ->{
                    // Both adapters are built on every click, and the language check picks which
                    // list the popup shows.
                    val adapter = ArrayAdapter<String>(this, R.layout.layout_choose_currency_item,englishCurrencyNames)
                    val adapter1 = ArrayAdapter<String>(this, R.layout.layout_choose_currency_item, chineseCurrencyNames)
                    val systemLanguage = SystemUtil.getSystemLanguage()
                    if (systemLanguage.contains("en")) {
                        mListPop = QMUIListPopup(this, 2, adapter)

                    } else
                    mListPop = QMUIListPopup(this, 2, adapter1)
                    // Popup is 100 dp wide and 200 dp tall; picks go to PopupItemClickListener.
                    mListPop.create(
                            QMUIDisplayHelper.dp2px(this, 100),
                            QMUIDisplayHelper.dp2px(this, 200),
                            PopupItemClickListener()
                    )
                    mListPop.f()
                    mListPop.e()
                    mListPop.show(v)
            }

            else -> {
            }
        }


    }

    override fun showRedeemSuccess() {
        Toaster.showExchangeToast(resources.getString(R.string.wallet_exchange_summit_success_top), resources.getString(R.string.wallet_exchange_summit_success_bottom))
    }


    /**
     * 选择图片
     */
    private fun openImagePicker() {
        // Single image selection with compression into the ImageSaveUtil cache directory; the
        // result comes back to onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .theme(R.style.picture_default_style)
            .maxSelectNum(1)
            .minSelectNum(1)
            .selectionMode(PictureConfig.SINGLE)
            .previewImage(true)
            .isZoomAnim(true)
            .compress(true)
            .cropCompressQuality(90)
            .synOrAsy(true)
            .compressSavePath(ImageSaveUtil.getLubanCacheDir())
            .glideOverride(160, 160)
            .isGif(false)
            .minimumCompressSize(600)
            .forResult(PictureConfig.CHOOSE_REQUEST)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PictureConfig.CHOOSE_REQUEST){
            if (data!=null){
                val selectList = PictureSelector.obtainMultipleResult(data)
                for (media in selectList) {
                    // compressPath is used because compress(true) is set above, and that file is
                    // both previewed and uploaded.
                    val uri = Uri.fromFile(File(media.compressPath))
                    qrCodeUri=uri.toString()
                    (presenter as ExchangeRewardPresenter?)?.uploadQrcode(media.compressPath)

                    //本地显示
                    Glide.with(this)
                        .load(uri)
                        .into(mAddQRCodeIv)
                    // Cleared until the presenter reports this upload done, so commit never sends
                    // a missing or earlier image URL.
                    qrCodeUploaded = false
                }
            }
        }
    }


    override fun showRedeemItem(data: RedeemItemResponse) {

    }

    /**
     * Called by the presenter when the upload finishes, which unlocks the QR check in commit.
     */
    override fun onQrcodeUploaded() {
        qrCodeUploaded = true
    }

    /**
     * 显示加载
     */
    override fun showLoading() {
        // Shows only when not already showing, so repeated calls leave one dialog up.
        mLoadingDialog?.run {
            if (!isShowing){
                show()
            }
        }

    }

    /**
     * 关闭加载
     */
    override fun hideLoading() {
        // Dismisses only when showing, so hideLoading without an earlier showLoading does nothing.
        mLoadingDialog?.run {
            if (isShowing){
                dismiss()
            }
        }
    }

    /**
     * 刷新二维码
     */
    private fun updateQrCode() {
        // A QR URL saved earlier is loaded into the add-image view. A successful load counts as
        // uploaded, so commit works without picking a new image, while a failed load or an empty
        // URL leaves the flag false.
        val imageUrl = SpUtils.getDefault().getString("sp_user_qrcode")
        if (!imageUrl.isNullOrEmpty()) {
            ImageLoader.loadImageWithCallback(this, imageUrl!!, mAddQRCodeIv, object : ImageLoader.ImageLoadCallback {
                override fun onFailed() {
                    qrCodeUploaded = false

                }

                override fun onReady() {
                    qrCodeUploaded = true
                }
            })
        }

    }

    /**
     * 更新账户的可用币种
     */

    private fun chooseCurrency() {
        val currencies = mItems.currencies!!
        // The label always starts with the first currency's Chinese name, matching the items
        // exchangeItems shows, whatever the system language.
        mChooseCurrencyTv.text = currencies[0].currencyZh
        for (currency in currencies) {
            if (SystemUtil.getSystemLanguage().contains("en")) {
                englishCurrencyNames.add(currency.currencyEn)
            }
            chineseCurrencyNames.add(currency.currencyZh)
        }
    }


    /**
     * Marks the tapped row selected, stores its itemId, and deselects the row picked before. For
     * example, tapping row 2 and then row 5 leaves only row 5 selected and selectedItemPosition at
     * 5. A row with no bound view holder only has its state updated.
     */
    private inner class ItemClickListener : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
            var receivedView: View? = null
            val recyclerView = mCurrencyRv.findViewHolderForAdapterPosition(i)
            if (recyclerView != null) {
                receivedView = recyclerView.itemView
            }
            if (receivedView != null) {
                receivedView.isSelected = true
            }
            productSelected = true
            selectedItemId = items[i].itemId
            // Tapping the same row again keeps it selected instead of toggling it off.
            if (selectedItemPosition != -1 && selectedItemPosition != i) {
                val itemView: View? = mCurrencyRv.findViewHolderForAdapterPosition(selectedItemPosition)?.itemView
                itemView?.let { itemView.isSelected = false }
            }
            selectedItemPosition = i
        }
    }

    private inner class PopupItemClickListener : AdapterView.OnItemClickListener {
        override fun onItemClick(
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
        ) {
            // Clears the old row's highlight before the list may be replaced, since that position
            // may point to a different item afterwards.
            val itemView: View? = mCurrencyRv.findViewHolderForAdapterPosition(selectedItemPosition)?.itemView
            itemView?.let { itemView.isSelected = false }

            // Every pick, even of the current currency, drops the product choice, so the user must
            // tap a row again before commit.
            productSelected = false
            selectedItemPosition = -1
            // Uses whichever name list the popup was built from, so the label matches the tapped
            // entry.
            mChooseCurrencyTv.text = (if (englishCurrencyNames.isEmpty()) chineseCurrencyNames else englishCurrencyNames)[position]
            // selectedCurrencyPosition starts at -1, so the first pick always refills the list,
            // even position 0, which is already shown. Picking the same currency again later skips
            // the refill.
            if (selectedCurrencyPosition != position) {
                items.clear()
                items.addAll(mItems.currencies!![position].items)
                mCurrencyRv.adapter?.notifyDataSetChanged()
                selectedCurrencyPosition = position
            }

            mListPop.dismiss()

        }
    }

    companion object {
        /**
         * Writes the two extras that the lazy mItems and mGold fields read back under the same
         * keys.
         */
        fun newIntent(context: Context, card: GiftCardsInfo, gold: Int): Intent =
            Intent(context, RedeemDetailWeChatActivity::class.java).putExtra("mExchangeItems", card as android.os.Parcelable).putExtra("gold", gold)
    }
}
