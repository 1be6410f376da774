/*
 * One exchangeable amount: the id sent on exchange, its display name and its gold cost.
 */
package com.callarel.acehl.wallet.response

import java.io.Serializable

data class ExchangeItemsInfo(val itemId: String, val name: String, val gold: Int) : Serializable
