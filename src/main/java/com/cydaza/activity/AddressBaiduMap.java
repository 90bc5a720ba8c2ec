/*
 * Shows one merchant location on a Baidu map. onCreate reads latitude and longitude extras,
 * falling back to fixed coordinates, and scales them to integer millionths of a degree. setView
 * creates the application-wide BMapManager if none exists and sets up the MapView with a location
 * overlay. Each onResume starts the manager, places a pin at the point and centers on it, and
 * onPause stops the compass and the manager.
 */
package com.cydaza.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;

import com.cydaza.Auto51Application;
import com.cydaza.BasicActivity;
import com.cydaza.brand.aodi.R;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.hh.util.Tools;

public class AddressBaiduMap extends BasicActivity {
	private MapView mMapView;
	private MyLocationOverlay mLocationOverlay = null;
	private int lat ,lng;
	private ItemizedOverlay<OverlayItem> myOverlay;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		double latitude=intent.getDoubleExtra("key_lat_sel",31.23717);
		double longitude=intent.getDoubleExtra("key_lng_sel",121.50811);
		Tools.debug("baidu获得商家地址经纬度："+longitude+"/"+latitude);
		this.setTopTitle("商家地图");
		// Scaling by one million and casting truncates toward zero: the default 31.23717 becomes
		// 31237170 and 121.50811 becomes 121508110.
		lat = (int) (latitude* 1E6);
		lng = (int) (longitude * 1E6);
		setView();
	}
	private void setView(){
		setContent(R.layout.layout_baidumap);
		Auto51Application app = (Auto51Application)this.getApplication();
		// The manager lives on the application object, so it is created and initialised once and
		// reused by later instances of this screen.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(this);
			app.mBMapMan.init("YOUR_BAIDU_MAP_KEY", new Auto51Application.MyGeneralListener());
		}
		mMapView = (MapView)findViewById(R.id.bmapView);		
		mMapView.getController().setZoom(16);
		mMapView.getController().enableClick(true);
		mMapView.setBuiltInZoomControls(true);
		mLocationOverlay = new MyLocationOverlay(mMapView);
		mMapView.getOverlays().add(mLocationOverlay);
	}
	
	protected void onPause() {
		Auto51Application app = (Auto51Application)this.getApplication();
		mLocationOverlay.disableCompass();
		app.mBMapMan.stop();
		super.onPause();
	}
	
	protected void onResume() {
		Auto51Application app = (Auto51Application)this.getApplication();
		mLocationOverlay.enableCompass();
		app.mBMapMan.start();
		Tools.debug("定位中。。。。"+lng+","+lat);
		GeoPoint pt=new GeoPoint(lat, lng);
		// Zoom 18 set here replaces the 16 from setView each time the screen resumes.
		mMapView.getController().setZoom(18);
		// The pin overlay of the last resume is replaced, so the map keeps one pin.
		mMapView.getOverlays().remove(myOverlay);
		myOverlay = new ItemizedOverlay<OverlayItem>(getResources().getDrawable(R.drawable.map_pin), mMapView);
		OverlayItem overlay = new OverlayItem(pt,"商家位置","");
		myOverlay.addItem(overlay); 
		mMapView.getOverlays().add(myOverlay);
		mMapView.getController().setCenter(pt);
		super.onResume();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	//覆盖物声明类
	class MyOverlay extends Overlay {
		Paint paint = new Paint();
		GeoPoint geoPoint;
		Bitmap bitmap;
		
		/**
		 * Only stores the point and bitmap it is given.
		 */
		public MyOverlay(GeoPoint gp,Bitmap bit) {
			this.geoPoint = gp;
			this.bitmap = bit;
		}
	}

}
