/*
 * Holds a location both as latitude/longitude in millionths of a degree and as integer pixel
 * coordinates on a Mercator grid, using the level-17 table entries. Every constructor path except
 * the internal four-argument one and Copy goes through setCoordinates and updatePixelCoords, which
 * keeps the two forms in step. Equality, hashing and the per-zoom getters read only the pixel
 * form. The context-and-key constructor stores the coordinates returned by a ServerRequest rather
 * than its own arguments.
 */
package com.sydedex.mapapi;

import android.content.Context;

import java.net.ConnectException;

public class GeoPoint
{
    static final class LonLatPair
    {

        double lon;
        double lat;

        public LonLatPair(double d, double d1)
        {
            lon = d;
            lat = d1;
        }
    }

    static final class PixelOrigin
    {
        int originX;
        int originY;

        public PixelOrigin(int i, int j)
        {
            originX = i;
            originY = j;
        }
    }

    private int longitudeE6;
    private int latitudeE6;
    static final int EquatorLong = 40076000;
    static final int MaxDyeZoom = 17;
    /**
	 * 点的象限坐标，存放点的横纵坐标
	 */
	private int pixelX;
	private int pixelY;
    /**
     * Each entry doubles the one before it, and the shown code reads only index 17. There,
     * longitude -180 maps to pixelX 0 and +180 maps to twice originX.
     */
    static final double PixelsPerLonDegree[] = {
        0.7111111111111111, 1.4222222222222223, 2.8444444444444446, 5.688888888888889, 11.377777777777778, 22.755555555555556, 45.51111111111111, 91.02222222222223, 182.04444444444445, 364.0888888888889, 
        728.1777777777778, 1456.3555555555556, 2912.711111111111, 5825.422222222222, 11650.844444444445, 23301.68888888889, 46603.37777777778, 93206.75555555556
    };
    static final double PixelsPerLatRadian[] = {
        40.74366543152521, 81.48733086305042, 162.97466172610083, 325.94932345220167, 651.8986469044033, 1303.7972938088067, 2607.5945876176133, 5215.189175235227, 10430.378350470453, 20860.756700940907, 
        41721.51340188181, 83443.02680376363, 166886.05360752725, 333772.1072150545, 667544.214430109, 1.335088428860218E06, 2.670176857720436E06, 5.340353715440872E06
    };
    static final PixelOrigin BitmapOrigo[] = {
        new PixelOrigin(128, 128), new PixelOrigin(256, 256), new PixelOrigin(512, 512), new PixelOrigin(1024, 1024), new PixelOrigin(2048, 2048), new PixelOrigin(4096, 4096), new PixelOrigin(8192, 8192), new PixelOrigin(0x4000, 0x4000), new PixelOrigin(0x8000, 0x8000), new PixelOrigin(0x10000, 0x10000), 
        new PixelOrigin(0x20000, 0x20000), new PixelOrigin(0x40000, 0x40000), new PixelOrigin(0x80000, 0x80000), new PixelOrigin(0x100000, 0x100000), new PixelOrigin(0x200000, 0x200000), new PixelOrigin(0x400000, 0x400000), new PixelOrigin(0x800000, 0x800000), new PixelOrigin(0x1000000, 0x1000000)
    };

    public GeoPoint(double lat, double lon, MapActivity mapActivity) throws ConnectException
    {
        this(lat, lon, mapActivity, MapUtil.getKey(mapActivity));
    }

	/**
	 * 构造函数
	 * @param lat 纬度，单位度
	 * @param lon 经度，单位度
	 * @param context 上下文
	 * @param key 请求所用的key
	 * @throws ConnectException 
	 */
    public GeoPoint(double lat, double lon, Context context, String key) throws ConnectException
    {
        // LonLatPair takes longitude first. The reply's values are what get stored, and a null
        // reply throws ConnectException.
        LonLatPair lonlatpair = (LonLatPair)(new ServerRequest(new LonLatPair(lon, lat), MapUtil.getConnectionInfo(context), key, MapUtil.getKey(context), null)).getResult();
        if(lonlatpair == null)
        {
            throw new ConnectException();
        } else
        {
            setCoordinates(MapUtil.toE6(lonlatpair.lat), MapUtil.toE6(lonlatpair.lon), false);
            return;
        }
    }

	/**
	 *	构造函数
	 * @param latitudeE6 纬度
	 * @param longitudeE6 经度
	 */
	public GeoPoint(int latitudeE6, int longitudeE6)
	{
		setCoordinates(latitudeE6, longitudeE6, false);
	}

