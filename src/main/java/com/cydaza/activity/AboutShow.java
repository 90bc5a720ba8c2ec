/*
 * Shows the about screen: sets the title, inflates the about layout and fills the version text
 * with "V " followed by the app version name from Tools.
 */
package com.cydaza.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.cydaza.BasicActivity;
import com.cydaza.brand.aodi.R;
import com.hh.util.Tools;

public class AboutShow extends BasicActivity{
	private TextView version_tv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTopTitle("关于软件");
		setView();
		setTopButton();
	}
	private void setTopButton(){
		
	}
	private void setView(){
		setContent(R.layout.layout_about);
		version_tv = (TextView)this.findViewById(R.id.version_tv);
		// findViewById works only after setContent has inflated the layout, which sets the order
		// inside setView.
		version_tv.setText("V "+Tools.getAppVersionName(this));
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			}
		};
	};
}
