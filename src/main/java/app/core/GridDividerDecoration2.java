/*
 * Draws divider lines in a three-column grid whose flat item list mixes section headers (type 0)
 * and cells (type 1). onDraw walks the list in order, and each header resets sectionStart and
 * sectionSize. Each cell after a header works out its 1-based place in that section, and that
 * place decides whether it gets a bottom line, a right line, both, or none.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.base.App;

import java.util.List;

public class GridDividerDecoration2 extends RecyclerView.ItemDecoration {
  public final List<MultiItemEntity> items;
  public final Paint dividerPaint;

  /**
   * Both are set by the latest header seen in onDraw; the constructor's sectionSize of
   * items.size() applies only to cells that come before any header.
   */
  public int sectionStart;
  public int sectionSize;

  public GridDividerDecoration2(List<MultiItemEntity> items) {
    this.items = items;
    this.sectionSize = items.size();
    this.dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    dividerPaint.setColor(App.getInstance().getResources().getColor(R.color.color_grid_divider));
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDraw(c, parent, state);
    // Each line is inset 10dp at both ends.
    int padding = DisplayUtils.dp(10.0F);

    View item;
    MultiItemEntity entity;
    // Stops before the last entry, so the final item in the list never gets a divider.
    for (int position = 0; position < items.size() - 1; position++) {
      entity = items.get(position);
      item = parent.getLayoutManager().findViewByPosition(position);
      if (entity.getItemType() == 0) {
        sectionStart = position + 1;
        // A type-0 item must be an ExpandableGroupItem, or this cast throws ClassCastException.
        sectionSize = ((ExpandableGroupItem)entity).getSubItems().size();
      } else if (entity.getItemType() == 1) {
        // Example: a header at position 4 sets sectionStart to 5, so the cell at position 7 is
        // number 3 in its section.
        int itemInSectionIndex = position - sectionStart + 1;
        // The last cell of a section gets no lines.
        if (itemInSectionIndex == sectionSize) {
          continue;
        }
        // A cell that is not laid out on screen has no view to draw on.
        if (item == null) {
          continue;
        }
        // Every third cell closes a row, so it gets only a bottom line.
        if (itemInSectionIndex % 3 == 0) {
          c.drawLine(
                  item.getLeft() + padding,
                  item.getBottom(),
                  item.getRight() - padding,
                  item.getBottom(),
                  dividerPaint);
        } else if (itemInSectionIndex > sectionSize - (sectionSize % 3 == 0 ? 3 : sectionSize % 3)) {
          // Cells in the last row get only a right line. With 8 cells, 8 % 3 = 2 sets the
          // threshold at 6, so cell 7 qualifies and cell 8 is skipped above.
          c.drawLine(
                  item.getRight(),
                  item.getTop() + padding,
                  item.getRight(),
                  item.getBottom() - padding,
                  dividerPaint);
        } else {
          // Every other cell gets both a bottom and a right line.
          c.drawLine(
                  item.getLeft() + padding,
                  item.getBottom(),
                  item.getRight() - padding,
                  item.getBottom(),
                  dividerPaint);
          c.drawLine(
                  item.getRight(),
                  item.getTop() + padding,
                  item.getRight(),
                  item.getBottom() - padding,
                  dividerPaint);
        }
      }
    }
  }
}
