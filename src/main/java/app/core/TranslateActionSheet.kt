package app.core

/**
 * The translation screen's mode menu in a bottom sheet: a tap on its content closes it.
 */
class TranslateActionSheet(sheet: BottomSheet) {
    init {
        sheet.findViewById<android.view.View>(android.R.id.content)?.setOnClickListener { sheet.dismiss() }
    }
}
