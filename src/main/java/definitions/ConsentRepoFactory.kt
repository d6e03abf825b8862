package definitions

import com.ms.engage.ui.consent.ConsentConfigurationRepo
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Kind 12: the Koin definition of the consent configuration store, built on the app context. */
class ConsentRepoFactory(@JvmField val kind: Int) : (Scope, ParametersHolder) -> ConsentConfigurationRepo {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ConsentConfigurationRepo =
        ConsentConfigurationRepo(scope.androidContext())
}
