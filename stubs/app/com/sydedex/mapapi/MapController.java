// Plain stand-in for the map library's renderer part (com.sydedex.mapapi): moves and zooms a MapView;
// animateTo runs the library's own PointMoveAnimation.
package com.sydedex.mapapi;

public class MapController
{
	private MapView view;

	MapController(MapView mapView)
	{
		view = mapView;
	}

	public void setCenter(GeoPoint point)
	{
		view.center = point;
		view.invalidate();
	}

	/**
	 * 级别范围为GeoPoint象限坐标所支持的0到18级
	 * @return 设置后的级别
	 */
	public int setZoom(int zoom)
	{
		view.zoom = Math.max(0, Math.min(18, zoom));
		view.invalidate();
		return view.zoom;
	}

	/**
	 * 以动画方式把地图中心移到指定点
	 */
	public void animateTo(GeoPoint point)
	{
		new PointMoveAnimation(view.center, point, new MoveListener() {
			public void onMove(GeoPoint geoPoint)
			{
				setCenter(geoPoint);
			}

			public void onMoveFinished()
			{
			}
		}).start();
	}
}
