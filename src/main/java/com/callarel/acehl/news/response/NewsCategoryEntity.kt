/*
 * A news category from the server; isSelected is its only mutable field and starts false.
 */
package com.callarel.acehl.news.response

import java.io.Serializable

data class NewsCategoryEntity(val catId: Int, val catName: String, var isSelected: Boolean = false) : Serializable
