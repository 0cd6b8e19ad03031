// Plain stand-in for the map library's renderer part (com.sydedex.mapapi): the "my location" layer; takes the
// last known location from LocationManager once and draws it as a dot; no live updates, no compass sensor.
package com.sydedex.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;

public class MyLocationOverlay extends Overlay
{
	private Context context;
	private GeoPoint myLocation;
	private boolean myLocationEnabled;

	public MyLocationOverlay(Context context, MapView mapView)
	{
		this.context = context;
	}

	public boolean enableMyLocation()
	{
		myLocationEnabled = true;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (loc == null)
			loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (loc != null)
			myLocation = new GeoPoint((int) (loc.getLatitude() * 1E6), (int) (loc.getLongitude() * 1E6));
		return true;
	}

	public void disableMyLocation()
	{
		myLocationEnabled = false;
	}

	public boolean enableCompass()
	{
		return true;
	}

	public void disableCompass()
	{
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		if (!myLocationEnabled || myLocation == null)
			return;
		Point p = mapView.getProjection().toPixels(myLocation, null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLUE);
		canvas.drawCircle(p.x, p.y, 8, paint);
	}
}
