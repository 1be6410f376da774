/*
 * Holds the email address carried by VerifyEmailResponse.
 */
package com.callarel.acehl.userDetail.response

class VerifyEmailData internal constructor(
    val email: String
)
