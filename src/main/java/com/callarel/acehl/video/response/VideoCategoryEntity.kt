/*
 * A video category whose mutable isSelected flag also counts in data-class equality.
 */
package com.callarel.acehl.video.response

import java.io.Serializable

data class VideoCategoryEntity(val catId: Int, val catName: String, var isSelected: Boolean = false) : Serializable
