package com.ms.engage

import android.app.Application

import com.ms.assistantcore.AssistantCoreLib
import com.ms.engage.ui.consent.ConsentConfigurationRepo

import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.dsl.module

/** Objects the screens take from Koin (BaseActivity injects the consent repository). */
val engageModule = module {
    single { ConsentConfigurationRepo(androidContext()) }
}

/**
 * Starts Koin once per process with the app's module and the assistant's modules
 * (AssistantCoreLib.install adds the context, the logger and its own modules).
 */
fun startEngageKoin(application: Application) {
    if (GlobalContext.getOrNull() != null) {
        return
    }
    startKoin {
        AssistantCoreLib.install(this, application)
        modules(engageModule)
    }
}
