/*
 * Holds the URLs of several uploaded files, carried by UploadMutilFileResponse.
 */
package com.callarel.acehl.userDetail.response

class MutilFileData internal constructor(
    val fileUrls: List<String>
)
