/*
 * Shows the countries listed in an asset file as a searchable, single-choice list and stores the
 * picked name in preferences. onCreateView wires the views, then starts a background thread that
 * reads the file. Back on the UI thread, that thread's result fills mCountryList, which the
 * adapter already holds by reference. Typing in the search box hands the adapter a filtered
 * sublist matched by name prefix or by word initials, and an empty box hands back the full list. A
 * row click marks one shared bean and records its name in country, which next() requires before it
 * moves the parent's ViewPager forward; back() moves it back.
 */
package com.torsazo.wear.companion.setup.settings.regional;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torsazo.companion.R;
import com.torsazo.wear.companion.setup.settings.SettingsFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import app.core.PreferenceUtil;

public class ChooseCountryFragment extends Fragment implements TextWatcher {
  private RecyclerView mCountryListV;
  /**
   * Full list, filled once on the UI thread after the background read. The adapter starts out
   * holding this same list object, so adding to it and notifying shows the rows without calling
   * updateData. Its beans carry the check state, and it is the lock used both when filtering and
   * when filling.
   */
  private final List<CountryBean> mCountryList = new ArrayList<>();
  private EditText mCountrySearchEdit;
  private CountryAdapter mAdapter;
  /**
   * Set only by a row click in this fragment instance; next() refuses to advance while it is
   * empty, even if a country was saved to preferences earlier.
   */
  private String country = "";

