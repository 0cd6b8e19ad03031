/*
 * Base overlay handler storing its RouteOverlay, with pixel/GeoPoint conversion helpers using the
 * map projection. Its draw, attach and detach hooks do nothing, and onTouchEvent returns false.
 */
package com.sydedex.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;

class RouteOverlayHandler
{
    protected RouteOverlay ro;

    public RouteOverlayHandler(RouteOverlay routeoverlay)
    {
        ro = routeoverlay;
    }

    protected static GeoPoint toGeoPoint(MapView amapview, Point point)
    {
        return amapview.getProjection().fromPixels(point.x, point.y);
    }

    protected static Point toScreenPoint(MapView amapview, GeoPoint geopoint)
    {
        return amapview.getProjection().toPixels(geopoint, null);
    }

    public void draw(Canvas canvas, MapView amapview, boolean flag)
    {
    }

    public void onAttach(MapView mapview)
    {
    }

    public void onDetach(MapView mapview)
    {
    }

    public boolean onTouchEvent(MotionEvent motionevent, MapView mapview)
    {
        return false;
    }
}
