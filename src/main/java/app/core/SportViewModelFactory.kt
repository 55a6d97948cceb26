/*
 * Builds any requested ViewModel by reflection through a constructor taking (Application, String,
 * String), passing application, sportId and sportTypeName in that order; a class without that
 * constructor makes getDeclaredConstructor throw NoSuchMethodException.
 */
package app.core

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SportViewModelFactory(
    private val application: Application,
    private val sportId: String,
    private val sportTypeName: String,

    ) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass
            .getDeclaredConstructor(
                Application::class.java,
                String::class.java,
                String::class.java
            )
            .newInstance(application, sportId, sportTypeName)
    }
}
