// Stand-in for Baidu map com.baidu.mapapi.map.OverlayOptions: what to draw on the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
