/*
 * Keeps a process-wide cached list of routines and notifies registered listeners when it changes.
 * The single instance, created through Holder, registers a local broadcast receiver and starts a
 * fetch from its constructor. Device or scene change broadcasts and a login trigger further
 * fetches, while a logout only clears the added flag. Each successful fetch replaces both the
 * scenarios list and the extras bundle, and getCardFragmentClass offers a card only when that
 * bundle holds a non-empty list.
 */
package com.torsazo.companion.aw.ui.routine;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.torsazo.companion.aw.base.App;
import com.torsazo.companion.aw.network.model.ScenariosItem;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseAccountUtil;
import app.core.ClipboardUtil;
import app.core.Component;
import app.core.IotApiClient;
import app.core.LocalBroadcastHelper;
import app.core.Logger2;
import app.core.ScenariosResponse;
import app.core.SchedulerHolder;
import app.core.ThreadSchedulers;

public class RoutineDeviceManager implements Component {
  private List<RoutineChangeListener> listeners = new ArrayList<>();
  /**
   * Set true as soon as a fetch starts, so isAdded also reports true while a request is in flight;
   * reset on logout, on a non-zero status code or on error.
   */
  private boolean added;

  private ArrayList<ScenariosItem> scenarios = new ArrayList<>();
  /**
   * Null until the first successful fetch; after that it holds the same list as scenarios under
   * the "extra_house_routine" key.
   */
  private Bundle extras;

  private RoutineDeviceManager() {
    init(App.getInstance());
  }

  @Override
  public Bundle getExtras() {
    return extras;
  }

  @Override
  public String getDeviceType() {
    return "routine";
  }

  @Override
  public List<ScenariosItem> getItems() {
    // Returns the current list reference; a later fetch assigns a new list rather than refilling
    // this one.
    return scenarios;
  }


  @Override
  public String[] getTags() {
    return new String[0];
  }

  @Override
  public void release() {

  }

  @Override
  public boolean isAdded() {
    Logger2.debug("HouseDeviceManager", "iot device manager isAdded : %s", added);
    return added;
  }

  @Override
  public void init(Application application) {
    IntentFilter filter = new IntentFilter();
    filter.addAction("action.IOT_DEVICE_CHANGED");
    filter.addAction("action.IOT_SCENE_CHANGED");
    filter.addAction("action.LOGIN");
    filter.addAction("action.LOGOUT");
    LocalBroadcastHelper.getInstance(application)
        .registerReceiver(receiver, filter);
    // Runs during construction, so the first fetch starts on the first getInstance call.
    fetchScenarios();
  }

  public static RoutineDeviceManager getInstance() {
    return RoutineDeviceManager.Holder.getInstance();
  }


  @Override
  public Class<?> getCardFragmentClass() {
    if (hasScenarios()) {
      return RoutineCardFragment.class;
    }
    return null;
  }

  public final boolean hasScenarios() {
    if (extras == null) {
      return false;
    }
    ArrayList<ScenariosItem> scenarios = extras.getParcelableArrayList("extra_house_routine");
    if (scenarios != null && scenarios.size() > 0) {
      return true;
    }
    return false;
  }

  public static class Holder {
    /**
     * Built when Holder is first loaded, which happens on the first getInstance call.
     */
    public static final RoutineDeviceManager INSTANCE = new RoutineDeviceManager();

    public static RoutineDeviceManager getInstance() {
      return RoutineDeviceManager.Holder.INSTANCE;
    }
  }

  public void addListener(RoutineChangeListener listener) {
    // Duplicates are skipped, so each listener is notified at most once per change.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void removeListener(RoutineChangeListener listener) {
    listeners.remove(listener);
  }

  private BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if ("action.IOT_SCENE_CHANGED".equals(action) ||
          "action.IOT_DEVICE_CHANGED".equals(action)) {
        fetchScenarios();
      } else if ("action.LOGOUT".equals(action)) {
        added = false;
      } else if ("action.LOGIN".equals(action)) {
        // A login refetches only if no fetch is already counted as started and the user is not a
        // guest.
        if (!added && !BaseAccountUtil.isGuest()) {
          fetchScenarios();
        }
      }
    }
  };

  /**
   * Loads the routine list and caches it in the extras bundle.
   */
  public void fetchScenarios() {
    added = false;
    // With empty clipboard text no request is made and added stays false.
    if (TextUtils.isEmpty(ClipboardUtil.getText())) {
      return;
    }
    added = true;
    IotApiClient.getInstance()
        .getScenarios()
        .subscribeOn(ThreadSchedulers.background())
        .observeOn(SchedulerHolder.getScheduler())
        .subscribe(new rx.Subscriber<ScenariosResponse>() {
          @Override
          public void onNext(ScenariosResponse result) {
            // Only statusCode 0 updates the cache; any other code leaves the previous list and
            // extras in place.
            if (result.statusCode == 0) {
              scenarios = result.data.scenarios;
              extras = new Bundle();
              extras.putParcelableArrayList("extra_house_routine", scenarios);
              added = true;
              // Listeners run on the SchedulerHolder scheduler after extras has been rebuilt, so
              // they can call hasScenarios and getItems directly.
              notifyListeners();
            } else {
              added = false;
            }

          }

          @Override
          public void onError(Throwable e) {
            added = false;
            Logger2.warn("HouseDeviceManager", "getRoutineList error : ", e);
          }

          @Override
          public void onCompleted() {

          }
        });
  }

  private void notifyListeners() {
    for (RoutineChangeListener listener : listeners) {
      listener.onRoutineChanged();
    }
  }

  public interface RoutineChangeListener {
    void onRoutineChanged();
  }
}
