/*
 * The version-check payload, telling whether an update exists and whether it is forced.
 */
package com.callarel.acehl.splash.response

import java.io.Serializable

data class UpdateData(
    val hasUpdate: Boolean,
    val force: Boolean
) : Serializable
