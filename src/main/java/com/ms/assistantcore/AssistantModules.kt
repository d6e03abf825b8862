package com.ms.assistantcore

import com.ms.assistantcore.nw.AppDatabase
import com.ms.assistantcore.nw.NetworkInterceptor
import com.ms.assistantcore.nw.repository.UserRepo
import com.ms.assistantcore.store.SettingPreference
import com.ms.assistantcore.ui.compose.MaGPTViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.onClose
import org.koin.core.module.dsl.withOptions
import org.koin.dsl.module

// The Koin modules AssistantCoreLib.install registers. The view model is made anew for each
// screen; the others are one instance per Koin container, and the database closes with it.
val maGPTViewModule = module { factory { MaGPTViewModel() } }
val databaseModule = module { single { AppDatabase(androidContext()) } withOptions { onClose { it?.close() } } }
val userRepoModule = module { single { UserRepo(get(), get()) } }
val settingPref = module { single { SettingPreference(androidContext()) } }
val networkInterceptor = module { single { NetworkInterceptor(get()) } }
