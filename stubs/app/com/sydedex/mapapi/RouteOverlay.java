// Plain stand-in for the map library's renderer part (com.sydedex.mapapi): the route layer type RouteOverlayHandler serves.
package com.sydedex.mapapi;

public class RouteOverlay extends Overlay
{
}
