/*
 * Generic marker interface over T that declares no members.
 */
package com.callarel.acehl.base

interface ItemClickListener<T>
