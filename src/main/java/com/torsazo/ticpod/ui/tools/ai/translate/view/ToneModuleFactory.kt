/*
 * Supplies a new ToneModule on every invocation, so no instance is shared.
 */
package com.torsazo.ticpod.ui.tools.ai.translate.view

import com.torsazo.ticpod.ui.tools.ai.translate.module.ToneModule

internal object ToneModuleFactory : Function0<ToneModule> {
    override fun invoke(): ToneModule {
        return ToneModule()
    }
}
