/*
 * Sets up the library's dependency injection with Koin and builds a Coil image loader. install
 * configures a KoinApplication that the caller passes in: it adds Android logging, binds the given
 * Application, then loads five modules. installWithStart calls startKoin and runs install inside
 * that block. getImageLoader does not use Koin.
 */
package com.ms.assistantcore

import android.app.Application
import android.content.Context

import coil3.ImageLoader
import coil3.disk.DiskCache
import coil3.memory.MemoryCache
import coil3.svg.SvgDecoder
import coil3.util.DebugLogger

import okio.Path.Companion.toOkioPath

import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin

object AssistantCoreLib {
    fun install(it: KoinApplication, assistantApp: Application) {
        it.run{

            androidLogger()
            // Binds the Application so that Koin definitions can get it through androidContext().
            androidContext(assistantApp)
            modules(maGPTViewModule)
            modules(databaseModule)
            modules(userRepoModule)
            modules(settingPref)
            modules(networkInterceptor)
        }
    }

    fun installWithStart(assistantApp: Application){
        startKoin {
            install(this, assistantApp)
        }
    }

    /**
     * Each call builds a new ImageLoader instance.
     */
    fun getImageLoader(assistantApp: Context): ImageLoader {
        return ImageLoader.Builder(assistantApp)
            .memoryCache {
                // The memory cache may use up to 25% of the app's available memory.
                MemoryCache.Builder()
                    .maxSizePercent(assistantApp, 0.25)
                    .build()
            }
            .diskCache {
                // The disk cache lives under cacheDir/image_cache and is capped at 2% of disk
                // space.
                DiskCache.Builder()
                    .directory(assistantApp.cacheDir.resolve("image_cache").toOkioPath())
                    .maxSizePercent(0.02)
                    .build()
            }
            .components {
                add(SvgDecoder.Factory())
            }
            .logger(DebugLogger())
            .build()
    }


}
