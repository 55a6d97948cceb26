/*
 * Manages the weather cities stored on a connected watch and lets the user add, remove and reorder
 * them. On start, LoadCardsTask reads data items in the background and keeps those whose URI
 * authority matches the node id. It splits the colon-joined string into names and builds the rows:
 * a LOCAL current-position row, the VARIABLE cities, and a trailing ADD row. The load callback
 * fills CityAdapter and asks a geodecoder service to name the LOCAL row from the last known
 * location. Adding a city (through SearchLocationActivity with request code 100), removing one or
 * reordering rewrites the full colon-joined list to the watch via saveLocationsToWatch, after
 * checking the connection.
 */
package com.torsazo.companion.weather;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.companion.CompanionApplication;
import com.torsazo.companion.TorsazoClient;
import com.torsazo.companion.R;
import com.torsazo.watch.TransmitionClient;
import com.torsazo.wear.weather.WeatherLocationDataItemUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.core.AppNameUtils;
import app.core.BaseActivity3;
import app.core.ConfirmDialog;
import app.core.DataItem;
import app.core.DataItemBuffer;
import app.core.DragStartListener;
import app.core.DraggableViewHolder;
import app.core.GsonUtils;
import app.core.LocationCityBean;
import app.core.LocationInfo;
import app.core.Logger2;
import app.core.MotionCompat;
import app.core.NodeApi;
import app.core.SectionedAdapter;
import app.core.ServiceLocator;
import app.core.SwipeDragCallback;
import app.core.TextRequest;
import app.core.WearApis;

public class WeatherLocationActivity extends BaseActivity3 implements DragStartListener {
    public RecyclerView recyclerView;
    public CityAdapter cityAdapter;
    public RecyclerView.LayoutManager layoutManager;
    public ProgressBar progressBar;
    public View disconnectedView;
    /**
     * Created lazily by loadCards, then cancelled and cleared in onStop. addLocation cancels it
     * but leaves the field set.
     */
    public AsyncTask loadTask;

    /**
     * Stays null until a load delivers rows; it is then stored from the callback and passed into
     * later tasks.
     */
    public String nodeId;
    public ItemTouchHelper itemTouchHelper;

