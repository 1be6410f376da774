/*
 * A process-wide event bus over a serialized PublishRelay. post pushes any object to the current
 * subscribers, and observe filters events by class and delivers them on the Android main thread.
 * Events posted before a subscriber attaches are not replayed to it.
 */
package com.callarel.acehl.util

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import com.jakewharton.rxrelay2.Relay
import com.jakewharton.rxrelay2.PublishRelay

class EventBus {
    private var bus: Relay<Any>? = PublishRelay.create<Any>().toSerialized()

    companion object {
        @Volatile
        private var instance: EventBus? = null

        // Double-checked locking on the volatile field means only one instance is created, even
        // when the first calls come from several threads.
        fun getInstance(): EventBus {
            if (instance == null) {
                synchronized(EventBus::class.java) {
                    if (instance == null) {
                        instance = EventBus()
                    }
                }
            }
            return instance!!
        }
    }

    fun post(event: Any) {
        bus!!.accept(event)
    }

    // 订阅指定类型的事件，在主线程回调，返回 Disposable 以便取消订阅
    fun <T> observe(eventType: Class<T>, onNext: Consumer<T>): Disposable {
        return bus!!.ofType(eventType)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                onNext,
                Functions.ON_ERROR_MISSING,
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer()
            )
    }
}
