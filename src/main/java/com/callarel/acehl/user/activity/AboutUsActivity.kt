/*
 * Shows an about screen: the toolbar's up arrow closes the activity, the version label is filled
 * in, and tapping the user agreement text opens a web view with that page.
 */
package com.callarel.acehl.user.activity

import com.callarel.acehl.R
import com.callarel.acehl.base.activity.BaseActivity
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.user.presenter.UserPresenter
import com.callarel.acehl.util.AppInfoUtil
import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : BaseActivity() {

    override fun createPresenter(): BasePresenter<*> = UserPresenter(this)

    override fun getLayoutId() = R.layout.activity_about_us

    override fun initViews() {

    }

    override fun initData() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
        // The label is the app name string with the version name appended directly, with no
        // separator added here.
        val versionPrefix = getString(R.string.common_app_name)
        mVersionTv.text = versionPrefix + AppInfoUtil.getAppVersionName(this)

        mUserProtocolTv.setOnClickListener {
            startActivity(WebViewActivity.createIntent(this,
                    getString(R.string.user_protocol_ace),
                    "https://i.app.example/view/eula"))
        }
    }

}
