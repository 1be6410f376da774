// Stand-in: RxJava/RxRelay under the renamed names the code calls, handed on to the real libraries.
package a.a.i

object a_2 {
    fun b(): io.reactivex.Scheduler = io.reactivex.schedulers.Schedulers.io()
}