  private static final String TW_REGION = "Taiwan";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_choose_country, container, false);
    initView(view);
    initData();
    return view;
  }

  private void initView(View view) {
    mCountryListV = view.findViewById(R.id.country_list_v);
    mCountrySearchEdit = view.findViewById(R.id.country_search_edit);
    mAdapter = new CountryAdapter(mCountryList);
    mCountryListV.setLayoutManager(new LinearLayoutManager(getActivity()));
    mCountryListV.setAdapter(mAdapter);
    // Touching the list hides the keyboard; returning false lets the list still scroll and handle
    // taps.
    mCountryListV.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        hideInputMethod();
        return false;
      }
    });
    mCountrySearchEdit.addTextChangedListener(this);
    view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        next();
      }
    });
    view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        back();
      }
    });
  }

  private void initData() {
    startLoadListTask();
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // An empty query restores the full list. Otherwise a country matches if its name starts with
    // the query, or if its word initials do, both ignoring case: "uk" keeps "United Kingdom"
    // through its initials "UK".
    if (TextUtils.isEmpty(s)) {
      mAdapter.updateData(mCountryList);
    } else {
      List<CountryBean> beanList = new ArrayList<>();
      synchronized (mCountryList) {
        for (final CountryBean bean : mCountryList) {
          if (bean.getName().toLowerCase().startsWith(s.toString().toLowerCase())) {
            beanList.add(bean);
          } else if (isCountryNameValid(bean, s.toString().toLowerCase())) {
            beanList.add(bean);
          }
        }
      }
      mAdapter.updateData(beanList);
    }
  }

  @Override
  public void afterTextChanged(Editable s) {

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    mCountrySearchEdit.removeTextChangedListener(this);
    if (mCountryListV != null) {
      mCountryListV.clearOnScrollListeners();
    }
  }

  public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.ViewHolder> {
    private List<CountryBean> currentCountryList = new ArrayList<>();

    public CountryAdapter(List<CountryBean> beanList) {
      currentCountryList = beanList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.country_item, parent, false);
      return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
      CountryBean bean = currentCountryList.get(position);
      holder.mCountryName.setText(bean.getName());
      if (bean.isCheck) {
        holder.mCountryCheck.setVisibility(View.VISIBLE);
      } else {
        holder.mCountryCheck.setVisibility(View.GONE);
      }
    }

    @Override
    public int getItemCount() {
      return currentCountryList.size();
    }

    /**
     * A null list is ignored, so the adapter keeps showing what it had.
     */
    public void updateData(List<CountryBean> list) {
      if (list != null) {
        currentCountryList = list;
        notifyDataSetChanged();
      }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
      private TextView mCountryName;
      private ImageView mCountryCheck;

      public ViewHolder(View itemView) {
        super(itemView);
        mCountryName = itemView.findViewById(R.id.country_name);
        mCountryCheck = itemView.findViewById(R.id.country_check);
        View layout = itemView.findViewById(R.id.country_layout);
        layout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            int position = getAdapterPosition();
            // Clearing every row of the full list first keeps at most one row checked, even rows
            // hidden by the filter. The beans are shared with the full list, so a check made while
            // filtering is still there once the filter is cleared.
            for (int i = 0; i < mCountryList.size(); i++) {
              mCountryList.get(i).setCheck(false);
            }
            // A holder that is no longer bound reports a negative position; the click then ends
            // with every row unchecked, while country and the saved preference keep their earlier
            // value.
            if (position < 0 || position >= currentCountryList.size()) {
              return;
            }
            currentCountryList.get(position).setCheck(true);
            country = currentCountryList.get(getAdapterPosition()).getName();
            // Saved in the "settings" preferences under "country", which ChooseLanguageFragment
            // reads when it builds the settings it uploads.
            PreferenceUtil.putString(getActivity(), "settings", "country", country);
            notifyDataSetChanged();
            hideInputMethod();
          }
        });
      }
    }
  }

  private void startLoadListTask() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        loadListFromAsset();
      }
    }).start();
  }

  public void hideInputMethod() {
    InputMethodManager imm = (InputMethodManager) mCountrySearchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(mCountrySearchEdit.getWindowToken(), 0);
  }

  private boolean isCountryNameValid(CountryBean bean, String filterString) {
    if (bean == null || TextUtils.isEmpty(filterString)) return false;
    String countryName = bean.getName();
    if (TextUtils.isEmpty(countryName)) return false;
    // '&' and '.' count as word breaks, so "Trinidad & Tobago" gives the initials "TT" and "St.
    // Lucia" gives "SL".
    countryName = countryName.replace("&", " ").replace(".", " ");
    char[] array = countryName.toCharArray();
    // Match the filter against the first letters of the words in the name
    StringBuilder sb = new StringBuilder();
    // True while the next non-whitespace character starts a word. It starts out true so the first
    // letter counts, and a run of spaces, such as the replacements leave, yields no empty word.
    boolean hasWhiteSpaceNext = true;
    for (int i = 0; i < array.length; i++) {
      if (!hasWhiteSpaceNext || Character.isWhitespace(array[i])) {
        if (Character.isWhitespace(array[i])) {
          hasWhiteSpaceNext = true;
        }
        continue;
      }
      sb.append(array[i]);
      hasWhiteSpaceNext = false;
    }
    String initials = sb.toString();
    if (TextUtils.isEmpty(initials)) return false;
    // filterString arrives lower-cased from onTextChanged, so only the initials are lowered here.
    return initials.toLowerCase().startsWith(filterString);
  }

  private void loadListFromAsset() {
    // mCountryList outlives the view, so a recreated view reuses the loaded names instead of
    // reading the file again.
    if (mCountryList.size() > 0) {
      return;
    }
    try {
      Activity activity = getActivity();
      if (activity == null) return;
      InputStream in = activity.getAssets().open("country_list.txt");
      InputStreamReader isr = new InputStreamReader(in);
      BufferedReader br = new BufferedReader(isr);
      String line = null;
      final List<CountryBean> loaded = new ArrayList<>();
      // Each line of the asset becomes one country, blank lines included; the reader uses the
      // platform default charset.
      while ((line = br.readLine()) != null) {
        CountryBean item = new CountryBean();
        item.setName(line);
        loaded.add(item);
      }
      br.close();
      // If the fragment has detached while the file was read, the list is left empty and the
      // adapter is not notified.
      if (getActivity() == null) return;
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Checking for emptiness again on the UI thread keeps two overlapping loads from adding
          // the names twice.
          synchronized (mCountryList) {
            if (mCountryList.isEmpty()) {
              mCountryList.addAll(loaded);
            }
          }
          mAdapter.notifyDataSetChanged();
        }
      });
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void next() {
    if (TextUtils.isEmpty(country)) {
      Toast.makeText(getActivity(), R.string.select_country, Toast.LENGTH_SHORT).show();
      return;
    }

    // The parent fragment must be a SettingsFragment holding this page in its ViewPager; the
    // smooth scroll moves one page forward.
    ViewPager viewPager = ((SettingsFragment) getParentFragment()).getViewPager();
    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);

  }

  private void back() {
    // Moves the parent's pager one page back; no selection is needed.
    ViewPager viewPager = ((SettingsFragment) getParentFragment()).getViewPager();
    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
  }

  /**
   * Created only inside this fragment, through the private constructor. The same bean objects sit
   * in both the full list and the filtered list, so isCheck set through one is seen through the
   * other.
   */
  public static class CountryBean {
    private String name;
    private boolean isCheck;

    private CountryBean() {
    }

    public String getName() {
      return name;
    }

    public boolean isCheck() {
      return isCheck;
    }

    public void setCheck(boolean check) {
      isCheck = check;
    }

    public void setName(String name) {
      this.name = name;
    }
  }
}
