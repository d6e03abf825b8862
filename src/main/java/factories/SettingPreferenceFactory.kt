package factories

import com.ms.assistantcore.store.SettingPreference
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Kind 0: the Koin definition of the assistant's setting store, built on the app context. */
class SettingPreferenceFactory(@JvmField val kind: Int) : (Scope, ParametersHolder) -> SettingPreference {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SettingPreference =
        SettingPreference(scope.androidContext())
}
