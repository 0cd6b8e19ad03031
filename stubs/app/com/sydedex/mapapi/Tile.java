// Plain stand-in for the map library's renderer part (com.sydedex.mapapi): one map tile (its bytes and bitmap),
// as the first commit's caches use it.
package com.sydedex.mapapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

final class Tile
{
	static final class TileCoordinate
	{
		int X;
		int Y;
		int Zoom;
	}

	TileCoordinate coordinate;
	byte[] data;
	Bitmap b;

	Tile(TileCoordinate tc)
	{
		coordinate = tc;
	}

	void loadData(byte[] bytes)
	{
		data = bytes;
		b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
