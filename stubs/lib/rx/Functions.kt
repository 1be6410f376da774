// Stand-in: RxJava/RxRelay under the renamed names the code calls, handed on to the real libraries.
package a.a.e.b

import io.reactivex.internal.functions.Functions

object a_2 {
    val f: io.reactivex.functions.Consumer<Throwable> = Functions.ON_ERROR_MISSING
    val c: io.reactivex.functions.Action = Functions.EMPTY_ACTION
    fun <T> b(): io.reactivex.functions.Consumer<T> = Functions.emptyConsumer()
}
