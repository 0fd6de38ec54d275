// Stand-in for Baidu map com.baidu.mapapi.map.Overlay: one drawn item of a BaiduMap.
package com.baidu.mapapi.map;

public class Overlay {

    private final BaiduMap map;
    final MarkerOptions options;

    Overlay(BaiduMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        map.remove(this);
    }
}
