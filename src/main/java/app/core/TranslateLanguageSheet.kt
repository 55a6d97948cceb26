/*
 * Turns a bottom sheet's content view into a language picker. A wheel lists language pairs through
 * a recycling adapter and starts at the given index. The exchange button hands the selected pair
 * to the callback and then dismisses the sheet. The close button only dismisses. All wiring
 * happens once in init, so the sheet is ready when construction ends.
 */
package app.core

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.torsazo.ticpod.ui.widget.wheelview.widget.WheelView
import com.qmuiteam.qmui.layout.QMUILinearLayout

import kotlin.Pair

class TranslateLanguageSheet(
    sheet: BottomSheet,
    languages: List<Pair<String, String>>,
    defaultSelectedIndex: Int,
    onExchangeLanguage: (Pair<String, String>) -> Unit
) {

    val context: Context = sheet.context

    val view: View = sheet.getContentView()
    /**
     * These views are declared non-null, so a missing id throws a NullPointerException when the
     * sheet is constructed.
     */
    val container: QMUILinearLayout = view.findViewById(ViewIds.llContainer)
    val closeButton: TextView = view.findViewById(ViewIds.tvClose)
    val exchangeButton: TextView = view.findViewById(ViewIds.tvExchange)
    val wheelView: WheelView<Pair<String, String>> = view.findViewById(ViewIds.wheelView)

    /**
     * Assigned in init before the wheel uses it.
     */
    lateinit var adapter: LanguageWheelAdapter

    init {
        // Rounded corners with the bottom side left square
        container.setRadius(
            DensityUtils.dpToPx(context, 4F),
            3
        )
        closeButton.setOnClickListener {
            sheet.dismiss()
        }

        exchangeButton.setOnClickListener {
            // A null selection skips the callback, but the sheet is still dismissed.
            val targetLanguage = wheelView.getSelectionItem()
            Logger3.debug("TranslateLanguageSheet", "onExchangeLanguage: $targetLanguage")
            targetLanguage?.let { onExchangeLanguage(it) }
            sheet.dismiss()
        }


        adapter = LanguageWheelAdapter(context)

        wheelView.setWheelAdapter(adapter)
        wheelView.setWheelSize(5)
        wheelView.setWheelData(languages)
        // The index refers to positions in languages and is applied once that data is loaded.
        wheelView.setSelection(defaultSelectedIndex)
        wheelView.setSkin(WheelView.Skin.HOLO)

        // The style sets the text color from the theme resource and a 1 dp border line for the
        // holo skin.
        val wheelStyle = WheelView.WheelViewStyle()
        wheelStyle.textColor = ColorUtils.getColor(context, ColorIds.wheelText)
        wheelStyle.holoBorderColor = Color.parseColor("#E2E4EA")
        wheelStyle.holoBorderWidth = DensityUtils.dpToPx(context, 1F)
        wheelView.setStyle(wheelStyle)

    }

    companion object


    class LanguageWheelAdapter(private val context: Context) :
        LoopingListAdapter<Pair<String, String>>() {

        /**
         * New rows are inflated and their holder is stored in the tag. Recycled rows take the
         * holder back from the tag and skip the lookups.
         */
        override fun getItemView(position: Int, view: View?, parent: ViewGroup?): View {
            //reusable
            val viewToUse: View
            val holder: ViewHolder
            if (null == view) {
                viewToUse = View.inflate(context, LayoutIds.itemLanguageWheel, null)
                val languageView: TextView = viewToUse.findViewById(ViewIds.tvLanguage)
                val offlineView: TextView = viewToUse.findViewById(ViewIds.tvLanguageOffline)
                holder = ViewHolder(languageView, offlineView)
                viewToUse.tag = holder
            } else {
                viewToUse = view
                holder = view.tag as ViewHolder
            }
            // Only the pair's first string is shown, and the offline text view is left untouched
            // here.
            val pair = items[position]
            holder.getLanguageView().text = pair.first

            return viewToUse
        }

        /**
         * Keeps both text views of a row so a recycled row can be refilled without finding them
         * again.
         */
        class ViewHolder(
            val tvLanguage: TextView,
            val tvLanguageOffline: TextView
        ) {
            fun getLanguageView(): TextView {
                return tvLanguage
            }
        }
    }
}
