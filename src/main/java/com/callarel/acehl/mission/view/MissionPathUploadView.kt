/*
 * Callbacks for a mission path upload screen: loading, upload success or failure, follow-up
 * success or failure, and the list of uploaded apps.
 */
package com.callarel.acehl.mission.view

import com.callarel.acehl.userDetail.response.MutilFileData

interface MissionPathUploadView {
    fun showLoading()
    fun hideLoading()
    fun showUploadSuccess(data: MutilFileData, msg: String)
    fun showFollowUpSuccess(msg: String)
    fun showFollowUpFailure(msg: String)
    fun showUploadedApps(tasks: List<String>)
    fun showUploadFailure(msg: String)
}
