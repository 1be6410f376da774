// Stand-in: RxJava/RxRelay under the renamed names the code calls, handed on to the real libraries.
package com.a.a

typealias c_2<T> = com.jakewharton.rxrelay2.Relay<T>

fun <T> d(relay: com.jakewharton.rxrelay2.Relay<T>): com.jakewharton.rxrelay2.Relay<T> = relay.toSerialized()

object b_2 {
    fun <T> a(): com.jakewharton.rxrelay2.PublishRelay<T> = com.jakewharton.rxrelay2.PublishRelay.create()
}
