/*
 * Static wrappers that pass straight through to ListView.canScrollList and ListView.scrollListBy.
 */
package app.core;

import android.widget.ListView;

public final class ListViewScrollHelper {
   public static boolean canScroll(ListView listView, int direction) {
      return listView.canScrollList(direction);
   }

   public static void scrollBy(ListView listView, int y) {
      listView.scrollListBy(y);
   }
}
