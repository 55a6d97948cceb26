/*
 * Fragment that shows one sport record's details. createRequest reads the sport id and type from
 * the arguments and builds the request. onViewCreated finds the views and, for sports whose type
 * supports GPS, creates the map view and its presenter. When the request loads, its summary and
 * route streams bind the title, subtitle, stats grid and route map. sportType is set only in
 * createRequest, so if it is still null when onViewCreated runs, no map is built and no route is
 * ever shown. Lifecycle callbacks forward pause, resume and destroy to the presenter when it
 * exists.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torsazo.health.common.data.pojo.SportType;
import com.torsazo.health.companion.sport.view.SportStyleProvider;
import com.torsazo.wear.util.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

public class SportDetailFragment3 extends BaseDataFragment implements
    ItemBinder<SportDetailRequest> {

  public String sportId;

  /**
   * Read from the "type" argument; a null value disables map setup and route display.
   */
  public SportType sportType;

  /**
   * Recycled and set to null in onDestroy, which releases the bitmap's pixel memory.
   */
  public Bitmap mapSnapshot;

  /**
   * Copied from summary.value each time a summary is bound.
   */
  public int headerValue;

  // views reference.
  public ScrollView scrollView;
  public TextView titleView;
  public TextView subtitleView;
  public GridView gridView;
  public RelativeLayout gpsContainer;
  public ViewGroup mapContainer;
  public View emptyView;

  /**
   * Created only for GPS-capable sport types, so it stays null for other sports.
   */
  public SportMapView mapView;

  /**
   * Null unless the map was set up; the lifecycle methods check for null before forwarding to it.
   */
  public SportGpsPresenter gpsPresenter;

  public boolean metricUnits;
  /**
   * Holds the summary and route subscriptions for the current request, so they can be dropped
   * together.
   */
  public CompositeSubscription subscriptions = new CompositeSubscription();

  @Override
  public ItemBinder getViewContract() {
    return this;
  }

  @Override
  public BaseRequest createRequest() {
    sportId = getArguments().getString("sportId");
    sportType =
        (SportType) getArguments()
            .getSerializable("type");
    metricUnits = !RegionUtils.isUnitMetric(getContext());
    SportDetailRequest request = new SportDetailRequest(sportId);
    request.applyUnits(metricUnits);
    return request;
  }

  @Override
  public void onRequestLoaded(SportDetailRequest item) {
    // Clearing first keeps a second load from leaving the previous summary and route subscriptions
    // active next to the new ones. A null item leaves nothing subscribed.
    subscriptions.clear();
    if (item != null) {
      subscriptions.add(ObservableHelper
          .subscribe(item.getSummary(), this::bindSummary));
      subscriptions.add(ObservableHelper
          .subscribe(item.getRoute(), this::showGpsRoute));
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_sport_detail
        , container, false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clearing the subscriptions here stops any later summary or route result from binding views
    // of a destroyed fragment.
    subscriptions.clear();
    if (null != gpsPresenter) {
      gpsPresenter.destroy();
    }
    if (null != mapSnapshot) {
      mapSnapshot.recycle();
      mapSnapshot = null;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (null != gpsPresenter) {
      gpsPresenter.pause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (null != gpsPresenter) {
      gpsPresenter.resume();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    new SportViewBinder(getContext(), view, sportType);
    scrollView = findView(view, R.id.scroll_view);
    // The poster panel background depends on sportType, and null is passed through as is.
    view.findViewById(R.id.poster_panel).setBackground(
        ListUtils.getPosterBackground(getContext(), sportType));

    titleView = findView(view, R.id.title);
    subtitleView = findView(view, R.id.subtitle);

    gpsContainer = findView(view, R.id.map_container);
    // Clips the map content to the container's outline shape.
    gpsContainer.setClipToOutline(true);
    mapContainer = findView(view, R.id.overlay_container);

    // the map is only set up for sports that record a GPS route.
    if (null != sportType && sportType.supportGps()) {
      SportMapViewFactory mapViewFactory = SportMapViewFactory.getInstance();
      mapView = mapViewFactory.createMapView(mapContainer);
      gpsPresenter = new SportGpsPresenter(requireActivity(), mapView, sportType);
      gpsPresenter.setSimpleMode(true);
    }

    gridView = findView(view, R.id.store_grid);
    emptyView = findView(view, R.id.empty_view);
    // The empty view is bound with a style derived from sportType.
    ListUtils.bindView(emptyView, true, false, ListUtils.getStyle(sportType));
  }

  private void bindSummary(LoadCallback loader,
                           SportSummary summary) {
    // bind the title.

    SportStyleProvider.SportStyle style = SportStyleProvider.getInstance()
        .getPrimaryStyle(sportType);
    Drawable drawable = ColorUtils
        .getDrawable(titleView.getContext(), style.iconRes);
    // Twenty dp are converted to pixels and truncated to an int. Explicit bounds are required here
    // because setCompoundDrawables draws with the drawable's bounds, unlike the intrinsic-bounds
    // call used for the subtitle.
    int size = (int) DimensionUtils.dp2px(titleView.getContext(), 20.0F);
    drawable.setBounds(0, 0, size, size);
    titleView.setCompoundDrawables(drawable, null, null, null);
    titleView.setText(style.nameRes);
    // bind stats sub title.
    subtitleView.setCompoundDrawablesWithIntrinsicBounds(
        R.drawable.ic_subtitle, 0, 0, 0);
    subtitleView.setText(ListUtils.getSubtitle(requireContext(),
        summary));

    headerValue = summary.value;
    // only display part of the stats.
    List<SportRecord> items = new ArrayList<>();
    // Only duration, distance, elevation, pace and speed items pass the filter, in the formatter's
    // order; every other item type is dropped.
    for (SportRecord item : WorkoutFormatter.getDataItems(summary)) {
      if ((item instanceof DurationItem)
          || (item instanceof DistanceSportData)
          || (item instanceof ElevationItem)
          || (item instanceof PaceItem)
          || (item instanceof SpeedItem)) {
        items.add(item);
      }
    }
    // A new adapter replaces the old one on every summary bind.
    gridView.setAdapter(new SportDataAdapter(getContext(), items));
  }

  private void showGpsRoute(
      LoadCallback callback,
      List item) {
    // a route needs more than two points to be drawn.
    if (null != sportType && sportType.supportGps()
        && null != item && item.size() > 2) {
      // The container is shown only when a route is drawn; otherwise it keeps the visibility it
      // has. The supportGps test matches the one in onViewCreated, so gpsPresenter exists when
      // this runs.
      gpsContainer.setVisibility(View.VISIBLE);
      gpsPresenter.showRoute(item);
    }
  }
}
