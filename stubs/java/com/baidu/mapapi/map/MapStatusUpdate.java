/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdate: a change to apply to a
 * map's status, either a zoom level or a new status; made by MapStatusUpdateFactory.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	final Float zoom;
	final MapStatus status;

	MapStatusUpdate(Float zoom, MapStatus status) {
		this.zoom = zoom;
		this.status = status;
	}
}
