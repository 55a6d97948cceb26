package com.torsazo.tickids.view;

/**
 * Where a point sits in its series. A lone point is ONLYONE.
 */
public enum PointType {
    FIRST, // 第一个点
    MEDIUM, // 中间点
    LAST, // 最后一个点
    ONLYONE // 只有一个点
}
