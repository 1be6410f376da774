/*
 * Callbacks for a mission upload screen: loading, installed and source app lists, an error, an
 * upload's file data with its type and message, and submit success.
 */
package com.callarel.acehl.mission.view

import com.callarel.acehl.base.response.AppInfo
import com.callarel.acehl.userDetail.response.MutilFileData

interface MissionFileUploadView {
    fun showLoading()
    fun hideLoading()
    fun showInstalledApps(apps: List<AppInfo>)
    fun showError()
    fun showUploadResult(data: MutilFileData, type: Int, msg: String)
    fun showSubmitSuccess(msg: String)
    fun showSourceApps(apps: List<String>)
}
