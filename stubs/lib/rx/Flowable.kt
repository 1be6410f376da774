// Stand-in: RxJava under the renamed names the code calls, handed on to the real library.
package a.a

typealias f_2<T> = io.reactivex.Flowable<T>
