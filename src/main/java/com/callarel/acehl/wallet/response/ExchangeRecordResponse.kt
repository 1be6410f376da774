/*
 * One page of exchange history and the number of the next page.
 */
package com.callarel.acehl.wallet.response

import com.callarel.acehl.base.response.BaseResponse

class ExchangeRecordResponse(val data: Data) : BaseResponse() {
    class Data(val nextPage: Int, val log: List<LogInfo>)
}
