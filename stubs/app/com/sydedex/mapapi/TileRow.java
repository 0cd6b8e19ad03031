// Plain stand-in for the map library's renderer part (com.sydedex.mapapi): a row of TileTableHelper's tile table.
package com.sydedex.mapapi;

final class TileRow
{
}
