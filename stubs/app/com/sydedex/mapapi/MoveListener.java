// Plain stand-in for the map library's renderer part (com.sydedex.mapapi): receives the points of a PointMoveAnimation.
package com.sydedex.mapapi;

interface MoveListener
{
	void onMove(GeoPoint point);

	void onMoveFinished();
}
