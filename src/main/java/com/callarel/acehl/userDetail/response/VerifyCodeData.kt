/*
 * Carries a duration and a sessionId returned for a verification-code request.
 */
package com.callarel.acehl.userDetail.response

class VerifyCodeData internal constructor(
    val duration: Int,
    val sessionId: String
)
