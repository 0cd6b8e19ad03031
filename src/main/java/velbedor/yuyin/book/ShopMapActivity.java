/*
 * Shows a shop on a map. The shop's coordinates, name and address come from the intent, and an
 * own-location overlay plus an OverItemT marker are added, built from the user's position in
 * Properties and the shop's position. The map is then centred on the shop at zoom 16. Location and
 * compass tracking start in onCreate and onResume and stop in onPause, so they run only while the
 * activity is in the foreground.
 */
package velbedor.yuyin.book;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import velbedor.yuyin.R;
import velbedor.yuyin.tools.Properties;

import com.sydedex.mapapi.GeoPoint;
import com.sydedex.mapapi.MapActivity;
import com.sydedex.mapapi.MapController;
import com.sydedex.mapapi.MapView;
import com.sydedex.mapapi.MyLocationOverlay;

/**
 * 商家地图显示
 */

public class ShopMapActivity extends MapActivity{
	MapView map=null; //定义Mapview对象
	MapController ctrlMap=null; // 定义MapController对象，用于控制地图。
	MyLocationOverlay mylocTest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopmap);
		
		//添加缩放控件
		map=(MapView)findViewById(R.id.mylocationview);
		map.setBuiltInZoomControls(true);
		
		// 获取Map控制权
		ctrlMap = map.getController();
		
		 //让地图显示自己的位置
		mylocTest =new MyLocationOverlay(this,map);
		mylocTest.enableMyLocation();// 显示自己的位置
		mylocTest.enableCompass();// 显示方向
		map.getOverlays().add(mylocTest);
		
		Intent intent = getIntent();
		// Missing extras default to 0, which centres the map at latitude 0, longitude 0.
		double lat = intent.getDoubleExtra("shopLat",0);
		double lon = intent.getDoubleExtra("shopLon",0);
		String shopName=intent.getStringExtra("shopName");
		String shopAddress=intent.getStringExtra("shopAddress");
		/***添加当前位置和商家"大头针"**/
		Drawable drawable =getResources().getDrawable(R.drawable.poi_1);
		drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
		
		map.getOverlays().add(new OverItemT(drawable,this,Properties.lat,Properties.lon,
											lat,lon,shopName,shopAddress));
		
		// 设置地图的中心点
		GeoPoint recenterGeo=new GeoPoint((int)(lat*1E6),(int)(lon*1E6));
		ctrlMap.animateTo(recenterGeo);
		
		// 设置地图的缩放级别为16
		ctrlMap.setZoom(16);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		mylocTest.enableMyLocation();
		mylocTest.enableCompass();
	}
	
	@Override
	protected void onPause()
	{
		// Tracking is switched off before super.onPause so that sensors and location updates stop
		// while the activity is in the background.
		mylocTest.disableMyLocation();
		mylocTest.disableCompass();
		super.onPause();
	}
}
