// Stand-in for a point of interest tapped on the Baidu map (com.baidu.mapapi.map.MapPoi). The
// stand-in map shows no points of interest, so none is ever passed.
package com.baidu.mapapi.map;

public final class MapPoi {
}
