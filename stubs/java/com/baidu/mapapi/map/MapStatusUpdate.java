// Stand-in for the Baidu map camera change (com.baidu.mapapi.map.MapStatusUpdate). Nothing is
// rendered, so it keeps no camera.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

    MapStatusUpdate(MapStatus status) {
    }
}
