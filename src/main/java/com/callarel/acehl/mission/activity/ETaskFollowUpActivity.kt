/*
 * Lists the task names the presenter returns as tappable rows; tapping a row remembers its name
 * and opens the picture selector for a single image. The picked image's compressed path, or its
 * original path when none exists, is uploaded through the presenter, and a successful upload
 * submits a follow-up carrying the remembered name and the returned file URLs. A successful
 * follow-up reloads the list, so the flow runs load, tap, pick, upload, submit, then reload.
 */
package com.callarel.acehl.mission.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.callarel.acehl.R
import com.callarel.acehl.base.activity.BaseActivity
import com.callarel.acehl.mission.presenter.MissionPathUploadPresenter
import com.callarel.acehl.mission.response.ETaskSubmitData
import com.callarel.acehl.mission.util.PictureHelper
import com.callarel.acehl.mission.view.MissionPathUploadView
import com.callarel.acehl.userDetail.response.MutilFileData
import com.callarel.acehl.util.Toaster
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import kotlinx.android.synthetic.main.activity_etask_follow_up.*

/**
 * The e-tasks that need more screenshots: pick one, upload its screenshot, and it is sent on.
 */
class ETaskFollowUpActivity : BaseActivity(), MissionPathUploadView {
    // Name from the most recently tapped row; it is read only when an upload succeeds, so tapping
    // another row before then changes which task the screenshot is filed under. Null until a row
    // is tapped.
    private var task: String? = null

    // Casts the base class's presenter on each access; a null presenter gives null, so every call
    // below is skipped.
    private val pathPresenter get() = presenter as MissionPathUploadPresenter?

    override fun getLayoutId() = R.layout.activity_etask_follow_up

    override fun createPresenter() = MissionPathUploadPresenter(this)

    override fun initData() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun initViews() {
        // Asks for the task list once the views exist; rows appear when showUploadedApps is
        // called.
        pathPresenter?.loadUploadedApps()
    }

    override fun showUploadedApps(tasks: List<String>) {
        // Old rows are cleared first so the reload after a follow-up does not stack duplicates.
        mTasksLl.removeAllViews()
        for (name in tasks) {
            mTasksLl.addView(TextView(this).apply {
                text = name
                setPadding(24, 16, 24, 16)
                setOnClickListener {
                    task = name
                    // One image in single-select mode; CHOOSE_REQUEST is the request code that
                    // onActivityResult checks for.
                    PictureHelper.openPictureSelector(this@ETaskFollowUpActivity, 1, PictureConfig.SINGLE, PictureConfig.CHOOSE_REQUEST)
                }
            })
        }
        // With an empty list no rows are added and only the empty-state text is visible.
        mTasksEmptyTv.visibility = if (tasks.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from other request codes, and results that carry no Intent, are ignored.
        if (requestCode != PictureConfig.CHOOSE_REQUEST || data == null) return
        // Only the first picked image is used; an empty selection stops here.
        val picked = PictureSelector.obtainMultipleResult(data).firstOrNull() ?: return
        // Prefers the compressed file; for example, a null or empty compressPath falls back to the
        // original path.
        pathPresenter?.uploadFilePaths(mutableListOf(if (picked.compressPath.isNullOrEmpty()) picked.path else picked.compressPath))
    }

    override fun showUploadSuccess(data: MutilFileData, msg: String) {
        // Sends the remembered task name with no package or source app, plus the URLs the upload
        // returned.
        pathPresenter?.submitFollowUp(ETaskSubmitData(task, null, null, data.fileUrls))
    }

    override fun showFollowUpSuccess(msg: String) {
        Toaster.showNormalToast(msg)
        // Reloads the task list after a successful follow-up.
        pathPresenter?.loadUploadedApps()
    }

    override fun showFollowUpFailure(msg: String) {
        Toaster.showNormalToast(msg)
    }

    override fun showUploadFailure(msg: String) {
        Toaster.showNormalToast(msg)
    }

    override fun showLoading() {
        mFollowUpProgress.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        mFollowUpProgress.visibility = View.GONE
    }
}