	/**
	 * 内部构造函数 调用该构造函数时需要填充所有字段
	 * @param pixelx 纵向象限坐标
	 * @param pixely 横向象限坐标
	 * @param latitudeE6 纬度
	 * @param longitudeE6 经度
	 */
	GeoPoint(int pixelx, int pixely, int latitudeE6, int longitudeE6)
	{
		// The first argument becomes pixelY and the second pixelX, which is the order Copy passes
		// them in.
		pixelY = pixelx;
		pixelX = pixely;
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	/**
	 * 内部构造函数
	 * @param pixelx 纬度或纵向象限坐标
	 * @param pixely 经度或横向象限坐标
	 * @param closeOnTap 是否以象限坐标为单位
	 */
	GeoPoint(int pixelx, int pixely, boolean closeOnTap)
	{
		setCoordinates(pixelx, pixely, closeOnTap);
	}
	
	/**
	 * 
	 * @param lat 纬度或纵向象限坐标
	 * @param lon 经度或横向象限坐标
	 * @param isPixels 是否以象限坐标为单位
	 */
	private void setCoordinates(int lat, int lon, boolean isPixels)
	{
		if(!isPixels)
		{
			latitudeE6 = lat;
			longitudeE6 = lon;
			updatePixelCoords();
		} else
		{
			pixelY = lat;
			pixelX = lon;
			// Inverts updatePixelCoords: 57.29577951308232 is 180/π and 1.5707963267948966 is π/2.
			// The pixels are then recomputed from the rounded E6 values, so the stored pixels can
			// differ from the inputs by rounding.
			double d = (pixelX - BitmapOrigo[17].originX) / PixelsPerLonDegree[17];
			double d1 = 57.29577951308232D * (2D * Math.atan(Math.exp(-(pixelY - BitmapOrigo[17].originY) / PixelsPerLatRadian[17])) - 1.5707963267948966D);
			longitudeE6 = MapUtil.toE6(d);
			latitudeE6 = MapUtil.toE6(d1);
			updatePixelCoords();
		}
	}

	
	/**
	 * 比较两个经纬度点是否一致
	 * @param obj 另一个经纬度点
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(obj == null)
			return false;
		if(obj.getClass() != getClass())
			return false;
		GeoPoint geopoint = (GeoPoint)obj;
		// Two points that round to the same pixel are equal even if their E6 values differ;
		// hashCode uses the same two fields.
		return pixelY == geopoint.pixelY && pixelX == geopoint.pixelX;
	}

	@Override
	public int hashCode()
	{
		return pixelY * 7 + pixelX * 11;
	}

	/**
	 * 以字符串形式返回经纬度
	 */
	@Override
	public String toString()
	{
		return latitudeE6 + "," + longitudeE6;
	}

	/**
	 * 得到经度，单位微度
	 */
	public int getLongitudeE6()
	{
		return longitudeE6;
	}

	/**
	 * 得到纬度，单位微度
	 */
	public int getLatitudeE6()
	{
		return latitudeE6;
	}

	/**
	 *  得到距离北极点的距离
	 */
	int getLatitudeAutoNavi()
	{
		return pixelY;
	}

	/**
	 * 得到距离本初子午线的距离
	 */
	int getLongitudeAutoNavi()
	{
		return pixelX;
	}

	/**
	 * 得到距离北极点的距离
	 * @param zoom 级别
	 */
	int getLatInZoom(int zoom)
	{
		// Zoom 18 returns pixelY unchanged. Each lower zoom halves it, so zoom 10 shifts right by
		// 8 bits.
		zoom = 18 - zoom;
		return pixelY >> zoom;
	}

	/**
	 * 得到距本初子午线的距离
	 * @param zoom 级别
	 */
	int getLonInZoom(int zoom)
	{
		zoom = 18 - zoom;
		return pixelX >> zoom;
	}

	/**
	 * Copy
	 * @return 复制的点
	 */
	GeoPoint Copy()
	{
		return new GeoPoint(pixelY, pixelX, latitudeE6, longitudeE6);
	}

	/**
	 * 得到经纬度的字符串
	 */
	String getLonLatAddr()
	{
		String s = MapUtil.fromE6(latitudeE6) + ",";
		s = s + MapUtil.fromE6(longitudeE6);
		return s;
	}

	/**
	 *  由经纬度更新象限坐标
	 */
	private void updatePixelCoords()
	{
		double d = MapUtil.fromE6(longitudeE6);
		double d1 = MapUtil.fromE6(latitudeE6);
		double d2 = d * PixelsPerLonDegree[17] + (double)BitmapOrigo[17].originX;
		pixelX = (int)Math.round(d2);
		double d3 = Math.sin(0.017453292519943295D * d1);
		// Clamping keeps (1+d3)/(1-d3) away from zero and infinity near the poles, so the log
		// stays finite.
		if(d3 < -0.999D)
			d3 = -0.999D;
		if(d3 > 0.999D)
			d3 = 0.999D;
		// Latitude 0 gives pixelY equal to originY. The negated multiplier makes northern
		// latitudes give smaller pixelY.
		double d4 = BitmapOrigo[17].originY + Math.log((1.0D + d3) / (1.0D - d3)) * 0.5D * -PixelsPerLatRadian[17];
		pixelY = (int)Math.round(d4);
	}

}
