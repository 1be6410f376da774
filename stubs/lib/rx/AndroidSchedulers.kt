// Stand-in: RxJava/RxRelay under the renamed names the code calls, handed on to the real libraries.
package a.a.a.b

object a_2 {
    fun a(): io.reactivex.Scheduler = io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
}
