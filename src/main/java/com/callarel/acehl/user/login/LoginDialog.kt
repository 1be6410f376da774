/*
 * Shows a login dialog that collects a phone number, a password and a country area, then passes
 * the chosen country's iso2 code to the OnLoginClickListener. The dialog does not load the country
 * list itself. The first tap on the area row calls AreaRequestListener, and the list arrives later
 * as a CountryListState event on the main thread. That event stores the list, marks it loaded and
 * opens the popup; later taps open the popup directly. An InitState event closes the dialog.
 */
package com.callarel.acehl.user.login

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.callarel.acehl.R
import com.callarel.acehl.a.a.ApiResults
import com.callarel.acehl.a.a.ApiResults.CountryListState
import com.callarel.acehl.a.a.ApiResults.InitState
import com.callarel.acehl.base.dialog.BaseDialog
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.user.response.Country
import com.callarel.acehl.util.IntentHelper
import com.callarel.acehl.util.ScreenUtils
import com.callarel.acehl.util.SpUtils
import com.callarel.acehl.util.Toaster
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIListPopup
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Whether registerTip is empty decides if the register row is shown, and when it is shown,
 * registerTip is the address opened by IntentHelper.openUrl.
 */
class LoginDialog(private val mContext: Context,
                  private val registerTip: String?) :
        BaseDialog(mContext, R.style.dialog_login) {

    private var areaListener: AreaRequestListener? = null
    private var loginListener: OnLoginClickListener? = null

    interface AreaRequestListener {
        fun onAreaRequested()
    }

    interface OnLoginClickListener {
        fun onLoginClicked(getCode: String?)
    }

    fun setRequestAreaListener(listener: AreaRequestListener) {
        this.areaListener = listener
    }

    fun setLoginClickListener(listener: OnLoginClickListener) {
        this.loginListener = listener
    }

    override fun isTouchCancelable() = true

    override fun getLayoutId() = R.layout.dialog_login

    override fun initViews() {
        //点击选择区域
        findViewById<RelativeLayout>(R.id.mAreaRl).setOnClickListener {
            // Until a non-empty country list has arrived, every tap asks the listener again. With
            // no listener set, the tap does nothing.
            if (!areaLoaded) {
                areaListener?.onAreaRequested()
            } else {
                showAreaPopup()
            }
        }
        //点击关闭窗口
        findViewById<ImageView>(R.id.mIvClose).setOnClickListener {
            dismiss()
        }
        ///点击注册
        if (!TextUtils.isEmpty(registerTip)) {
            findViewById<LinearLayout>(R.id.mRegisterLl).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mRegisterTv).setOnClickListener {
                IntentHelper.openUrl(mContext, registerTip!!)
                dismiss()
            }
        } else {
            findViewById<LinearLayout>(R.id.mRegisterLl).visibility = View.GONE
        }

        //登录
        findViewById<Button>(R.id.mBtnLogin).setOnClickListener {
            val num = findViewById<EditText>(R.id.mEtPhone).text.toString()
            val pwd = findViewById<EditText>(R.id.mEtPwd).text.toString()
            // Number and password are checked first, then the country. Each failure shows a toast
            // and returns before anything is saved or the listener is called.
            if (TextUtils.isEmpty(num) || TextUtils.isEmpty(pwd)) {
                Toaster.showNormalToast(R.string.user_input_num_and_password)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(countryIso)) {
                Toaster.showNormalToast(R.string.user_input_country_area)
                return@setOnClickListener
            }
            //记住账号；密码只留在内存里
            SpUtils.getDefault().putString("sp_phone_num", num)
            RequestParam.password = pwd
            //登录
            loginListener?.onLoginClicked(countryIso)
        }
    }

    override fun setupLayout() {
        val layout = findViewById<LinearLayout>(R.id.ll_login_layout)
        val params = layout.layoutParams
        // The dialog is five sixths of the screen width; for example, a 1080 px screen gives (1080
        // × 5/6).toInt() = 900.
        params.width = (ScreenUtils.getScreenWidth() * (5f / 6f)).toInt()
        findViewById<LinearLayout>(R.id.ll_login_layout).layoutParams = params
    }


    /**
     * countryIso stays null until a popup row is picked, so login is refused until then.
     */
    private var countryIso: String? = null
    private var countryList: ArrayList<Country>? = null
    private var areaPopup: QMUIListPopup? = null
    private var areaLoaded = false
    private fun showAreaPopup() {
        // The popup and its adapter are built only on the first call. Later calls reuse them,
        // along with the names list captured in the click handler.
        if (areaPopup == null) {
            val names = ArrayList<String>()
            for (country in countryList!!) {
                names.add("${country.decs}")
            }
            val adapter = ArrayAdapter<String>(context, R.layout.country_list_item, names)
            areaPopup = QMUIListPopup(context, 1, adapter)
            areaPopup!!.f()
            // The popup is 200 dp wide and 170 dp tall. A row's position indexes both names and
            // countryList, which line up because names was filled from countryList in order.
            areaPopup!!.create(QMUIDisplayHelper.dp2px(context, 200), QMUIDisplayHelper.dp2px(context, 170), object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    findViewById<TextView>(R.id.mEtArea).text = names[position]
                    countryIso = countryList!![position].iso2
                    areaPopup!!.dismiss()
                }
            })
        }
        // The popup is shown, anchored to the area row, only when it is not already showing.
        areaPopup?.let {
            if (!it.isShowing) it.show(findViewById<RelativeLayout>(R.id.mAreaRl))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getAreaListEventSuccess(event: ApiResults.ApiState) {
        when (event) {
            is InitState -> {
                dismiss()
            }
            is CountryListState -> {
                // A null or empty list shows a failure toast and leaves areaLoaded false, so the
                // next tap on the area row requests the list again.
                if (event.countries == null || event.countries!!.isEmpty()) {
                    Toaster.showNormalToast(R.string.common_response_failed)

                    return
                }

                // The countries are copied into a new list that the popup reads from.
                countryList = ArrayList()
                event.countries?.let { countryList?.addAll(it) }
                areaLoaded = true
                showAreaPopup()
            }
        }
    }
}
