// Stand-in for Baidu map com.baidu.mapapi.map.MapStatusUpdate: a change of the map's status (here only its centre).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    final LatLng target;

    MapStatusUpdate(LatLng target) {
        this.target = target;
    }
}
