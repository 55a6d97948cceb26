/*
 * Declares one callback that receives the refresh layout together with its previous and new
 * RefreshState.
 */
package app.core;

import com.scwang.smart.refresh.layout.constant.RefreshState;

public interface RefreshStateListener {
    void onStateChanged(PullRefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
