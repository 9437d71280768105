// Stand-in for a Baidu place search answer type (com.baidu.mapapi.search.poi.PoiDetailResult). The stand-in
// answers only place searches, so none is ever delivered.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
