package com.sagacom.star1025

import com.quavaren.wallaby.PushProvider
import com.quavaren.wallaby.WallabyCommonApplication
import com.quavaren.wallaby.data.AppConfig

/** The app: push goes to the provider that the bundled config names while the user allows it. */
class Star1025Application : WallabyCommonApplication() {
    override fun initializePush(enabled: Boolean): PushProvider {
        if (appConfig == null) {
            appConfig = AppConfig.load(this)
        }
        return if (enabled) appConfig?._pushProvider ?: PushProvider.NONE else PushProvider.NONE
    }
}
