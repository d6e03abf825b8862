package io.ktor.http.content

import com.ms.assistantcore.nw.AppDatabase
import com.ms.assistantcore.nw.NetworkInterceptor
import com.ms.assistantcore.nw.repository.UserRepo
import com.ms.assistantcore.ui.compose.MaGPTViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Outlined Koin definitions of the assistant's modules. Kind 26: the network interceptor; 27: the
 * assistant database on the app context; 28: the chat view model; 29: the user repository.
 */
class KoinDefinitionLambda(@JvmField val kind: Int) : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any = when (kind) {
        26 -> NetworkInterceptor(scope.get())
        27 -> AppDatabase(scope.androidContext())
        28 -> MaGPTViewModel()
        else -> UserRepo(scope.get(), scope.get())
    }
}
