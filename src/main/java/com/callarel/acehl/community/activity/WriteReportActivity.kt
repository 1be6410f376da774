/*
 * Lets a user report a moment. The launch helper passes the moment's id, type and list position as
 * extras, which are read into fields and checked when the report button is tapped. A fixed list of
 * reasons works as a single-choice picker: tapping a row highlights it, reveals the text box and
 * button, and stores the row's label. Sending joins label and typed text, hands them to the
 * community presenter and posts an event carrying the position and id. The presenter's success
 * callback closes the screen.
 */
package com.callarel.acehl.community.activity

import android.content.Intent
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.gyf.immersionbar.ImmersionBar
import com.callarel.acehl.R
import com.callarel.acehl.base.activity.BaseActivity
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.community.adapter.ReportRvAdapter
import com.callarel.acehl.community.presenter.CommunityPresenter
import com.callarel.acehl.a.a.ApiResults
import com.callarel.acehl.community.view.CommunityView
import com.callarel.acehl.util.EventBus
import android.support.v4.app.FragmentActivity
import com.callarel.acehl.util.NetworkUtil
import kotlinx.android.synthetic.main.activity_write_report.*

class WriteReportActivity : BaseActivity(), CommunityView {

    companion object {
        /**
         * The extra keys must match the ones read in initViews: the id goes in as a String, and
         * the type and position as ints.
         */
        fun launchActivity(activity: FragmentActivity, type: Int, mid: String, position: Int) {
            activity.startActivity(Intent(activity, WriteReportActivity::class.java)
                .putExtra("MOMENT_ID", mid).putExtra("MOMENT_TYPE", type).putExtra("MOMENT_POSITION", position))
        }
    }

    // Null until initViews reads the extra, and stays null if the extra is absent; -1 in the two
    // ints below likewise means their extra was absent.
    private var momentId: String? = null
    private var momentType = -1
    private var momentPosition = -1
    // Label text of the chosen reason row; it stays empty until a row is tapped.
    private var reportType = ""
    // This order sets the row positions, so position i in the click handler indexes this list.
    private val reportReasons = listOf(
        R.string.community_bloody_violence,
        R.string.community_erotic_vulgarity,
        R.string.community_politically_sensitive,
        R.string.community_rumor,
        R.string.community_suspected_plagiarism,
        R.string.community_suspected_advertise,
        R.string.community_other_reasons   //列表上最后一项的title相关
    )

    override fun createPresenter(): BasePresenter<*> {
        // The activity passes itself as the CommunityView, so presenter results arrive at
        // onActionSuccess here.
        return CommunityPresenter(this)
    }

    override fun initData() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true, 0.2f)
            .statusBarColor(R.color.color_FFFFFF)
            .init()

        // Position of the highlighted reason, kept in this closure across clicks; -1 means nothing
        // is selected yet, so there is no earlier row to reset.
        var temp = -1
        reportRecycler.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val reportAdapter = ReportRvAdapter(reportReasons)
        reportRecycler.adapter = reportAdapter
        reportAdapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            val rlReportItem = view.findViewById<RelativeLayout>(R.id.rl_report_item)
            val imgReportItem = view.findViewById<ImageView>(R.id.img_report_item)
            val tvReportItem = view.findViewById<TextView>(R.id.tv_report_item)
            // Tapping the row that is already selected skips the restyling, but the stored label
            // below is still refreshed.
            if (temp != i) {
                rlReportItem.setBackgroundColor(ContextCompat.getColor(this@WriteReportActivity, R.color.color_F2F2F2))
                imgReportItem.visibility = View.VISIBLE
                if (temp != -1) {
                    // getViewByPosition can return null when the earlier row has no bound view,
                    // hence the safe calls on both results.
                    val previousReportItem = baseQuickAdapter.getViewByPosition(reportRecycler, temp, R.id.rl_report_item)
                    val previousImgItem = baseQuickAdapter.getViewByPosition(reportRecycler, temp, R.id.img_report_item)
                    previousReportItem?.setBackgroundColor(
                        ContextCompat.getColor(
                            this@WriteReportActivity,
                            R.color.color_FFFFFF
                        )
                    )
                    previousImgItem?.visibility = View.GONE
                }
                temp = i
            }
            if (edt_report_content.visibility == View.GONE) {
                edt_report_content.visibility = View.VISIBLE
            }
            if (btn_report.visibility == View.GONE) {
                btn_report.visibility = View.VISIBLE
            }
            // Stores the label as displayed, so the report carries the localized text rather than
            // the resource id.
            reportType = tvReportItem.text.toString()
        }

        btn_report.setOnClickListener {
            // The report goes ahead when either the id is non-empty or the type was supplied.
            if (!TextUtils.isEmpty(momentId) || momentType != -1) {
                val reportContent: String = edt_report_content.text.toString()
                if (TextUtils.isEmpty(reportContent)) {
                    Toast.makeText(this@WriteReportActivity, R.string.community_input_report_content, Toast.LENGTH_SHORT)
                        .show()
                    return@setOnClickListener
                }
                // For a reason labelled Rumor and the typed text fake, this yields Rumor:fake.
                val fullContent = "$reportType:$reportContent"
                (presenter as CommunityPresenter?)?.performAction("2", momentId, momentPosition, momentType, fullContent)
                // The event is posted as soon as performAction returns; code holds the list
                // position and message holds the moment id.
                val failureState = ApiResults.FailureState()
                failureState.code = momentPosition
                failureState.message = momentId
                EventBus.getInstance().post(failureState)
                // The screen closes once the report is sent (onActionSuccess), so the typed report is
                // kept when it fails.
            }
        }
        img_back.setOnClickListener {
            onBackPressed()
        }
        tv_complaint.setOnClickListener {
            //跳转到投诉处理说明界面
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://help.example/view/reportNotice"))
            startActivity(intent)
        }
    }

    override fun initViews() {
        momentId = intent.getStringExtra("MOMENT_ID")
        momentType = intent.getIntExtra("MOMENT_TYPE", -1)
        // Missing extras fall back to -1, the same sentinel the fields start with.
        momentPosition = intent.getIntExtra("MOMENT_POSITION", -1)
    }

    // Closing only here means the screen is left only when the presenter reports success.
    override fun onActionSuccess(id: String?, value: Int?) = finish()

    override fun onBackPressed() {
        // Finishes directly instead of running the superclass back handling.
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_write_report
    }
}
