// Stand-in: RxJava/RxRelay under the renamed names the code calls, handed on to the real libraries.
package a.a

typealias m<T> = io.reactivex.Observable<T>
