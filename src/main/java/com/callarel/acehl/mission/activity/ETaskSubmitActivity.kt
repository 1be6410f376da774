/*
 * Collects an e-task submission: one installed app and one source app, both picked from lists the
 * presenter supplies, plus two screenshots. Each screenshot slot opens the picture selector with
 * its own index as the request code. The result is drawn into that slot and uploaded with the same
 * index, so the returned URL is stored in the matching entry of screenshots. The submit button
 * checks the picks in order and sends them only when every slot holds an uploaded URL.
 */
package com.callarel.acehl.mission.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.callarel.acehl.R
import com.callarel.acehl.base.activity.BaseActivity
import com.callarel.acehl.base.response.AppInfo
import com.callarel.acehl.mission.presenter.MissionFileUploadPresenter
import com.callarel.acehl.mission.response.ETaskSubmitData
import com.callarel.acehl.mission.util.PictureHelper
import com.callarel.acehl.mission.view.MissionFileUploadView
import com.callarel.acehl.userDetail.response.MutilFileData
import com.callarel.acehl.util.Toaster
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import kotlinx.android.synthetic.main.activity_etask_submit.*
import java.io.File

/**
 * An e-task's first submission: the installed app it is about, the app it came from, and a
 * screenshot for each slot.
 */
class ETaskSubmitActivity : BaseActivity(), MissionFileUploadView {
    /**
     * The picked installed app; null until a row in the installed list is tapped.
     */
    private var app: AppInfo? = null
    /**
     * The picked source app name; null until a row in the source list is tapped.
     */
    private var sourceApp: String? = null
    /**
     * Uploaded screenshot URLs by slot; an entry stays null until its upload reports success, and
     * submit refuses to send while any entry is null.
     */
    private val screenshots = arrayOfNulls<String>(2)

    private val uploadPresenter get() = presenter as MissionFileUploadPresenter?

    private val slots get() = listOf(mScreenshot1Iv, mScreenshot2Iv)

    override fun getLayoutId() = R.layout.activity_etask_submit

    override fun createPresenter() = MissionFileUploadPresenter(this)

    override fun initData() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun initViews() {
        // Each slot's index is also its request code; for example, tapping the second image sends
        // request code 1, which onActivityResult maps back to slots[1].
        slots.forEachIndexed { slot, view -> view.setOnClickListener { PictureHelper.openPictureSelector(this, 1, PictureConfig.SINGLE, slot) } }
        mETaskSubmitBtn.setOnClickListener { submit() }
        uploadPresenter?.loadInstalledApps(this)
        uploadPresenter?.loadSourceApps()
    }

    /**
     * Checks the app, then the source app, then the screenshots, and toasts only the first thing
     * missing. For example, with only slot 0 uploaded, indexOfFirst finds 1 and the message names
     * screenshot 2. The force-unwraps of app are reached only after the null check in the first
     * branch.
     */
    private fun submit() {
        when {
            app == null -> Toaster.showNormalToast(R.string.mission_pick_app)
            sourceApp == null -> Toaster.showNormalToast(R.string.mission_pick_source)
            screenshots.any { it == null } -> Toaster.showNormalToast(getString(R.string.mission_upload_screenshot, screenshots.indexOfFirst { it == null } + 1))
            else -> uploadPresenter?.submitFirst(ETaskSubmitData(app!!.appName, app!!.appPackage, sourceApp, screenshots.filterNotNull()))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request codes outside 0..1, and results without an Intent, are ignored.
        if (requestCode !in screenshots.indices || data == null) return
        val picked = PictureSelector.obtainMultipleResult(data).firstOrNull() ?: return
        val path = if (picked.compressPath.isNullOrEmpty()) picked.path else picked.compressPath
        // Shows the local file at once, before its upload finishes.
        Glide.with(this).load(File(path)).into(slots[requestCode])
        // The slot index goes along with the upload; showUploadResult uses its type argument as
        // the slot index into screenshots.
        uploadPresenter?.uploadFiles(listOf(File(path)), requestCode)
    }

    /** A list of choices, one picked at a time. */
    private fun showChoices(list: android.view.ViewGroup, names: List<String>, pick: (Int) -> Unit) {
        // Clears earlier rows so that a repeated load does not stack them.
        list.removeAllViews()
        names.forEachIndexed { i, name ->
            list.addView(TextView(this).apply {
                text = name
                setPadding(24, 12, 24, 12)
                setOnClickListener {
                    // Marks only the tapped row as selected and clears all the others, so one
                    // choice is highlighted at a time.
                    for (j in 0 until list.childCount) list.getChildAt(j).isSelected = j == i
                    pick(i)
                }
                setBackgroundResource(R.drawable.bg_channel)
            })
        }
    }

    override fun showInstalledApps(apps: List<AppInfo>) {
        // A null app name shows as an empty row, but tapping it still picks that app.
        showChoices(mInstalledAppsLl, apps.map { it.appName ?: "" }) { app = apps[it] }
    }

    override fun showSourceApps(apps: List<String>) {
        showChoices(mSourceAppsLl, apps) { sourceApp = apps[it] }
    }

    override fun showUploadResult(data: MutilFileData, type: Int, msg: String) {
        // Stores the first returned URL in the screenshots entry given by type.
        screenshots[type] = data.fileUrls.first()
    }

    override fun showSubmitSuccess(msg: String) {
        Toaster.showNormalToast(msg)
        // Closes the screen after a successful submission.
        finish()
    }

    override fun showError() {
        Toaster.showNormalToast(R.string.common_response_failed)
    }

    override fun showLoading() {
        mETaskProgress.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        mETaskProgress.visibility = View.GONE
    }
}
