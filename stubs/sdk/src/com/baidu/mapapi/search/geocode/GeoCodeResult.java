// Stand-in for Baidu map search's GeoCodeResult (address to point). The app only checks its error; the
// geocoder stand-in never produces one, as the app asks only for reverse geocoding.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
