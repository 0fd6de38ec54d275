// Stand-in for Baidu map com.baidu.mapapi.map.BaiduMap: the markers a TextureMapView shows.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private final TextureMapView view;
    private final List<Overlay> overlays = new ArrayList<>();

    BaiduMap(TextureMapView view) {
        this.view = view;
    }

    /** Only markers (MarkerOptions) are drawn. */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = new Overlay(this, (MarkerOptions) options);
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    /** The view always fits all its markers, so a new centre changes nothing it draws. */
    public void setMapStatus(MapStatusUpdate update) {
    }

    public void clear() {
        overlays.clear();
        view.invalidate();
    }

    void remove(Overlay overlay) {
        overlays.remove(overlay);
        view.invalidate();
    }

    List<Overlay> getOverlays() {
        return overlays;
    }
}
