/*
 * Callbacks through which a presenter reports loading state, empty state and message results to a
 * view.
 */
package com.callarel.acehl.user.listener

import com.callarel.acehl.user.response.MessageData

interface MessageListener {
    fun hideLoading()
    fun showLoading()
    fun showEmpty()
    fun hideEmpty()
    fun showMessages(result: MessageData)
    fun showUnreadMessages(result: MessageData)
}