    public String locationCity;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not examined. Any result for request 100 that carries an intent adds
        // its "data" extra.
        if(requestCode == 100 && data != null){
            final String location = data.getStringExtra("data");
            addLocation(location);
        }
    }

    public final void addLocation(String location) {
        if(!checkConnected()) {
            return;
        }

        if(isDuplicateLocation(location)) {
            return;
        }

        final String newName = location;
        // Example: with rows LOCAL, "Paris", "Rome", ADD and a new "Oslo", joinLocationNames gives
        // "Paris:Rome", so "Paris:Rome:Oslo" is written. With no variable cities, the new name
        // alone is written.
        String strLocation = joinLocationNames(cityAdapter.getCityList());
        if (!TextUtils.isEmpty(strLocation)) {
            location = strLocation + ":" + location;
        }

        onLocationAdded(location);

        // The watch data item is written, and the new city is inserted before the ADD row.
        saveLocationsToWatch(location);

        // Cancelling an in-flight load stops its callback from replacing the row inserted below,
        // because onPostExecute skips the callback once cancelled.
        if (loadTask != null) {
            loadTask.cancel(true);
            progressBar.setVisibility(View.GONE);
        }
        CityItem newItem = new CityItem();
        newItem.name = newName;
        newItem.type = CityItem.VARIABLE;
        List<CityItem> rows = cityAdapter.getCityList();
        // The new id becomes one more than the largest existing id, which keeps stable ids unique.
        // The insert position is the last ADD row found, or the end if there is none. Example: ids
        // 0,1,2,3 with ADD at index 3 give the new row id 4 at index 3, and ADD moves to index 4.
        int insertAt = rows.size();
        for (int i = 0; i < rows.size(); i++) {
            newItem.id = Math.max(newItem.id, rows.get(i).id + 1);
            if (rows.get(i).type == CityItem.ADD) {
                insertAt = i;
            }
        }
        rows.add(insertAt, newItem);
        cityAdapter.notifyDataSetChanged();
        // The drag range is recomputed because the ADD row's index just moved.
        cityAdapter.setDragRange();

        final ConfirmDialog dialog = new ConfirmDialog(this);

        dialog.setContent(getResources().getString(R.string.location_add_success_title),
            getResources().getString(R.string.location_add_success_content));

        dialog.setButtonText(getResources().getString(R.string.dialog_optimise_cancel));

        dialog.setDialogCallback(new ConfirmDialog.DialogCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSubmit() {
                dialog.dismiss();
            }

        });
        dialog.show();
    }

    /**
     * Shows a toast when the watch is not connected and returns the connection state, so callers
     * can simply return on false.
     */
    public final boolean checkConnected() {
        boolean isConnected = isTransmitterConnected();

        if (!isConnected) {
            Toast.makeText(getApplicationContext(), R.string.card_lose_connection,
                Toast.LENGTH_SHORT).show();
        }

        return isConnected;
    }

    /**
     * The ItemTouchHelper wraps the adapter in SwipeDragCallback; the adapter supplies onItemMove
     * and the getStart/getEnd drag bounds.
     */
    public final void initUI() {
        setTitle(R.string.title_weather);

        disconnectedView = findViewById(R.id.view_disconnected);
        TextView secondTextView = (TextView) findViewById(R.id.text_disconnected_second);
        secondTextView.setText(R.string.weather_location_empty_message);
        
        progressBar = (ProgressBar) findViewById(R.id.progress);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);

        cityAdapter = new CityAdapter(this);
        SwipeDragCallback swipeDragCallback = new SwipeDragCallback(cityAdapter);
        itemTouchHelper = new ItemTouchHelper(swipeDragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        recyclerView.setAdapter(cityAdapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The match is exact and case-sensitive against every row name, including the LOCAL row once
     * requestCityName has filled it. On the first match it shows a dialog and returns true.
     */
    public final boolean isDuplicateLocation(String location) {
        for (CityItem item : cityAdapter.getCityList()) {
            if (location.equals(item.name)) {
                final ConfirmDialog dialog = new ConfirmDialog(this, true);
                dialog.setContent(
                    getResources().getString(R.string.weather_location_exists_title),
                    String.format(getResources().getString(R.string.weather_location_exists_content), location)
                );
                dialog.setButtonText(getResources().getString(R.string.dialog_optimise_cancel));
                dialog.setDialogCallback(new ConfirmDialog.DialogCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onSubmit() {
                        dialog.dismiss();
                    }

                });
                dialog.show();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_manage);

        initUI();
    }

    @Override
    public void onDestroy() {
        // Detaching the animator and adapter and nulling the fields drops this activity's
        // references to the list views while it is destroyed.
        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        layoutManager = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }



    @Override
    public void onStart() {
        super.onStart();

        // The list is reloaded each time the activity becomes visible. Connection state decides
        // between the list with a progress bar and the disconnected view.
        if (isTransmitterConnected()) {
            showEmptyView(false);
            progressBar.setVisibility(View.VISIBLE);
            loadCards();
        } else {
            showEmptyView(true);
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onStop() {
        super.onStop();
        // An AsyncTask instance can run only once. Clearing the field makes loadCards build a
        // fresh task on the next onStart.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * This hook is empty here. addLocation calls it with the joined string just before writing to
     * the watch.
     */
    public void onLocationAdded(final String location) {
        //do nothing
    }

    public void saveLocationsToWatch(final String content) {
        WeatherLocationDataItemUtil.putDataItem(TorsazoClient.getInstance(), content);
    }

    /**
     * LOCAL is the current-position row, VARIABLE rows are user cities, and ADD is the row that
     * opens the search screen. id serves as the adapter's stable id, and requestCityName finds the
     * LOCAL row by id 0.
     */
    public static class CityItem {
        public final static int LOCAL = 0;
        public final static int VARIABLE = 1;
        public final static int ADD = 2;

        public long id;
        public String name;
        public int type;
    }

    public static class CityViewHolder extends DraggableViewHolder {
        public ImageButton orderButton;
        public ImageButton actionButton;
        public TextView titleView;
        public TextView currentPosText;
        public View rootView;
        public View dividerView;

        public CityViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            final int id = R.id.title;
            titleView = (TextView) itemView.findViewById(id);
            currentPosText = (TextView) itemView.findViewById(R.id.current_pos_tv);
            actionButton = (ImageButton) itemView.findViewById(R.id.action);
            orderButton = (ImageButton) itemView.findViewById(R.id.order);
            dividerView = itemView.findViewById(R.id.divider);
        }
    }

    public class CityAdapter extends SectionedAdapter {
        public final List<CityItem> cities = new ArrayList<>();
        public final DragStartListener dragListener;
        /**
         * These are the bounds returned by getStart and getEnd to SectionedAdapter, and
         * setDragRange keeps them in step with the rows.
         */
        public int dragStart;
        public int dragEnd;

        public CityAdapter(DragStartListener dragListener) {
            // Stable ids require each CityItem.id to be unique, which addLocation and
            // buildCityItems maintain.
            setHasStableIds(true);
            this.dragListener = dragListener;
        }

        public List<CityItem> getCityList() {
            return cities;
        }

        @Override
        public int getItemCount() {
            return cities.size();
        }

        @Override
        public long getItemId(int position) {
            return cities.get(position).id;
        }

        @Override
        public void onItemDismiss(int position) {

        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // A move onto the same position, or any move while the watch is disconnected, is
            // refused with false.
            if (fromPosition == toPosition) {
                return false;
            }

            if (!checkConnected()) {
                return false;
            }

            // Each call swaps the two rows and writes the resulting order at once, so a drag
            // across several rows writes once per call.
            Collections.swap(cities, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);

            saveLocationsToWatch(joinLocationNames(cities));

            return true;
        }

        /**
         * dragStart ends at the index of the last LOCAL row, and dragEnd one before the ADD row.
         * Example: LOCAL, A, B, ADD gives 0 and 2. Without an ADD row, dragEnd stays at the last
         * index, or -1 for an empty list.
         */
        @Override
        public void setDragRange() {
            dragStart = 0;

            dragEnd = getItemCount() - 1;

            for(int index = 0;index < cities.size();index++) {
                if((cities.get(index).type == CityItem.LOCAL) && (dragStart <= index)){
                    dragStart = index;
                }

                if(cities.get(index).type == CityItem.ADD){
                    dragEnd = index - 1;
                }
            }
        }

        @Override
        public int getStart() {
            return dragStart;
        }

        @Override
        public int getEnd() {
            return dragEnd;
        }

        /**
         * Copies the given list and recomputes the drag range; a null list leaves the adapter
         * empty.
         */
        public void setData(List<CityItem> cities) {
            this.cities.clear();
            if (cities != null) {
                this.cities.addAll(cities);
            }

            notifyDataSetChanged();

            setDragRange();
        }

        @Override
        public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_weather_city, parent, false);

            return new CityViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final DraggableViewHolder holder, final int position) {
            final CityViewHolder cityViewHolder = (CityViewHolder) holder;
            final CityItem item = cities.get(position);

            // The ADD row is drawn transparent with no divider, and every other row is white with
            // a divider. Both branches are set because holders are recycled.
            if (CityItem.ADD == item.type) {
                cityViewHolder.rootView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                cityViewHolder.rootView.setBackgroundColor(Color.WHITE);
            }

            if (CityItem.ADD == item.type) {
                cityViewHolder.dividerView.setVisibility(View.GONE);
            } else {
                cityViewHolder.dividerView.setVisibility(View.VISIBLE);
            }

            if (CityItem.VARIABLE == item.type) {
                cityViewHolder.orderButton.setVisibility(View.VISIBLE);
            } else {
                cityViewHolder.orderButton.setVisibility(View.GONE);
            }

            if(item.type == CityItem.LOCAL){
                cityViewHolder.currentPosText.setVisibility(View.VISIBLE);
            }else {
                cityViewHolder.currentPosText.setVisibility(View.GONE);
            }

            if (CityItem.VARIABLE == item.type) {
                cityViewHolder.titleView.setText(item.name);

                cityViewHolder.orderButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.card_order_tip), Toast.LENGTH_SHORT).show();
                    }
                });

                cityViewHolder.actionButton.setBackgroundResource(R.drawable.ic_appsdown_selector);
                cityViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!checkConnected()) {
                            return;
                        }

                        // The position is captured when the remove button is tapped and used later
                        // when the dialog is confirmed.
                        final int currentPos = holder.getAdapterPosition();
                        final ConfirmDialog dialog = new ConfirmDialog(WeatherLocationActivity.this);

                        dialog.setContent(
                                String.format(getResources().getString(R.string.city_remove_title), item.name),
                                getResources().getString(R.string.city_remove_message)
                        );

                        dialog.setButtonTexts(
                            getResources().getString(R.string.city_cancel_remove),
                            getResources().getString(R.string.city_remove)
                        );

                        dialog.setDialogCallback(new ConfirmDialog.DialogCallback() {
                            @Override
                            public void onCancel() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onSubmit() {
                                dialog.dismiss();
                                // The connection is checked again because the watch may disconnect
                                // while the dialog is open.
                                if (!checkConnected()) {
                                    return;
                                }

                                // The row is removed, the remaining names are written to the
                                // watch, and the whole list and drag range are refreshed.
                                cities.remove(currentPos);

                                saveLocationsToWatch(joinLocationNames(cities));

                                notifyDataSetChanged();

                                setDragRange();
                            }

                        });
                        dialog.show();
                    }
                });

                cityViewHolder.orderButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Touching down on the order handle starts the drag at once. Returning
                        // false still lets the click listener show its tip.
                        if (MotionCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                            dragListener.onStartDrag(holder);
                        }
                        return false;
                    }
                });
            } else if (CityItem.ADD == item.type) {
                cityViewHolder.titleView.setText(R.string.city_add_pos);
                cityViewHolder.actionButton.setBackgroundResource(R.drawable.ic_appsup_selector);
                cityViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(WeatherLocationActivity.this,SearchLocationActivity.class);
                        // Request code 100 is the one onActivityResult checks for.
                        startActivityForResult(intent,100);
                    }
                });

            } else if(CityItem.LOCAL == item.type){
                cityViewHolder.titleView.setText(R.string.city_current_pos);
                cityViewHolder.currentPosText.setText(item.name);
                cityViewHolder.actionButton.setBackgroundResource(R.drawable.ic_localization);
                // The listener is cleared because a recycled holder may still carry one from a
                // VARIABLE or ADD row.
                cityViewHolder.actionButton.setOnClickListener(null);
            }
        }

    }

    public interface LocationLoadCallback {
        void onCardItemsLoaded(List<CityItem> cities, String nodeId);
    }

    public static class LoadCardsTask extends AsyncTask<Object, Object, List<CityItem>> {

        public String nodeId;
        public TorsazoApiClient apiClient;
        public LocationLoadCallback callback;
        public Context context;


        public LoadCardsTask(final Context context, final TorsazoApiClient apiClient,
                             final LocationLoadCallback callback, final String nodeId) {
            this.context = context;
            this.apiClient = apiClient;
            this.callback = callback;
            this.nodeId = nodeId;
        }

        @Override
        public List<CityItem> doInBackground(final Object... params) {
            if (isCancelled()) {
                return null;
            }

            List<String> mLocations = null;

            // await blocks, so this must stay on the background thread. The buffer holds all data
            // items and is released on every path that follows.
            final DataItemBuffer dibuf = (DataItemBuffer) WearApis.DATA_API
                    .getDataItems(apiClient).await();

            // On failure the task returns null, and the callback then leaves the current list
            // untouched.
            if (!dibuf.getStatus().isSuccess()){
                dibuf.release();
                return null;
            }

            // Without a known node id, the local node's id is used, but only when at least one
            // node is connected. Otherwise no item matches, and only the LOCAL and ADD rows are
            // built.
            if (null == nodeId) {
                final NodeApi.NodeListResult listResult = (NodeApi.NodeListResult) WearApis.NODE_API.getConnectedNodes(
                    TorsazoClient.getInstance()).await();
                if (listResult.getStatus().isSuccess() && listResult.getNodes().size() > 0) {
                    final NodeApi.NodeResult nodeResult = (NodeApi.NodeResult) WearApis.NODE_API.getLocalNode(
                        TorsazoClient.getInstance()).await();
                    nodeId = nodeResult.getNode().getId();
                }
            }

            for (final DataItem it : dibuf) {
                if (null == it) {
                    continue;
                }

                // Only items whose URI authority equals the node id count. Because the list is
                // cleared before each fill, the last matching item with a non-empty list wins.
                if (it.getUri().getAuthority().equals(nodeId)) {
                    final String content = WeatherLocationDataItemUtil.createWeatherLocationFromDataItem(
                        apiClient, it);
                    final List<String> locationList = splitLocations(content);

                    if ((null != locationList) && !locationList.isEmpty()) {
                        if (null == mLocations) {
                            mLocations = new ArrayList<>();
                        }

                        mLocations.clear();
                        mLocations.addAll(locationList);
                    }
                }
            }

            dibuf.release();
            // A null list still yields the LOCAL and ADD rows.
            return buildCityItems(mLocations);
        }

        @Override
        public void onPostExecute(final List<CityItem> cityItems) {
            super.onPostExecute(cityItems);

            // A cancelled task never calls back, so a load stopped in onStop or addLocation cannot
            // change the list.
            if (!isCancelled()) {
                if (null != callback) {
                    callback.onCardItemsLoaded(cityItems, nodeId);
                }
            }
        }

        /**
         * Ids are assigned as LOCAL 0, VARIABLE 1..n, and ADD n+1 (the size before ADD is
         * appended). Two names give ids 0, 1, 2, 3.
         */
        public final List<CityItem> buildCityItems(List<String> locationList) {
            final List<CityItem> items = new ArrayList<>();
            CityItem localItem = new CityItem();
            localItem.id = CityItem.LOCAL;
            localItem.name = "";
            localItem.type = CityItem.LOCAL;
            items.add(localItem);
            
            if(locationList != null && !locationList.isEmpty()){
                for(int i = 0;i < locationList.size(); i++){
                    CityItem item = new CityItem();
                    item.id = (i + 1);
                    item.name = locationList.get(i);
                    item.type = CityItem.VARIABLE;
                    items.add(item);
                    Logger2.debug("WeatherLocationActivity",
                        new StringBuilder().append("load variable location : ").append(item.name)
                            .toString());
                }
            }
           
            CityItem addItem = new CityItem();
            addItem.id = items.size();
            addItem.name = "";
            addItem.type = CityItem.ADD;
            items.add(addItem);

            return items;
        }

        /**
         * "Paris" gives [Paris] and "Paris:Rome" gives [Paris, Rome]; empty or null text gives
         * null. split drops trailing empty parts, so "Paris:" gives [Paris].
         */
        public final List<String> splitLocations(final String location) {
            if (TextUtils.isEmpty(location)) {
                return null;
            }

            List<String> locationList = new ArrayList<>();
            if (!location.contains(":")) {
                locationList.add(location);
            } else {
                locationList = Arrays.asList(location.split(":"));
            }

            return locationList;
        }

    }

    public boolean isTransmitterConnected() {
        return TransmitionClient.getInstance().isConnected();
    }

    /**
     * The task is created only when none exists, and it receives the current nodeId so a later
     * load reuses the node found earlier.
     */
    public void loadCards() {
        if (null == loadTask) {
            loadTask = new LoadCardsTask(getApplicationContext(), TorsazoClient.getInstance(), loadCallback, nodeId);
        }

        loadTask.execute();
    }

    public LocationLoadCallback loadCallback = new LocationLoadCallback() {
        @Override
        public void onCardItemsLoaded(List<CityItem> cities, final String nodeId) {
            progressBar.setVisibility(View.GONE);
            // buildCityItems always returns at least two rows, so only a failed load (null) is
            // skipped here.
            if (cities != null && cities.size() != 0) {
                WeatherLocationActivity.this.nodeId = nodeId;
                requestCityName();
                cityAdapter.setData(cities);
            }
        }
    };

    public final void showEmptyView(final boolean show) {
        if (show) {
            disconnectedView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            disconnectedView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Joins only the VARIABLE names with ':', in list order, and returns "" when there are none.
     * Example: LOCAL, "Paris", "Rome", ADD gives "Paris:Rome".
     */
    public final String joinLocationNames(final List<CityItem> cities) {
        List<CityItem> mCities = new ArrayList<>();
        for(CityItem city : cities) {
            if(city.type == CityItem.LOCAL || city.type == CityItem.ADD) {

            } else {
                mCities.add(city);
            }
        }

        if (mCities.isEmpty()) {
            return "";
        }

        String name = "";
        for (int i = 0; i < mCities.size(); ++i) {
            if(i == 0){
                name = name + mCities.get(i).name;
            }else{
                name = name + ":" + mCities.get(i).name;
            }

        }
        return name;
    }

    /**
     * With no last known location, the LOCAL row keeps its current name.
     */
    public final void requestCityName(){
        LocationInfo info = getCurrentLocation();
        if(info == null){
            return;
        }

        // Latitude and longitude are formatted with ten decimals, so 48.8566 becomes
        // 48.8566000000.
        final String url = String.format(System.getProperty("companion.weather.base_url", "https://api.weather.example") + "/route/location-service/geodecoder?lat=%1$.10f&lng=%2$.10f&high_precision=false",
            info.getLatitude(), info.getLongitude());
        TextRequest request = new TextRequest(Request.Method.GET, url, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LocationCityBean bean = GsonUtils.fromJson(response,
                                LocationCityBean.class);
                        Logger2.debug("WeatherLocationActivity", "location city response is " + bean.toString());
                        // Oversea builds show the city alone. Otherwise the city and sublocality
                        // are concatenated with no separator.
                        if(AppNameUtils.isOverseaApp(WeatherLocationActivity.this)){
                            locationCity = bean.city;
                        }else{
                            locationCity = bean.city + bean.sublocality;
                        }

                        List<CityItem> cities = cityAdapter.getCityList();
                        for (CityItem item : cities) {
                            // Id 0 marks the LOCAL row, as set in buildCityItems.
                            if(item.id == 0){
                                item.name = locationCity;
                            }
                        }

                        cityAdapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger2.error("WeatherLocationActivity", error.getMessage() == null ? "location to city error." : error.getMessage());
            }
        });
        CompanionApplication.getInstance().appRequestQueue.add(request);

    }
    /**
     * Built from the location manager's last known location; requestCityName treats a null result
     * as no location.
     */
    public LocationInfo getCurrentLocation(){
        return LocationInfo.from(ServiceLocator.getInstance().getLocationManager().getLastLocation());
    }

}
