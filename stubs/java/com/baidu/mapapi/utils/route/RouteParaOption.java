// Stand-in for the Baidu map SDK: the ends and the bus strategy of a route to plan.
package com.baidu.mapapi.utils.route;

import com.baidu.mapapi.model.LatLng;

public class RouteParaOption {
    public enum EBusStrategyType {
        bus_recommend_way
    }

    LatLng mStart;
    LatLng mEnd;
    EBusStrategyType mBusStrategy = EBusStrategyType.bus_recommend_way;

    public RouteParaOption startPoint(LatLng start) {
        mStart = start;
        return this;
    }

    public RouteParaOption endPoint(LatLng end) {
        mEnd = end;
        return this;
    }

    public RouteParaOption busStrategyType(EBusStrategyType type) {
        mBusStrategy = type;
        return this;
    }
}
