package com.callarel.acehl.util

class EventBus {
    /**
     * The bus is assigned only here and never changed in this class, so the !! uses below hold.
     */
    private var bus: com.a.a.c_2<Any>? = com.a.a.d<Any>(com.a.a.b_2.a())

    companion object {
        @get:JvmName("defaultBus")
        val default: EventBus?
            get() = getInstance()

        fun getDefault(): EventBus? = getInstance()

        @Volatile
        private var instance: EventBus? = null

        // This is double-checked locking. @Volatile makes a fully constructed instance visible to
        // threads that skip the lock.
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
    fun <T> observe(eventType: Class<T>, onNext: a.a.d.g<T>): a.a.b.b_2 {
        return bus!!.ofType(eventType)
            .observeOn(a.a.a.b.a_2.a())
            .subscribe(
                onNext,
                a.a.e.b.a_2.f,
                a.a.e.b.a_2.c,
                a.a.e.b.a_2.b()
            )
    }
}
