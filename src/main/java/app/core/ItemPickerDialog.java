/*
 * Dialog without a title that lists strings in a ListView. On a tap it reports the position to an
 * optional listener and dismisses itself. The listener may be set before or after showing, because
 * the click handler reads the field when the click happens.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ItemPickerDialog extends Dialog {

  public ListView listView;
  public ItemAdapter adapter;
  public ItemPickerDialog.OnItemSelectedListener listener;

  public interface OnItemSelectedListener {
    void onItemSelected(int pos);
  }

  public ItemPickerDialog(Context context) {
    super(context);
    initView();
  }

  public final void initView() {
    // Must run before setContentView, or Android rejects the feature request.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setContentView(Layouts.dialog_item_picker);

    listView = findViewById(ViewIds.list_view);
    adapter = new ItemAdapter(getContext());
    listView.setAdapter(adapter);
    // Instance field initializers run before the constructor body, so itemClickListener is already
    // assigned when it is registered here.
    listView.setOnItemClickListener(itemClickListener);
  }

  public void setItems(List<String> items) {
    // Appends to any items already listed instead of replacing them. A null list is ignored.
    adapter.addItems(items);
  }

  public void setOnItemSelectedListener(OnItemSelectedListener listener) {
    this.listener = listener;
  }

  public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if (listener != null) listener.onItemSelected(position);
      // The dialog is dismissed even when no listener is set.
      dismiss();
    }
  };

  public static class ItemAdapter extends BaseAdapter {
    public List<String> items = new ArrayList<>();
    public LayoutInflater inflater;

    public ItemAdapter(Context context) {
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItems(List<String> items) {
      if (items != null) {
        this.items.addAll(items);
        notifyDataSetChanged();
      }
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int position) {
      return items.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        // A row is inflated only when no recycled view is offered. Recycled rows keep their layout
        // and just get new text below.
        convertView = inflater.inflate(android.R.layout.simple_list_item_1, null);
      }
      TextView textView = convertView.findViewById(android.R.id.text1);
      textView.setText(items.get(position));
      textView.setTextColor(Color.BLACK);
      return convertView;
    }
  }
}
