/*
 * Lists phone-specific setting tips. Each entry of the phone-title array is paired with the same
 * index of one of two content arrays, chosen by the int "settings" extra. The pairs are shown in a
 * ListView through an adapter that reuses row views via a view-holder stored in each row's tag.
 */
package com.torsazo.companion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseActivity3;

public class NotificationHelpMoreActivity extends BaseActivity3 {

    /**
     * Values of the "settings" extra, sent by NotificationHelpActivity when one of its SMS tips is
     * tapped.
     */
    public static final int SMS_POS_ITEM_ONE = 0;

    public static final int SMS_POS_ITEM_TWO = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_help_sms_more);

        initView();
    }

    private void initView(){
        //设置标题
        setTitle(R.string.notification_use_help);

        ListView listView = (ListView)findViewById(R.id.sms_help_more_settings_list);
        String[] phones = getResources().getStringArray(R.array.sms_help_tip_phones);
        List<PhoneItem> list = new ArrayList<PhoneItem>();
        String[] contents = null;

        // Reads -1 when the extra is absent.
        int settings = getIntent().getIntExtra("settings", -1);
        //设置数据集合及listview的适配器
        if(settings == SMS_POS_ITEM_ONE) {
            contents = getResources().getStringArray(R.array.sms_help_tip_one_contents);
        }else if(SMS_POS_ITEM_TWO == settings) {
            contents = getResources().getStringArray(R.array.sms_help_tip_two_contents);
        }

        // Pairs items by index, so each content array needs at least as many entries as
        // sms_help_tip_phones. Example: phones[1] is shown with contents[1].
        for(int i=0; i<phones.length; i++){
            list.add(new PhoneItem(phones[i], contents[i]));
        }
        MyAdapter adapter = new MyAdapter(getBaseContext(), list);
        listView.setAdapter(adapter);
    }

    /**
     * One row of the list: title holds the phone label and content holds its tip text.
     */
    public class PhoneItem {
        public String title;
        public String content;
        public PhoneItem(String title, String content) {
            this.title = title;
            this.content = content;
        }
    }

    // 数据适配器
    public class MyAdapter extends BaseAdapter
    {
        private Context mContext;
        private List<PhoneItem> mList;

        public MyAdapter(Context context, List<PhoneItem> list)
        {
            this.mContext = context;
            this.mList = list;
        }

        @Override
        public int getCount()
        {
            return mList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The position doubles as the id because the list is fixed for the adapter's lifetime.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ItemViewHolder holder = null;
            // A row is inflated only when no recycled view is offered. Its holder is stored in the
            // tag, so reused rows skip the findViewById lookups.
            if (convertView == null)
            {
                holder = new ItemViewHolder();
                // Inflating with a null parent means the item layout's root layout parameters are
                // not resolved against the ListView; the lint warning for this is suppressed
                // above.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.notification_help_sms_more_item, null);
                holder.mPhoneTv = (TextView) convertView.findViewById(R.id.phone_tv);
                holder.mContentTv = (TextView) convertView.findViewById(R.id.content_tv);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ItemViewHolder)convertView.getTag();
            }
            PhoneItem item = mList.get(position);
            holder.mPhoneTv.setText(item.title);
            holder.mContentTv.setText(item.content);

            return convertView;
        }

        /**
         * Caches the two text views of one row so getView can rebind a recycled row directly.
         */
        public final class ItemViewHolder
        {
            public TextView mPhoneTv;
            public TextView mContentTv;
        }
    }
}
