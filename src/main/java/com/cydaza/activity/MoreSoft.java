/*
 * Shows a screen with two rows, each linking to a fixed download address. setView sets the layout
 * first, then looks up each row and gives it its own listener. A click passes that row's address
 * to Tools.gotoUrl with this activity as context.
 */
package com.cydaza.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.cydaza.BasicActivity;
import com.cydaza.brand.aodi.R;
import com.hh.util.Tools;

public class MoreSoft extends BasicActivity 
{
	private LinearLayout 	moresoft1_ll;
	private LinearLayout 	moresoft2_ll;

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setTopTitle("更多软件");

		setView();
		setTopButton();
	}
	
	private void setTopButton()
	{
		
	}

	private void setView() 
	{
		// The layout has to be in place before the two findViewById lookups below, which would
		// otherwise return null.
		setContent(R.layout.layout_moresoft);
		
		moresoft1_ll	=(LinearLayout)findViewById(R.id.moresoft1_ll);	
		moresoft1_ll.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The address is fixed in the code, so pointing this row at another download means
				// changing this string.
				Tools.gotoUrl(MoreSoft.this, "http://apps.example/download/app/personal_latest.apk");
			}
		});
		
		moresoft2_ll	=(LinearLayout)findViewById(R.id.moresoft2_ll);	
		moresoft2_ll.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Tools.gotoUrl(MoreSoft.this, "http://apps.example/download/app/dealer_latest.apk");
			}
		});
		
	}
		
	
	private Handler handler = new Handler()
	{	
		public void handleMessage(Message msg)
		{
		}
	};
}
