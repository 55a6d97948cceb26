/*
 * Holds one process-wide tracker over the given Analytics. init must run once first, getInstance
 * throws until it has, and a second init also throws. Page trackers are cached per page name, and
 * trackClick sends a click event with the shared common properties added to its extras.
 */
package app.core;

import com.torsazo.log.Analytics;
import com.torsazo.log.CommonTrack;
import com.torsazo.log.Properties;
import com.torsazo.log.page.PageTracker;

import java.util.HashMap;

public class AccountTracker {
  /**
   * Null until init; getInstance turns that into an IllegalStateException.
   */
  public static AccountTracker instance;
  public Analytics analytics;
  public Properties commonProperties = new Properties();
  public HashMap<String, PageTracker> pageTrackers = new HashMap<>();

  public AccountTracker(Analytics analytics) {
    this.analytics = analytics;
  }

  public static AccountTracker getInstance() {
    if (instance == null) {
      throw new IllegalStateException("AccountTracker is not initialized, "
          + "call init when application start.");
    }
    return instance;
  }

  public static AccountTracker init(Analytics analytics) {
    if (instance != null) {
      throw new IllegalStateException("AccountTracker is already initialized.");
    }
    instance = new AccountTracker(analytics);
    return instance;
  }

  public PageTracker getPageTracker(String pageName) {
    PageTracker pageTracker;
    // A known page name returns its cached tracker; otherwise one is built with platform "phone"
    // and stored.
    if (pageTrackers.containsKey(pageName)) {
      pageTracker = pageTrackers.get(pageName);
    } else {
      pageTracker = new PageTracker(CommonTrack.BuilderFactory.with(analytics, pageName, "phone"));
      pageTrackers.put(pageName, pageTracker);
    }
    return pageTracker;
  }

  public void trackClick(String sceneName, String button,
                         String destPage, Properties props) {
    // A null scene name drops the click without tracking anything.
    if (sceneName == null) {
      return;
    }
    // A null props is replaced so the common properties are still sent.
    if (props == null) {
      props = new Properties();
    }
    props.putAll(commonProperties);
    CommonTrack.BuilderFactory.with(analytics, sceneName, "phone")
        .click()
        .button(button)
        .page(destPage)
        .extras(props)
        .track();
  }

}
