// Plain stand-in for the map library's renderer part (com.sydedex.mapapi): the base type of the layers a MapView draws.
package com.sydedex.mapapi;

import android.graphics.Canvas;

public abstract class Overlay
{
	/**
	 * 绘制图层，MapView每次重绘时调用
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
	}
}
