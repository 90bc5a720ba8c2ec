/*
 * Shows a menu screen whose rows open other screens of the app and whose button opens the phone
 * dialer. setView inflates the layout, keeps references to the clickable views and attaches one
 * shared listener to all of them. The listener compares the clicked view with those references and
 * starts the matching activity. Five of its branches first pass a Const event id to onAutoEvent.
 * reqData and the handler form a one-second delay that ends by calling closeProgressDialog on the
 * handler's thread.
 */
package com.cydaza.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cydaza.BasicActivity;
import com.cydaza.Const;
import com.cydaza.brand.aodi.R;
import com.cydaza.model.SelCarBrandInfo;
import com.cydaza.model.SelLocalInfo;

public class MoreInfo extends BasicActivity 
{
	
	private LinearLayout	yjfk_ll;
	private LinearLayout	tsjs_ll;
	private LinearLayout	qiche51_ll;
	private LinearLayout	about_ll;
	private LinearLayout	more_ll;
	private SelLocalInfo		localInfo;
	private SelCarBrandInfo		selBrandInfo;
	private Button 				fwrx_bu;
	final private  int				Dialog_Production=2912;
	final private  int				Dialog_BuyDate=2748;

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Configures the base screen before setView, which fills its content area with this
		// screen's layout.
		setHome(Home_GD);
		setTopTitle("更多信息");
		setView();
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	private void setView() 
	{
		// The layout must be set before the findViewById calls below, or they would return null
		// and the setOnClickListener calls would throw.
		setContent(R.layout.layout_moreinfo);
		
		yjfk_ll	=(LinearLayout)findViewById(R.id.yjfk_ll);
		tsjs_ll	=(LinearLayout)findViewById(R.id.tsjs_ll);
		qiche51_ll=(LinearLayout)findViewById(R.id.qiche51_ll);
		about_ll=(LinearLayout)findViewById(R.id.about_ll);
		more_ll	=(LinearLayout)findViewById(R.id.more_ll);
		fwrx_bu	=(Button)findViewById(R.id.fwrx_bu);
		
		yjfk_ll.setOnClickListener(myOnClickListner);
		tsjs_ll.setOnClickListener(myOnClickListner);
		qiche51_ll.setOnClickListener(myOnClickListner);
		about_ll.setOnClickListener(myOnClickListner);
		more_ll.setOnClickListener(myOnClickListner);
		fwrx_bu.setOnClickListener(myOnClickListner);
		
	}
	
	/**
	 * One listener serves every clickable view, so onClick tells them apart by reference identity
	 * against the fields assigned in setView; a view not matched by any branch is ignored.
	 */
	View.OnClickListener myOnClickListner = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// This branch starts FeedbackShow directly, without first calling onAutoEvent as the
			// other branches do.
			if(v == yjfk_ll)
			{
				Intent intent = new Intent();
				intent.setClass(MoreInfo.this,FeedbackShow.class);
				MoreInfo.this.startActivity(intent);
			}
			else if(v == tsjs_ll)
			{
				onAutoEvent(Const.Event_more_special);
				{
					Intent intent = new Intent();
					intent.setClass(MoreInfo.this, SplashActivity.class);
					// The receiving SplashActivity gets TYPE_LOOK under the key key_kind_sel.
					intent.putExtra("key_kind_sel", SplashActivity.TYPE_LOOK);					
					MoreInfo.this.startActivity(intent);
				}
			}
			else if(v == qiche51_ll)
			{
				onAutoEvent(Const.Event_more_company);
				Intent intent = new Intent();
				intent.setClass(MoreInfo.this,Auto51Show.class);	
				MoreInfo.this.startActivity(intent);
			}
			else if(v == about_ll)
			{
				onAutoEvent(Const.Event_more_about);
				Intent intent = new Intent();
				intent.setClass(MoreInfo.this,AboutShow.class);	
				MoreInfo.this.startActivity(intent);
			}
			else if(v == more_ll)
			{
				onAutoEvent(Const.Event_more_otherapp);
				Intent intent = new Intent();
				intent.setClass(MoreInfo.this,MoreSoft.class);	
				MoreInfo.this.startActivity(intent);	
			}
			else if(v == fwrx_bu)
			{
				onAutoEvent(Const.Event_more_servicephone);
				// ACTION_DIAL only opens the dialer with the number filled in, leaving the user to
				// place the call.
				Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
				startActivity(it);
				
			}
		}
	};
	
	private void reqData()
	{
			// The worker thread sleeps for about one second and then sends an empty Message; an
			// interrupt is printed and the message is still sent.
			new Thread()
			{
				public void run()
				{ 
					try
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					Message msg = new Message();				
					handler.sendMessage(msg);
				}
			}.start();
	}
	
	/**
	 * Created along with the activity, so it runs handleMessage on the thread that built the
	 * activity rather than on the worker thread above.
	 */
	private Handler handler = new Handler()
	{	
		public void handleMessage(Message msg)
		{
			closeProgressDialog();
		}
	};
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		return super.onCreateDialog(id);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
