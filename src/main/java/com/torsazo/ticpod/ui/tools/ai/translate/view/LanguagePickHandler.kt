/*
 * Applies a picked (name, code) pair to one side of the translation language pair. Index 0
 * replaces the spoken (to) language and index 1 the text (from) language, while the other side
 * keeps its stored preference value.
 */
package com.torsazo.ticpod.ui.tools.ai.translate.view

import app.core.AppPreferences

internal class LanguagePickHandler(private val index: Int,
                                  private val activity: TranslateActivity) : Function1<Pair<String, String>, Unit> {

    override fun invoke(pair: Pair<String, String>) {
        var targetSpokenLangName = AppPreferences.getToLang()
        var targetTextLangName = AppPreferences.getFromLang()
        var targetSpokenLangCode = AppPreferences.getToLangCode()
        var targetTextLangCode = AppPreferences.getFromLangCode()
        // Any other index changes nothing, so the activity receives the stored pair unchanged.
        when (index) {
            0 -> {
                targetSpokenLangName = pair.first
                targetSpokenLangCode = pair.second
            }

            1 -> {
                targetTextLangName = pair.first
                targetTextLangCode = pair.second
            }
        }

        activity.applyLanguagePair(
            targetSpokenLangCode, targetSpokenLangName,
            targetTextLangCode, targetTextLangName
        )
    }
}
