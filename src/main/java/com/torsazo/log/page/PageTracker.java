package com.torsazo.log.page;

import com.torsazo.log.Analytics;
import com.torsazo.log.CommonTrack;
import com.torsazo.log.Properties;

import java.util.HashMap;
import java.util.Map;

import app.core.Logger2;

/**
 * PageTracker 用来跟踪应用或者网页中 Page 的变化,
 * 这里定义 Page 的目的是为了能跟踪用户在应用或网页中停留的情况.
 */
public class PageTracker {
    static final String TAG = "PageTracker";

    /**
     * Keyed by page name, so at most one session exists per name.
     */
    private final Map<String, PageSession> sessionMap = new HashMap<>();
    private final CommonTrack.BuilderFactory builderFactory;

    public PageTracker(Analytics analytics, String accountId, String clientId) {
        this(CommonTrack.BuilderFactory.with(analytics, accountId, clientId));
    }

    public PageTracker(CommonTrack.BuilderFactory builderFactory) {
        this.builderFactory = builderFactory;
    }

    /**
     * 在创建时调用, 记录 pageName 对应内容的创建.
     *
     * @param pageName !!! 必选 此 Page 的名称, 用来后续更新和跟踪数据
     */
    public void onCreate(String pageName) {
        // Same as creating with no category and no extras.
        onCreate(pageName, null);
    }
    /**
     * 在创建时调用, 记录 pageName 对应内容的创建.
     *
     * @param pageName !!! 必选 此 Page 的名称, 用来后续更新和跟踪数据
     * @param category [可选] 此 Page 的 Category
     */
    public void onCreate(String pageName, String category) {
        PageSession session = new PageSession(pageName, category, null);
        // Reusing a name replaces the earlier session, and that session is never reported.
        sessionMap.put(pageName, session);
        Logger2.debug(TAG, "Page %s onCreate", pageName);
    }

    /**
     * 在创建时调用, 记录 pageName 对应内容的创建.
     *
     * @param pageName !!! 必选 此 Page 的名称, 用来后续更新和跟踪数据
     * @param category [可选] 此 Page 的 Category
     * @param extras   [可选] 额外的参数
     */
    public void onCreate(String pageName, String category, Properties extras) {
        PageSession session = new PageSession(pageName, category, extras);
        sessionMap.put(pageName, session);
        Logger2.debug(TAG, "Page %s onCreate", pageName);
    }

    /**
     * 在销毁时调用, 记录 pageName 对应内容的销毁.
     *
     * @param pageName !!! 必选 之前通过 onCreate 时的 Page 的名称
     */
    public void onDestroy(String pageName) {
        // Only a session created earlier is reported, and it is removed first so a second destroy
        // sends nothing. Unknown names are only logged.
        PageSession session = sessionMap.get(pageName);
        if (session != null) {
            sessionMap.remove(pageName);
            session.destroyAndReport(builderFactory);
        }
        Logger2.debug(TAG, "Page %s onDestroy", pageName);
    }

    /**
     * 在隐藏时调用, 记录当前内容的隐藏, 这里只累计显示时长, 不处理隐藏的逻辑.
     *
     * @param pageName !!! 必选
     */
    public void onHide(String pageName) {
        // Unknown names are ignored apart from the log line.
        PageSession session = sessionMap.get(pageName);
        if (session != null) {
            session.hide();
        }
        Logger2.debug(TAG, "Page %s onHide", pageName);
    }

    /**
     * 在显示时调用, 记录当前内容的显示, 这里只记录显示时长, 不处理显示的逻辑.
     *
     * @param pageName !!! 必选
     */
    public void onShow(String pageName) {
        // Unknown names are ignored. Showing does not create a session, so onCreate must come
        // first.
        PageSession session = sessionMap.get(pageName);
        if (session != null) {
            session.show();
        }
        Logger2.debug(TAG, "Page %s onShow", pageName);
    }

    /**
     * 动态切换 Page 的 Category
     *
     * @param pageName      !!! 必选
     * @param newCategory   !!! 需要跟踪的 Page 的新的 Category
     */
    public void setCategory(String pageName, String newCategory) {
        // The category is changed only for an existing session. The new value is sent when the
        // page is destroyed.
        if (sessionMap.containsKey(pageName)) {
            PageSession session = sessionMap.get(pageName);
            session.setCategory(newCategory);
            Logger2.debug(TAG, "Page %s setCategory %s ", pageName, newCategory);
        } else {
            Logger2.warn(TAG, "Page %s not create, can't set category %s",
                    pageName, newCategory);
        }
    }
}
