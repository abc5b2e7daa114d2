/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Overlay: something placed on a BaiduMap.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
	int zIndex;
}
