/*
 * Wraps a multi-file upload result: the base code and msg plus MutilFileData.
 */
package com.callarel.acehl.userDetail.response

import com.callarel.acehl.base.response.BaseResponse

class UploadMutilFileResponse internal constructor(
    code: Int,
    msg: String,
    val data: MutilFileData
)
    : BaseResponse( code, msg)
