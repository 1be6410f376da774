/*
 * Wraps an upload result: the base code and msg plus one FileData.
 */
package com.callarel.acehl.userDetail.response

import com.callarel.acehl.base.response.BaseResponse

class UploadFileResponse internal constructor(
    code: Int,
    msg: String,
    val data: FileData
)
    : BaseResponse( code, msg)
