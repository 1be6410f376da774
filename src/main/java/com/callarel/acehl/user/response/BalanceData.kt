/*
 * The user's gold balance as a single integer.
 */
package com.callarel.acehl.user.response

class BalanceData(val gold: Int)
