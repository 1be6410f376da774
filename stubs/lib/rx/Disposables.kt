// Stand-in: RxJava/RxRelay under the renamed names the code calls, handed on to the real libraries.
package a.a.b

typealias b_2 = io.reactivex.disposables.Disposable
typealias a_2 = io.reactivex.disposables.CompositeDisposable
