// Plain stand-in for the map library's renderer part (com.sydedex.mapapi): cache settings of ClsCachFileManager.
// Both values are chosen here (the originals are unknown); the longest index record is 38 bytes.
package com.sydedex.mapapi;

final class ConfigableConst
{
	static final int indexItemLength = 64;
	static final int maxCachedTileCount = 2000;
}
