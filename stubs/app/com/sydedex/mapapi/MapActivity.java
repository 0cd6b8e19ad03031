// Plain stand-in for the map library's renderer part (com.sydedex.mapapi): the Activity base class of map screens.
package com.sydedex.mapapi;

import android.app.Activity;

public class MapActivity extends Activity
{
}
