// Plain stand-in for the map library's renderer part (com.sydedex.mapapi): a View that keeps centre, zoom and
// overlays and draws a plain background and its overlays; no tiles, no network.
package com.sydedex.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View
{
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 12;
	private List<Overlay> overlays = new ArrayList<Overlay>();
	private MapController controller;
	private Projection projection = new Projection();

	public MapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		controller = new MapController(this);
	}

	public void setBuiltInZoomControls(boolean on)
	{
	}

	public MapController getController()
	{
		return controller;
	}

	public List<Overlay> getOverlays()
	{
		return overlays;
	}

	public Projection getProjection()
	{
		return projection;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(Color.rgb(0xEE, 0xEB, 0xE3));
		for (int i = 0; i < overlays.size(); i++)
		{
			overlays.get(i).draw(canvas, this, false);
		}
	}

	/**
	 * 屏幕坐标（相对于View左上角）与经纬度之间的转换，以地图中心为View中心，按GeoPoint的象限坐标计算
	 */
	public class Projection
	{
		public Point toPixels(GeoPoint in, Point out)
		{
			if (out == null)
				out = new Point();
			out.x = in.getLonInZoom(zoom) - center.getLonInZoom(zoom) + getWidth() / 2;
			out.y = in.getLatInZoom(zoom) - center.getLatInZoom(zoom) + getHeight() / 2;
			return out;
		}

		public GeoPoint fromPixels(int x, int y)
		{
			int s = 18 - zoom;
			return new GeoPoint((center.getLatInZoom(zoom) + y - getHeight() / 2) << s,
					(center.getLonInZoom(zoom) + x - getWidth() / 2) << s, true);
		}
	}
}
