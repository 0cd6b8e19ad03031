/*
 * Draws two map pins, one at the user's position and one at a shop, and writes the shop's name and
 * address beside the shop pin. Coordinates are converted once in the constructor, and every draw
 * projects them to screen pixels, so the pins follow panning and zooming.
 */
package velbedor.yuyin.book;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.sydedex.mapapi.GeoPoint;
import com.sydedex.mapapi.MapView;
import com.sydedex.mapapi.Overlay;

/**
 * 商家地图上的"大头针"图层：当前位置和商家各一个，商家旁边显示名称和地址
 */
public class OverItemT extends Overlay
{
	private Drawable marker;
	private GeoPoint myPoint;
	private GeoPoint shopPoint;
	private String shopName;
	private String shopAddress;

	public OverItemT(Drawable marker, Context context, double myLat, double myLon,
			double shopLat, double shopLon, String shopName, String shopAddress)
	{
		this.marker = marker;
		// Degrees are scaled to integer micro-degrees; for example, 39.915 becomes 39915000, and
		// the cast drops any remaining fraction.
		myPoint = new GeoPoint((int) (myLat * 1E6), (int) (myLon * 1E6));
		shopPoint = new GeoPoint((int) (shopLat * 1E6), (int) (shopLon * 1E6));
		this.shopName = shopName;
		this.shopAddress = shopAddress;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		Point me = mapView.getProjection().toPixels(myPoint, null);
		drawMarker(canvas, me);
		Point shop = mapView.getProjection().toPixels(shopPoint, null);
		drawMarker(canvas, shop);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(16);
		// Text starts 4 px to the right of the shop pin's right edge.
		int x = shop.x + marker.getBounds().width() / 2 + 4;
		if (shopName != null)
			canvas.drawText(shopName, x, shop.y - marker.getBounds().height() / 2, paint);
		if (shopAddress != null)
			canvas.drawText(shopAddress, x, shop.y - marker.getBounds().height() / 2 + 20, paint);
	}

	/**
	 * 大头针的尖（图片底边中点）落在该点上
	 */
	private void drawMarker(Canvas canvas, Point p)
	{
		canvas.save();
		// Example: a 20x30 marker at (100, 200) is drawn from (90, 170), so its bottom centre
		// lands on the point. This assumes the bounds start at 0,0 and are already set.
		canvas.translate(p.x - marker.getBounds().width() / 2, p.y - marker.getBounds().height());
		marker.draw(canvas);
		canvas.restore();
	}
}
