/*
 * Holds the URL of one uploaded file, the payload of UploadFileResponse.
 */
package com.callarel.acehl.userDetail.response

class FileData internal constructor(
    val fileUrl: String
)
