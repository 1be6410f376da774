/*
 * Wraps the list of source app names offered for selection.
 */
package com.callarel.acehl.mission.response

import com.callarel.acehl.base.response.BaseResponse

class SourceAppResponse(val data: List<String>) : BaseResponse()
