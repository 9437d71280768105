// Stand-in for the Baidu forward geocoding answer (com.baidu.mapapi.search.geocode.GeoCodeResult).
// The stand-in does no forward geocoding, so none is ever delivered.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
