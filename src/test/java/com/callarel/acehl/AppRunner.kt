package com.callarel.acehl

import com.callarel.acehl.server.Backend
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Starts the backend stand-in, which points the app at itself, before any test. Robolectric with the native key class and the server stand-in kept out of the sandbox: the JVM
 * loads a native library into one class loader only, and the server is one per JVM.
 */
class AppRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        Backend.start()
    }


    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("com.callarel.jnikey")
            .doNotAcquirePackage("com.callarel.acehl.server")
            .build()
}
