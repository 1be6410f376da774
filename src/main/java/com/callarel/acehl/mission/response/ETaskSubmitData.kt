package com.callarel.acehl.mission.response

/**
 * An e-task submission: the app, where it came from, and the uploaded screenshots.
 */
class ETaskSubmitData(val appName: String?, val appPackage: String?, val sourceApp: String?, val images: List<String>)
