/*
 * Lets the user pick a display language on a setup page, then pushes the regional settings to the
 * watch and the account. On save the parent's ViewPager advances and loadBackup asks for stored
 * settings. Those settings, or a fresh SettingsInfo, go to upLoadSetting, which fills in the
 * chosen language, the country saved by ChooseCountryFragment, and units, temperature and date
 * format from per-country defaults. These values are written to preferences, sent to the watch as
 * separate messages and uploaded as JSON. The defaults start from a bundled asset and are swapped
 * for a remote copy, fetched on a background thread, when that fetch succeeds.
 */
package com.torsazo.wear.companion.setup.settings.regional;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.torsazo.companion.R;
import com.torsazo.watch.TransmitionClient;
import com.torsazo.wear.companion.setup.qr.ScanQrActivity;
import com.torsazo.wear.companion.setup.settings.SettingsFragment;
import com.torsazo.wear.companion.setup.settings.backup.BackupRequestBean;
import com.torsazo.wear.companion.setup.settings.backup.BackupResponseBean;
import com.torsazo.wear.companion.setup.settings.backup.UpLoadSettingsBean;
import com.torsazo.wear.settings.SettingsInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import app.core.GsonUtils;
import app.core.RequestHelper;
import app.core.AccountSettings;
import app.core.LogoutRequestFactory;
import app.core.Logger2;
import app.core.LogUtils3;
import app.core.PreferenceUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseLanguageFragment extends Fragment implements View.OnClickListener {
    /**
     * Key of the selected language. The adapter constructor sets it to the first entry's key and
     * clicks change it; upLoadSetting sends it as the language.
     */
    private String mCurrentLan;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_language, container, false);
        initView(view);
        getDefault();
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.back).setOnClickListener(this);
        // A view keeps only one click listener, so the listener set next replaces this one and
        // save calls next() directly; back still goes through onClick.
        view.findViewById(R.id.save).setOnClickListener(this);
        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.language_list_v);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        LanguageAdapter adapter = new LanguageAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            back();
        } else if (id == R.id.save) {
            next();
        }
    }

    public static class LanguageBean {
        private final String name;
        private final String key;
        private boolean isCheck;

        private LanguageBean(String name, String key) {
            this.name = name;
            this.key = key;
        }
    }

    public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {
        private final List<LanguageBean> list = new ArrayList<>();

        public LanguageAdapter() {
            // Display names come from the resource array and are paired with these keys by index,
            // so the array must have between one and three entries in the same order.
            String[] values = getResources().getStringArray(R.array.languages);
            String[] keys = new String[]{"english", "chinese", "chinese.tw"};
            for (int i = 0; i < values.length; i++) {
                list.add(new LanguageBean(values[i], keys[i]));
            }
            list.get(0).isCheck = true;
            // The default key is held in mCurrentLan but written to preferences only when a row is
            // clicked.
            mCurrentLan = list.get(0).key;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.language_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            final LanguageBean bean = list.get(position);
            holder.mName.setText(bean.name);

            if (bean.isCheck) {
                holder.mCheck.setVisibility(View.VISIBLE);
            } else {
                holder.mCheck.setVisibility(View.GONE);
            }
            // The divider is hidden under the last row only.
            holder.mLine.setVisibility(position == list.size() - 1 ? View.GONE : View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mName;
            private ImageView mCheck;
            private View mLine;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                mName = itemView.findViewById(R.id.name);
                mCheck = itemView.findViewById(R.id.check);
                mLine = itemView.findViewById(R.id.line);
                itemView.findViewById(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        // All rows are cleared before the check is set, so at most one is checked.
                        // On a negative position from an unbound holder, none stays checked while
                        // mCurrentLan keeps its value.
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).isCheck = false;
                        }
                        if (position < 0 || position >= list.size()) {
                            return;
                        }
                        list.get(position).isCheck = true;
                        mCurrentLan = list.get(getAdapterPosition()).key;
                        PreferenceUtil.putString(getActivity(), "settings", "language", mCurrentLan);
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    private void back() {
        ViewPager viewPager = ((SettingsFragment) getParentFragment()).getViewPager();
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
    }

    private void next() {
        ViewPager viewPager = ((SettingsFragment) getParentFragment()).getViewPager();
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        // The pager moves first and loadBackup runs asynchronously, so the settings are sent after
        // the next page is shown.
        loadBackup();
    }

    private final String TAG = "ChooseLanguageFragment";
    /**
     * Endpoint for the per-country defaults, built from the companion.config.base_url system
     * property when it is set and from a built-in fallback otherwise.
     */
    private final String REGION_DEFAULT_UNIT_URL = System.getProperty("companion.config.base_url", "https://config.example")
            + "/api/config/mobile/extra/region_default_unit";
    /**
     * Keys looked up inside each country's object in the defaults JSON.
     */
    private final String DATE_FORMAT = "dateformat";
    private final String UNITS = "units";
    private final String TEMPERATURE = "temperature";
    /**
     * Per-country defaults, keyed by country name. They are written from the asset on the UI
     * thread and later replaced by the background fetch, hence volatile; readers copy the field to
     * a local once per lookup.
     */
    private volatile JSONObject mDefaultData;

    private void loadBackup() {
        // When the host is a ScanQrActivity that already has settings, no backup is requested and
        // nothing is sent or uploaded from here.
        if (getActivity() instanceof ScanQrActivity && ((ScanQrActivity) getActivity()).getSettingsInfo() != null) {
            return;
        }
        BackupRequestBean backupRequestBean = new BackupRequestBean();
        backupRequestBean.setSessionId(AccountSettings.getInstance(getActivity()).getSessionId());
        LogoutRequestFactory.send(getActivity(), backupRequestBean, new RequestHelper.ResponseListener<BackupResponseBean>() {
            @Override
            public void onError(VolleyError error, boolean fromCache) {
                upLoadSetting(new SettingsInfo());
            }

            @Override
            public void onResponse(BackupResponseBean response, boolean fromCache) {
                // Only a response served from cache is read for stored settings. A fresh network
                // response, like an error, leads to uploading a new SettingsInfo.
                if (!fromCache) {
                    upLoadSetting(new SettingsInfo());
                    return;
                }

                if (response.result == null || response.result.setting == null) {
                    upLoadSetting(new SettingsInfo());
                    return;
                }
                SettingsInfo settingsInfo = new SettingsInfo();
                // An empty stored setting string leaves the new SettingsInfo in place; otherwise
                // the stored JSON is parsed with Gson.
                if (!TextUtils.isEmpty(response.result.setting.setting)) {
                    Logger2.d(TAG, response.result.setting.setting);
                    settingsInfo = GsonUtils.fromJson(response.result.setting.setting, SettingsInfo.class);
                }
                upLoadSetting(settingsInfo);
            }
        });
    }

    private void upLoadSetting(SettingsInfo settingsInfo) {
        // A null settings object ends the call with nothing saved, sent or uploaded.
        if (settingsInfo == null) {
            return;
        }
        settingsInfo.language = mCurrentLan;
        Logger2.d(TAG, "selected language is: " + settingsInfo.language);
        // The country comes from the preference saved by ChooseCountryFragment, or is "American"
        // when none was saved.
        settingsInfo.country = PreferenceUtil.getString(getActivity(), "settings", "country", "American");
        String ui_units = PreferenceUtil.getString(getActivity(), "settings", "units", "");
        Logger2.d(TAG, "(Before)setting unit is: " + ui_units);
        // The units preference wins only if it is "metric" or "imperial"; otherwise the backup's
        // units are passed on and getUnit falls back to the country default. With an empty
        // preference and a backup holding "imperial", the result is "imperial". When neither is
        // valid, the result is the country's default, or "metric".
        if (TextUtils.isEmpty(ui_units) || !("metric".equals(ui_units) || "imperial".equals(ui_units))) {
            ui_units = settingsInfo.units;
        }
        Logger2.d(TAG, "(After)setting unit is: " + ui_units);
        settingsInfo.units = getUnit(settingsInfo.country, ui_units);

        Logger2.d(TAG, "unit is: " + settingsInfo.units);
        PreferenceUtil.putString(getActivity(), "settings", "units", settingsInfo.units);
        // Temperature and date format always come from the country defaults, replacing any values
        // from the backup.
        settingsInfo.temperature = getTemperature(settingsInfo.country);
        settingsInfo.dateFormat = getDateFormat(settingsInfo.country);
        LogUtils3.log("单位:" + settingsInfo.units);
        LogUtils3.log("单位:" + settingsInfo.temperature);
        LogUtils3.log("单位:" + settingsInfo.dateFormat);
        PreferenceUtil.putString(getActivity(), "settings", "units", settingsInfo.units);
        PreferenceUtil.putString(getActivity(), "settings", "temperature", settingsInfo.temperature);
        PreferenceUtil.putString(getActivity(), "settings", "date_format", settingsInfo.dateFormat);

        // Each value goes to the watch on its own message path, in this order, before the upload
        // is sent.
        TransmitionClient.getInstance().sendMessage("/setup/msg_language", settingsInfo.language);
        TransmitionClient.getInstance().sendMessage("/setup/msg_country", settingsInfo.country);
        TransmitionClient.getInstance().sendMessage("/setup/msg_temperature", settingsInfo.temperature);
        TransmitionClient.getInstance().sendMessage("/setup/msg_units", settingsInfo.units);
        TransmitionClient.getInstance().sendMessage("/setup/msg_date_format", settingsInfo.dateFormat);
        UpLoadSettingsBean upLoadSettingsBean = new UpLoadSettingsBean();
        upLoadSettingsBean.setSession_id(AccountSettings.getInstance(getActivity()).getSessionId());
        // The whole settings object is serialized with fastjson and uploaded with the session id;
        // the result is only logged.
        upLoadSettingsBean.setSetting(JSON.toJSONString(settingsInfo));
        LogoutRequestFactory.send(getActivity(), upLoadSettingsBean, new RequestHelper.ResponseListener() {
            @Override
            public void onError(VolleyError volleyError, boolean b) {
                LogUtils3.log("upload failure:" + volleyError);
            }

            @Override
            public void onResponse(Object o, boolean isFromCache) {
                LogUtils3.log("upload success:" + o);
            }
        });
    }

    private void getDefault() {
        // The asset defaults load synchronously first, so lookups have data even if the remote
        // fetch is slow or fails; a save made before the fetch ends uses the asset values.
        initDefaultSetting();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Request request = new Request.Builder().url(REGION_DEFAULT_UNIT_URL).build();
                    OkHttpClient client = new OkHttpClient();
                    Response response = client.newCall(request).execute();
                    String json = response.body().string();
                    try {
                        // Replaces the asset defaults only when the body parses as JSON; a failed
                        // call or a bad body leaves them in place.
                        mDefaultData = new JSONObject(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    private String getDateFormat(String country) {
        // The volatile field is read once, so the has-check and the lookup use the same object
        // even if the fetch swaps it meanwhile.
        JSONObject defaultData = mDefaultData;
        if (defaultData != null && defaultData.has(country)) {
            try {
                if (defaultData.getJSONObject(country).has(DATE_FORMAT)) {
                    return defaultData.getJSONObject(country).getString(DATE_FORMAT);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Used when there is no defaults object, the country is missing, it has no "dateformat"
        // entry, or reading it fails.
        return "yyyy-MM-dd";
    }

    private String getTemperature(String country) {
        JSONObject defaultData = mDefaultData;
        if (defaultData != null && defaultData.has(country)) {
            try {
                if (defaultData.getJSONObject(country).has(TEMPERATURE)) {
                    return defaultData.getJSONObject(country).getString(TEMPERATURE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Fallback for the same missing cases as in getDateFormat.
        return "celsius";
    }

    private String getUnit(String country, String unit) {
        // A unit that is already "metric" or "imperial" is returned unchanged; any other value,
        // null included, is replaced by the country default, or by "metric".
        if ("metric".equals(unit) || "imperial".equals(unit)) {
            return unit;
        }
        JSONObject defaultData = mDefaultData;
        if (defaultData != null && defaultData.has(country)) {
            try {
                if (defaultData.getJSONObject(country).has(UNITS)) {
                    return defaultData.getJSONObject(country).getString(UNITS);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "metric";
    }

    private void initDefaultSetting() {
        StringBuilder json = new StringBuilder();

        BufferedReader bufferedReader = null;
        try {
            // getActivity() must be non-null here; this runs from onCreateView, when the fragment
            // is attached.
            AssetManager am = getActivity().getAssets();
            bufferedReader = new BufferedReader(new InputStreamReader(am.open("default_country_setting.json")));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined without separators, which JSON parsing tolerates between
                // tokens.
                json.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // If the asset could not be read, the empty text fails to parse and the exception is
            // dropped, leaving mDefaultData as it was, which is null on a first load.
            mDefaultData = new JSONObject(json.toString());
        } catch (JSONException e) {
        }
    }
}
