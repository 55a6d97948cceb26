package app.core

import android.content.Context
import com.torsazo.ticpod.ui.tools.ai.translate.bean.SupportedLanguageBean
import java.io.File

/**
 * The languages the translation cloud supports: the last list is kept on disk, and loadLanguages
 * fetches a fresh one and hands it on (null when the cloud can't be reached and none is kept).
 */
class LanguageRepository(context: Context) {

    private val cache = ACache.get(File(context.filesDir, "ACache/ticpod_ai_translate_languages"))
    private val api = TranslateApi()

    fun getSupportedLanguage(): SupportedLanguageBean? {
        return cache.getObject("languages") as? SupportedLanguageBean
    }

    fun loadLanguages(callback: (SupportedLanguageBean?) -> Unit) {
        api.languages()
            .observeOn(SchedulerHolder.mainThread())
            .subscribe({
                cache.put("languages", it)
                callback(it)
            }, {
                Logger2.w("LanguageRepository", "loadLanguages: $it")
                callback(getSupportedLanguage())
            })
    }
}
