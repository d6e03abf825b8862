package com.ms.assistantcore.nw

import com.ms.assistantcore.store.SettingPreference
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the signed-in user's session cookie to every assistant request, so the server knows who
 * asks.
 */
class NetworkInterceptor(private val settingPreference: SettingPreference) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("Cookie", "_felix_session_id=" + settingPreference.sessionId)
            .build()
        return chain.proceed(request)
    }
}
