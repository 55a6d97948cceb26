package com.scwang.smart.refresh.layout.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/** Stand-in for SmartRefreshLayout's OnRefreshListener: the user pulled the list down. */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
