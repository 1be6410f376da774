// Stand-in: RxJava/RxRelay under the renamed names the code calls, handed on to the real libraries.
package a.a.d

typealias g<T> = io.reactivex.functions.Consumer<T>
