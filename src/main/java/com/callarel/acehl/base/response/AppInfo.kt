/*
 * Plain holder of an app's name, package and icon file, all nullable.
 */
package com.callarel.acehl.base.response

import java.io.File

class AppInfo {
    var appName: String? = null
    var appPackage: String? = null
    var appIconFile: File? = null
}
