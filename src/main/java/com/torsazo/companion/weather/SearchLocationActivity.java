/*
 * Lets the user type a place name, queries a remote city-list endpoint after every edit, lists the
 * returned names, and returns the tapped name to the caller. initUI puts a keyword field with
 * clear and cancel buttons into the action bar, and wires the list adapter and a text watcher that
 * calls searchLocations. searchLocations builds a GET URL carrying a timestamp and an MD5 token
 * from computeToken, then queues it on the application's Volley queue. When a reply arrives, it is
 * dropped unless the field still holds the same keyword. The chosen name goes back through
 * setResult under the extra "data", and the activity finishes.
 */
package com.torsazo.companion.weather;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torsazo.companion.CompanionApplication;
import com.torsazo.companion.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.ActionBar;
import app.core.AppNameUtils;
import app.core.BaseActivity3;
import app.core.GsonUtils;
import app.core.Logger2;
import app.core.TextRequest;

public class SearchLocationActivity extends BaseActivity3 implements View.OnClickListener {
    public EditText keywordInput;
    public RecyclerView recyclerView;
    public LocationAdapter adapter;

    /**
     * Nothing is shown when the activity has no support action bar or the view is null.
     */
    public final void setActionBarCustomView(View custom) {
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar && null != custom) {
            // 16: show the custom view in the action bar
            actionBar.setDisplayOptions(16);
            actionBar.setCustomView(custom);
        }
    }

    /**
     * This method must run after setContentView, because recycler_view is looked up in the content
     * layout; onCreate keeps that order.
     */
    public final void initUI() {
        View mActionBarView = View.inflate(this, R.layout.search_action_bar,  null);
        setActionBarCustomView(mActionBarView);
        keywordInput = (EditText) mActionBarView.findViewById(R.id.keyword);
        mActionBarView.findViewById(R.id.btn_clear).setOnClickListener(this);
        mActionBarView.findViewById(R.id.btn_cancel).setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LocationAdapter();
        recyclerView.setAdapter(adapter);

        //set click listener for all list item
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View sender, String data) {
                // The tapped name goes back under the key "data", which WeatherLocationActivity
                // reads in onActivityResult; the result code passed here is 0.
                Intent intent = new Intent();
                intent.putExtra("data", data);
                setResult(0,intent);
                finish();
            }
        });

        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit sends a request, including each keystroke, and nothing in flight is
                // cancelled. Replies for older text are filtered out in the response listeners
                // instead.
                searchLocations(s.toString());
            }
        });
        // Requesting focus and then showSoftInput opens the keyboard on the field as soon as the
        // screen appears.
        keywordInput.requestFocus();
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(keywordInput, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_cancel: finish(); break;
            case R.id.btn_clear:
                // Setting empty text fires afterTextChanged, so searchLocations("") clears the
                // list without any network call.
                keywordInput.setText(""); break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        initUI();
    }

    public final void searchLocations(final String keyword) {
        // TextUtils.isEmpty covers both null and "", so an empty field never reaches the network.
        if (TextUtils.isEmpty(keyword)) {
            adapter.clearItems();
            return;
        }
        long timestamp = System.currentTimeMillis();
        // The flag is true only for an oversea build running outside China, and it is appended as
        // the literal text "true" or "false".
        boolean isOversea = false;
        if(AppNameUtils.isOverseaApp(this) && !AppNameUtils.isInChina()){
            isOversea = true;
        }
        // The base URL comes from the system property companion.weather.base_url, falling back to
        // the default. Each value is URL-encoded, so "New York" is sent as "New+York". The token
        // is computed from the same timestamp value that is sent in the timestamp parameter.
        final String url = System.getProperty("companion.weather.base_url", "https://api.weather.example") + "/api/extra"
            + "?location=" + urlEncode(keyword)
            + "&timestamp=" + urlEncode(String.valueOf(timestamp))
            + "&token=" + urlEncode(computeToken(timestamp))
            + "&path=" + urlEncode("weather/fetchCityList")
            + "&task=" + urlEncode("public.weather")
            + "&is_oversea=" + isOversea;
        TextRequest request = new TextRequest(Request.Method.GET, url, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Replies can come back in any order, so one whose keyword no longer
                        // matches the field is ignored. For example, after typing "Par" and then
                        // "Pari", a late reply for "Par" is dropped.
                        if (!keyword.equals(keywordInput.getText().toString())) {
                            return;
                        }
                        LocationResponseBean responseBean =
                            GsonUtils.fromJson(response,LocationResponseBean.class);
                        List<String> locationList = responseBean.getContent();
                        // The list is shown only when the reply reports success and has at least
                        // one name. Every other reply empties the list.
                        if (responseBean.isSuccess() && null != locationList
                            && !locationList.isEmpty()) {
                            adapter.setData(locationList);
                        } else {
                            adapter.clearItems();
                        }
                    }
                }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // This is the same staleness guard as in onResponse, so the error toast only
                    // appears for the query that is still showing in the field.
                    if (!keyword.equals(keywordInput.getText().toString())) {
                        return;
                    }
                    adapter.clearItems();
                    Toast.makeText(getBaseContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
                    Logger2.debug("SearchLocationActivity",
                        error.getMessage() == null ? "search location error." : error.getMessage());
                }
            });
        CompanionApplication.getInstance().appRequestQueue.add(request);
    }

    /**
     * Uses form encoding in UTF-8, so spaces become '+'. An UnsupportedEncodingException yields an
     * empty string.
     */
    public final String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    // MD5 of the salted timestamp, as lowercase hex
    public final String computeToken(long currentTime) {
        // Returns null if either the MD5 algorithm or the UTF-8 charset is unavailable.
        MessageDigest md5 = null;
        String source = "TOKEN_SALT_PLACEHOLDER" + currentTime;
        byte[] bytes = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            bytes = md5.digest(source.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        // The builder is sized for two hex digits per byte, so a 16-byte digest fills exactly 32
        // characters.
        StringBuilder ret = new StringBuilder(bytes.length << 1);
        for (int i = 0; i < bytes.length; i++) {
            // The high nibble is written before the low nibble. Masking with 0xf removes sign
            // extension: byte -1 gives (-1 >> 4) & 0xf = 15, so it is written as "ff" in
            // lowercase.
            ret.append(Character.forDigit((bytes[i] >> 4) & 0xf, 16));
            ret.append(Character.forDigit(bytes[i] & 0xf, 16));
        }
        return ret.toString();
    }

    public static class LocationViewHolder extends RecyclerView.ViewHolder{
        public View rootView;
        public TextView titleView;

        public LocationViewHolder(View itemView){
            super(itemView);
            this.rootView = itemView;
            final int id = R.id.title;
            this.titleView = (TextView) itemView.findViewById(id);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View sender, String data);
    }

    /**
     * The adapter keeps its own list, and setData copies into it. Each row's name is stored as the
     * view tag in onBindViewHolder and read back in onClick, so one listener serves every row.
     */
    public class LocationAdapter extends RecyclerView.Adapter<LocationViewHolder> implements View.OnClickListener {
        public List<String> items = new ArrayList<String>();
        public ItemClickListener listener = null;

        public void clearItems() {
            items.clear();
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(LocationViewHolder holder, final int position) {
            holder.rootView.setTag(items.get(position));
            holder.titleView.setText(items.get(position));
            // The divider is hidden only on the last row. Every other row sets it visible again,
            // because a recycled view may have had it hidden.
            if(position == (items.size() - 1)){

                holder.rootView.findViewById(R.id.divider).setVisibility(View.GONE);
            } else {
                holder.rootView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_location, parent, false);
            view.setOnClickListener(this);
            return new LocationViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        public void setItemClickListener(ItemClickListener listener) {
            this.listener = listener;
        }


        @Override
        public void onClick(View v) {
            if(listener != null) {
                listener.onItemClick(v, (String) v.getTag());
            }
        }

        public void setData(List<String> list) {
            items.clear();
            if(list != null) {
                items.addAll(list);
            }

            notifyDataSetChanged();
        }
    }
}
