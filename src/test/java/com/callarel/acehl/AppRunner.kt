package com.callarel.acehl

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Robolectric with the native key class and the server stand-in kept out of the sandbox: the JVM
 * loads a native library into one class loader only, and the server is one per JVM.
 */
class AppRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("com.callarel.jnikey")
            .doNotAcquirePackage("com.callarel.acehl.server")
            .build()
}
