// Stand-in for Baidu map com.baidu.mapapi.search.geocode.GeoCodeResult: a forward geocode answer (not produced here).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
