/*
 * Assembles the request parameter map from four values: rct, rcs, the stored jwt token and a fixed
 * reqVersion of 2. rcs is what AesUtil.encrypt returns for the version, rct and device id joined
 * by underscores, using SecurityUtils.key.
 */
package com.callarel.acehl.util

import android.content.Context
import com.callarel.acehl.a.d.UserPrefs
import com.callarel.acehl.a.c.SecurityUtils
import java.util.HashMap

object DeviceUtils {
    /**
     * 返回请求参数
     */
    fun getDeviceInfo(context: Context):Map<String,String> {
        val token = UserPrefs.token
        val params = HashMap<String, String>()
        val sdkVersion = AppInfoUtil.getAppVersionName(context)
        val rct = System.currentTimeMillis()
        // 拼接数据(版本号_rct_设备标识)，rct 为毫秒时间戳
        val origin = sdkVersion + "_" + rct + "_" + AppInfoUtil.getDeviceId(context)
        // 客户端算法加密拼接数据
        val rcs = AesUtil.encrypt(origin, SecurityUtils.key)
        params["rct"] = rct.toString()
        params["rcs"] = rcs
        // The !! throws a NullPointerException when UserPrefs.token is null, so a token must be
        // stored before this is called.
        params["jwt"] = token!!
        params["reqVersion"] = "2"
        return params
    }
}
