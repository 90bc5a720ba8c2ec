/*
 * Base Activity that subclasses extend to get a shared screen frame: onCreate inflates a layout
 * with a top bar, a content area that setContent fills, and a bottom tab strip shown only when
 * setHome marks the screen as a home page. Top-bar helpers add titles, images and buttons whose
 * clicks all pass through one listener, which forwards the view id to the registered
 * OnTopButtonClickListener. Two loading dialogs share one progressCount, so every show must be
 * matched by a close, and onDestroy resets the count and closes both. It also reports lifecycle
 * calls and events to StatService, batches statistics strings in a shared static list and sends
 * them with an AsyncTask, and supplies static touch listeners that tint views through color
 * matrices.
 */
package com.cydaza;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydaza.activity.LayoutSubscriptionList;
import com.cydaza.activity.MainCarList;
import com.cydaza.activity.MoreInfo;
import com.cydaza.activity.StartActivity;
import com.cydaza.activity.UsedCarList;
import com.cydaza.brand.aodi.R;
import com.cydaza.inaf.OnTopButtonClickListener;
import com.cydaza.model.DataStatisticsRequest;
import com.cydaza.model.DataStatisticsResult;
import com.baidu.mobstat.StatService;
import com.hh.image.AsyncImageView;
import com.hh.util.Tools;
import com.hh.util.Vibrate;
import com.jiuxing.auto.util.JsonBeanTrans;
import com.jiuxing.message.BaseMessage;
import com.jiuxing.message.BaseRequestMessage;
import com.jiuxing.message.header.AutoRequestMessageHeader;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class BasicActivity extends Activity {
	/**
	 * Filter type codes accepted by getColorFilter and setColorFilter; any other value makes
	 * getColorFilter return null.
	 */
	protected static final int COLOR_FILTER_NORMAL = 10;
	protected static final int COLOR_FILTER_LIGHT = 20;
	protected static final int COLOR_FILTER_DARK = 30;
	protected static final int COLOR_FILTER_GRAY = 40;
	
    /**
     * Brightens the touched view's background while pressed and restores it on release or cancel.
     * Returning false leaves the event unconsumed, so the view's own click handling still runs.
     */
    protected static final OnTouchListener TouchLight = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // v is typed View here, so the View overload of setColorFilter runs and tints the
                // background even when v is an ImageView.
                setColorFilter(v, COLOR_FILTER_LIGHT); // 修改亮度
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                setColorFilter(v, COLOR_FILTER_NORMAL); // 恢复
            }
            return false;
        }
    };

    /**
     * Same as TouchLight but darkens the background, with the same false return so clicks still
     * fire.
     */
    protected static final OnTouchListener TouchDark = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setColorFilter(v, COLOR_FILTER_DARK); // 修改亮度
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                setColorFilter(v, COLOR_FILTER_NORMAL); // 恢复
            }
            return false;
        }
    };

    /**
     * Tints the image content rather than the background, so it may only be set on an ImageButton.
     * vibrate is static and stays null until onCreate of some BasicActivity has run.
     */
    protected static final OnTouchListener ImageButtonTouchDark = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
              vibrate.playVibrate(-1);
            	((ImageButton) v).setColorFilter(getColorFilter(COLOR_FILTER_DARK)); // 修改亮度
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            	((ImageButton) v).setColorFilter(getColorFilter(COLOR_FILTER_NORMAL)); // 恢复
            }
            return false;
        }
    };
    
	/**
	 * Default texts for the loading dialogs; showProgressDialog() uses DIALOG_WAIT. Being
	 * protected and not final, subclasses may replace them.
	 */
	protected String DIALOG_WAIT="请稍候，数据获取中...";
	protected String DIALOG_REFRESH="请稍候，数据刷新中...";
	
	private final int MainButtom_Back = R.drawable.item_bottom_back;
	private final int MainButtom_Back_ = R.drawable.item_bottom_back_;
	/**
	 * True while the screen acts as a home page: the bottom strip is shown and Back asks to exit
	 * instead of finishing.
	 */
	private boolean isHome=false;
	/**
	 * Receives the id of every clicked top-bar view; may stay null, in which case clicks only do
	 * their built-in action.
	 */
	private OnTopButtonClickListener topBtListener;
	private LinearLayout contentView, topButtonView, topLeftView,
	 topMiddleView;
	private AsyncImageView topMiddleImage;
	private RelativeLayout top_bar_back;
	
	private View basic_Topbar;
	private ImageButton backButton;
	private TextView topTitle_tv;
	
	private LinearLayout mainButtom_ll, mainButtom_sy, mainButtom_dy,
			mainButtom_sc, mainButtom_gd;
	private ImageView main_iv_sy, main_iv_dy, main_iv_sc, main_iv_gd;
	private TextView main_tv_sy, main_tv_dy, main_tv_sc, main_tv_gd;

	//=========================================
	//控制属性
	private ProgressDialog myDialog;
    /**
     * Translucent loading dialog of showAlertProgressDialog; null whenever it is not built.
     */
    private AlertDialog myAlertDialog;
	private TextView dialog_loading_tv;
	
	/**
	 * Loading dialog of showProgressDialog; textView and animationIV belong to it and are
	 * reassigned whenever it is rebuilt.
	 */
	private Dialog mDialogs;
	private TextView textView;
	private AnimationDrawable animationDrawable;
	private ImageView animationIV;
	//
	private TextView debug_tv;
	/**
	 * Static, so each BasicActivity created replaces it and the static touch listeners use the
	 * latest one.
	 */
	protected static Vibrate vibrate;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before setView so ImageButtonTouchDark has a Vibrate once any screen exists.
		vibrate = new Vibrate(this);
		// Subclass calls to setContent, setTopTitle or setHome use the views found here, so a
		// subclass has to call super.onCreate before them.
		setView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);	
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Zeroing the counter first means both closes below fall to 0 whatever shows are still
		// outstanding, so both dialogs are dismissed with the activity.
		progressCount = 0;
		closeProgressDialog();
		closeAlertProgressDialog();
	}

	public void setTopButtonListener(OnTopButtonClickListener tbl) {
		topBtListener = tbl;
	}

	/**
	 * 设置主面板
	 * 
	 * @param type
	 */
	protected void setHome(int type) {
		// Only 1 to 4 mark a home page. E.g. type 2 stores Home_DY and highlights that tab, while
		// 0 or 5 hides the strip and leaves homeType unchanged.
		if (type > 0 && type < 5) {
			this.homeType = type;
			setHome(true);
		} else {
			setHome(false);
		}
	}

	/**
	 * Tab of the current home page; stays 0 until setHome(int) gets 1 to 4, so until then gotoHome
	 * starts any tab.
	 */
	private int homeType;
	protected final int Home_SY = 1;
	protected final int Home_DY = 2;
	protected final int Home_SC = 3;
	protected final int Home_GD = 4;

	/**
	 * 设置主面板
	 * 
	 * @param ishome
	 */

	protected void setHome(boolean ishome) {
		this.isHome = ishome;
		if (isHome) {
			if (backButton != null) {
				backButton.setVisibility(View.INVISIBLE);
			}
			if (mainButtom_ll != null) {
				mainButtom_ll.setVisibility(View.VISIBLE);
			}
			// reset
			mainButtom_dy.setBackgroundResource(R.drawable.item_bottom_back);
			// All four tabs return to the plain look first so only the tab matching homeType ends
			// up highlighted, even when setHome is called again with another type.
			mainButtom_sy.setBackgroundResource(R.drawable.item_bottom_back);
			mainButtom_sc.setBackgroundResource(R.drawable.item_bottom_back);
			mainButtom_gd.setBackgroundResource(R.drawable.item_bottom_back);
			main_iv_sy.setImageResource(R.drawable.item_bottom_sy);
			main_iv_dy.setImageResource(R.drawable.item_bottom_dy);
			main_iv_sc.setImageResource(R.drawable.item_bottom_sc);
			main_iv_gd.setImageResource(R.drawable.item_bottom_gd);
			main_tv_sy.setTextColor(getResources().getColor(R.color.black));
			main_tv_dy.setTextColor(getResources().getColor(R.color.black));
			main_tv_sc.setTextColor(getResources().getColor(R.color.black));
			main_tv_gd.setTextColor(getResources().getColor(R.color.black));
			// No case matches while homeType is still 0, leaving every tab plain.
			switch (homeType) {
			case Home_SY:
				mainButtom_sy.setBackgroundResource(R.drawable.item_bottom_back_);
				main_iv_sy.setImageResource(R.drawable.item_bottom_sy_);
				main_tv_sy.setTextColor(getResources().getColor(R.color.blue10));
				break;
			case Home_DY:
				mainButtom_dy.setBackgroundResource(R.drawable.item_bottom_back_);
				main_iv_dy.setImageResource(R.drawable.item_bottom_dy_);
				main_tv_dy.setTextColor(getResources().getColor(R.color.blue10));
				break;
			case Home_SC:
				mainButtom_sc.setBackgroundResource(R.drawable.item_bottom_back_);
				main_iv_sc.setImageResource(R.drawable.item_bottom_sc_);
				main_tv_sc.setTextColor(getResources().getColor(R.color.blue10));
				break;
			case Home_GD:
				mainButtom_gd.setBackgroundResource(R.drawable.item_bottom_back_);
				main_iv_gd.setImageResource(R.drawable.item_bottom_gd_);
				main_tv_gd.setTextColor(getResources().getColor(R.color.blue10));
				break;

			default:
				break;
			}
		} else {
			if (mainButtom_ll != null) {
				mainButtom_ll.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 初始界面
	 */
	private void setView() {
		// The base layout becomes the whole window; subclass layouts go inside basic_content
		// through setContent, since their own setContentView would replace these views.
		setContentView(R.layout.layout_basic);
		contentView = (LinearLayout) findViewById(R.id.basic_content);
		basic_Topbar = findViewById(R.id.basic_topbar);
		backButton = (ImageButton) findViewById(R.id.title_back);
		top_bar_back = (RelativeLayout)findViewById(R.id.top_bar_back);
		topMiddleView = (LinearLayout) findViewById(R.id.top_middle_ll);
		topMiddleImage = (AsyncImageView) findViewById(R.id.topimg_iv);
		topTitle_tv = (TextView) findViewById(R.id.toptitle_tv);
		topButtonView = (LinearLayout) findViewById(R.id.top_right_ll);
		topLeftView = (LinearLayout) findViewById(R.id.top_left_ll);
		debug_tv=(TextView)findViewById(R.id.debug_tv);
		// The title stays hidden until setTopTitle gives it non-empty text.
		topTitle_tv.setVisibility(View.GONE);
		backButton.setOnClickListener(topButton_listener);
		// bottom
		/**
		 * 控制底部按钮样式
		 */
		mainButtom_ll = (LinearLayout) findViewById(R.id.main_bottom_ll);
		// Hidden until setHome(true) shows it.
		mainButtom_ll.setVisibility(View.GONE);
		mainButtom_dy = (LinearLayout) findViewById(R.id.main_bottom_dy);
		mainButtom_dy.setOnClickListener(bottomTabListener);
		mainButtom_sy = (LinearLayout) findViewById(R.id.main_bottom_sy);
		mainButtom_sy.setOnClickListener(bottomTabListener);
		mainButtom_sc = (LinearLayout) findViewById(R.id.main_bottom_sc);
		mainButtom_sc.setOnClickListener(bottomTabListener);
		mainButtom_gd = (LinearLayout) findViewById(R.id.main_bottom_gd);
		mainButtom_gd.setOnClickListener(bottomTabListener);

		main_iv_sy = (ImageView) findViewById(R.id.main_iv_sy);
		main_iv_dy = (ImageView) findViewById(R.id.main_iv_dy);
		main_iv_sc = (ImageView) findViewById(R.id.main_iv_sc);
		main_iv_gd = (ImageView) findViewById(R.id.main_iv_gd);

		main_tv_sy = (TextView) findViewById(R.id.main_tv_sy);
		main_tv_dy = (TextView) findViewById(R.id.main_tv_dy);
		main_tv_sc = (TextView) findViewById(R.id.main_tv_sc);
		main_tv_gd = (TextView) findViewById(R.id.main_tv_gd);

	}

	/**
	 * Shared by every top-bar view created here. The registered listener is told first, so it sees
	 * the back click before finish closes the screen.
	 */
	View.OnClickListener topButton_listener = new View.OnClickListener() {
		public void onClick(View v) {
			if (topBtListener != null) {
				topBtListener.onClick(v.getId());
			}
			if (v == backButton) {
				finish();
			}
		}
	};

	/**
	 * Maps the clicked tab view to its Home_ constant; gotoHome ignores the tab already shown.
	 */
	private View.OnClickListener bottomTabListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == mainButtom_dy) {
				gotoHome(Home_DY);
			} else if (v == mainButtom_gd) {
				gotoHome(Home_GD);
			} else if (v == mainButtom_sc) {
				gotoHome(Home_SC);
			} else if (v == mainButtom_sy) {
				gotoHome(Home_SY);
			}
		}
	};
	private void gotoHome(int type) {
		// Nothing is started for the current tab, so a click on it does not open a second copy of
		// this screen; e.g. on a Home_SC screen that tab does nothing.
		if (homeType != type) {
			switch (type) {
			case Home_SY:
				// main
				Intent intent = new Intent();
				intent.setClass(this, MainCarList.class);
				startActivity(intent);
				break;
			case Home_DY:
				// 订阅
				Intent intent_dy = new Intent();
				intent_dy.setClass(this, LayoutSubscriptionList.class);
				startActivity(intent_dy);
				break;
			case Home_SC:
				// 二手车
				Intent intent_sc = new Intent();
				intent_sc.putExtra("key_carlist_type", UsedCarList.TYPE_FAV);
				intent_sc.setClass(this, UsedCarList.class);
				startActivity(intent_sc);
				break;
			case Home_GD:
				// 更多
				Intent intent_gd = new Intent();
				intent_gd.setClass(this, MoreInfo.class);
				startActivity(intent_gd);
				break;
			default:
				break;
			}
		}
	}

	protected void hideTopBar() {
		basic_Topbar.setVisibility(View.GONE);
	}

	protected void showTopBar() {
		basic_Topbar.setVisibility(View.VISIBLE);
	}

	protected void setContent(int resID) {
		if (contentView != null) {
			// Inflating with contentView as root attaches the layout to it; repeated calls append
			// further layouts after earlier ones.
			LayoutInflater.from(this).inflate(resID, contentView);
		}
	}
	protected void setDebugInfo(String debuginfo){
		debug_tv.setText(debuginfo);
		Animation  animation = AnimationUtils.loadAnimation(this, R.anim.out_up);
		debug_tv.startAnimation(animation);
	}

	/**
	 * Window features must be requested before content is added, and setView adds content in
	 * onCreate, so a subclass has to call this before super.onCreate.
	 */
	public void setFullScreen() {
		 // 不显示标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/*************************************/
	/***************Title*****************/
	/*************************************/

	protected void setTopTitle(String title) {
		setTopTitle(title, R.id.action_bar_toptitle, false);
	}

	/**
	 * Reuses the one title TextView: each call replaces its id and text, so only the latest title
	 * is shown and clicks report the given id. Null or empty titles change nothing.
	 */
	protected void setTopTitle(String title, int id, boolean isadd) {
		if (topMiddleView != null && !TextUtils.isEmpty(title)) {
			topTitle_tv.setId(id);
			topTitle_tv.setOnClickListener(topButton_listener);
			topTitle_tv.setText(title);
			topTitle_tv.setVisibility(View.VISIBLE);
		}
	}

	protected void setTopTitleImg(int rid) {
		setTopTitleImg(rid, R.id.action_bar_topimage);
	}
	/**
	 * Adds a new ImageView on each call, so repeated calls place several images side by side in
	 * the middle area.
	 */
	protected void setTopTitleImg(int rid, int id) {
		if (topMiddleView != null) {
			ImageView imgView = new ImageView(this);
			imgView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			imgView.setId(id);
			imgView.setImageResource(rid);
			imgView.setOnClickListener(topButton_listener);
			topMiddleView.addView(imgView);
		}
	}
	/**
	 * Shows the AsyncImageView from the layout and hands it the url; unlike the resource variant
	 * it reuses one view.
	 */
	protected void setTopTitleImg(String url) {
		if (topMiddleView != null) {
			topMiddleImage.setVisibility(View.VISIBLE);
			topMiddleImage.setUrl(url);
		}
	}
	

	protected void setLeftTitle(String title) {
		setLeftTitle(title, R.id.action_bar_lefttitle);
	}

	/**
	 * Replaces whatever the left area held with a clickable title Button followed by the go arrow
	 * image. The button is capped at the start_button dimension and ends with an ellipsis when the
	 * text is longer.
	 */
	protected void setLeftTitle(String title, int id) {
		if (topLeftView != null && !TextUtils.isEmpty(title)) {
			ImageView imgview = new ImageView(this);
			imgview.setImageResource(R.drawable.go);
			imgview.setPadding(0, 0, 2, 0);
			Button textView = new Button(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.FILL_PARENT);
			params.weight = 1;
			textView.setLayoutParams(params);
			textView.setTextColor(Color.WHITE);
			textView.setSingleLine(true);
			textView.setPadding(0, 0, 0, 0);
			textView.setBackgroundResource(R.drawable.btn_bar1);
			textView.setTextSize(14);
			textView.setId(id);
			textView.setMaxWidth((int) getResources().getDimension(
					R.dimen.start_button));
			textView.setEllipsize(TruncateAt.END);
			textView.setOnClickListener(topButton_listener);
			topLeftView.removeAllViews();
			topLeftView.addView(textView);
			topLeftView.addView(imgview);
			textView.setText(title);
		}
	}

	/**
	 * 增加顶部按钮
	 */
	protected View addTopButton(String src, int bid) {
		// Passes -1 for the default btn_bar1 background and false to append the button at the end.
		return addTopButton(src, -1, bid, false, Tools.dip2px(this, 58),
				Tools.dip2px(this, 40));
	}

	/**
	 * 增加顶部按钮
	 */
	protected View addTopButton(String src, int backrid, int bid,
			boolean istop, int width, int height) {
		Button button = null;
		// Once the right area holds three views the call adds nothing and returns null, so callers
		// must check the result.
		if (topButtonView != null && topButtonView.getChildCount() < 3) {

			// ImageView
			ImageView dividerV = new ImageView(this);
			LinearLayout.LayoutParams di_params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
			dividerV.setPadding(0, 0, 0, Tools.dip2px(this, 1));
			dividerV.setImageResource(R.drawable.bar_divider);
			dividerV.setLayoutParams(di_params);
			dividerV.setScaleType(ScaleType.FIT_XY);
			// button
			button = new Button(this);

			button.setText(src);
			button.setTextColor(getResources().getColor(R.color.blue_b));
			button.setTextSize(14);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					LayoutParams.FILL_PARENT);
			button.setLayoutParams(params);
			button.setId(bid);
			// -1 selects the default btn_bar1 background; any other value is used as a drawable
			// resource id.
			if (backrid == -1) {
				button.setBackgroundResource(R.drawable.btn_bar1);
			} else {
				button.setBackgroundResource(backrid);
			}

			button.setOnClickListener(topButton_listener);
			// istop true inserts the button at index 0, the first position in the right area;
			// false appends it after existing views.
			if (!istop) {
				topButtonView.addView(button);
			} else {
				topButtonView.addView(button, 0);

			}
		}
		return button;

	}

	/**
	 * With isadd false the right area is cleared and the view becomes its only child; with isadd
	 * true it is inserted at index 0 ahead of existing views. A bid of 0 or less leaves the view's
	 * id and click listener as they were. Unlike addTopButton, no child limit is checked, and a
	 * null view returns null.
	 */
	protected View addTopView(View view, int bid, boolean isadd) {
		if (view != null) {
			if (!isadd) {
				topButtonView.removeAllViews();
			}
			if (bid > 0) {
				view.setId(bid);
				view.setOnClickListener(topButton_listener);
			}
			if (isadd) {
				topButtonView.addView(view, 0);
			} else {
				topButtonView.addView(view);
			}
		} else {
			view = null;
		}
		return view;
	}

	/**
	 * Only the first child with a matching id is removed; addTopButton adds no divider before it.
	 */
	protected boolean delTopButton(int bid) {
		boolean isdel = false;
		if (topButtonView != null && topButtonView.getChildCount() > 0) {
			for (int i = 0; i < topButtonView.getChildCount(); i++) {
				View view = topButtonView.getChildAt(i);
				if (view.getId() == bid) {
					// remove button i
					topButtonView.removeView(view);
					isdel = true;
					break;
				}
			}
		}
		return isdel;
	}

	/**
	 * Changes the background of the first child with id bid; that child must be an ImageView or
	 * the cast throws. Returns false when no child matches.
	 */
	protected boolean modifyTopButtonRes(int bid, int resid) {
		boolean ismodify = false;
		if (topButtonView != null && topButtonView.getChildCount() > 0) {
			for (int i = 0; i < topButtonView.getChildCount(); i++) {
				View view = topButtonView.getChildAt(i);
				if (view.getId() == bid) {
					ImageView imgbutton = (ImageView) view;
					imgbutton.setBackgroundResource(resid);
					ismodify = true;
					break;
				}
			}
		}
		return ismodify;
	}

	/**
	 * Same search as modifyTopButtonRes, but the matched child must be a Button, such as one made
	 * by addTopButton.
	 */
	protected boolean modifyTopButtonText(int bid, String txt) {
		boolean ismodify = false;
		if (topButtonView != null && topButtonView.getChildCount() > 0) {
			for (int i = 0; i < topButtonView.getChildCount(); i++) {
				View view = topButtonView.getChildAt(i);
				if (view.getId() == bid) {
					Button button = (Button) view;
					button.setText(txt);
					ismodify = true;
					break;
				}
			}
		}
		return ismodify;
	}

	/**
	 * 默认用Toast实现提示功能
	 * 
	 * @param message
	 */
	protected void notice(String message) {
		notice(message, Toast.LENGTH_SHORT);
	}

	/**
	 * 默认用Toast实现提示功能
	 * 
	 * @param message
	 * @param duration
	 */
	protected void notice(String message, int duration) {
		Toast.makeText(this, message, duration).show();
	}

	/**
	 * Number of loading-dialog shows not yet closed, shared by both dialog kinds; the close
	 * methods never leave it below 0.
	 */
	private int progressCount = 0;
	/**
	 * Unlike closeProgressDialog, this closes the translucent AlertDialog variant, but it
	 * decrements the same progressCount.
	 */
	public void closeAlertProgressDialog() {
        progressCount--;
        if(progressCount <= 0) {
            progressCount = 0;
            // Also cancels myDialog, the ProgressDialog field, when it is set.
            if(myDialog != null){
                myDialog.cancel();
                myDialog = null;
            }
            
          //自定义Dialog
            if(myAlertDialog != null){
            	myAlertDialog.cancel();
            	myAlertDialog = null;
            	// Cleared with the dialog so the next show inflates a new layout and finds its
            	// text view again.
            	dialog_loading_tv = null;
            }
        }
	}

	public void showProgressDialog() {
		showProgressDialog(DIALOG_WAIT);
	}

	/**
	 * Uses the same progressCount as showProgressDialog, so calls to both pairs must stay balanced
	 * together.
	 */
	public void showAlertProgressDialog(String info) {
        progressCount++;

        // Built once and reused while open; later calls only update the text.
        if(myAlertDialog == null) {
            //模仿iphone的加载View
            View view = LayoutInflater.from(this).inflate(R.layout.loading, null, false);
            dialog_loading_tv = (TextView)view.findViewById(R.id.loading_tv);
            // setCancelable(true) lets Back dismiss it directly; that path does not change
            // progressCount.
            myAlertDialog =new AlertDialog.Builder(this).setView(view).setCancelable(true).create();
            Window window = myAlertDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Alpha 0.6 makes the whole dialog window partly transparent.
            lp.alpha = 0.6f;
            window.setAttributes(lp);
            
        }
        
		dialog_loading_tv.setText(info);
		myAlertDialog.show();
	}

	/**
	 * progressCount is shared by both show/close pairs, and the dialog is dismissed only when it
	 * falls to 0. Two shows followed by one close leave the dialog up; the second close dismisses
	 * it. progressCount is reset to 0 so that extra closes never drive it negative.
	 */
	public void closeProgressDialog() {
		progressCount--;
		if (progressCount <= 0) {
			progressCount = 0;
			if (mDialogs != null) {
				mDialogs.dismiss();
				mDialogs = null;
			}
		}
	}
	/**
	 * Each call adds one to progressCount. The dialog is built once and then reused while it is
	 * open, so a later call only replaces the text and restarts the frame animation.
	 */
	public void showProgressDialog(String info) {
		progressCount++;
		if (mDialogs == null) {
			mDialogs = new Dialog(this, R.style.customDialog);
			View view = LayoutInflater.from(this).inflate(R.layout.loading2,
					null);
			mDialogs.setContentView(view);
			Window dlgWin = mDialogs.getWindow();
			LayoutParams lp = dlgWin.getAttributes();
			dlgWin.setAttributes(lp);
			animationIV = (ImageView) view.findViewById(R.id.imageView1);
			textView = (TextView) view.findViewById(R.id.loading_tv);
		}
		mDialogs.show();
		// The drawable is cast to AnimationDrawable, so R.anim.animation must define a frame
		// animation; start runs it each time the dialog is shown.
		animationIV.setImageResource(R.anim.animation);
		animationDrawable = (AnimationDrawable) animationIV.getDrawable();
		animationDrawable.start();

		textView.setText(info);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On a home page Back opens the exit confirmation and is consumed; elsewhere it falls
		// through to Activity's own handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && isHome) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 退出当前程序，带对话框确认
	 */
	private void exit() {
		// showDialog builds the dialog through onCreateDialog on first use and reuses it for later
		// calls in this activity.
		showDialog(DIALOG_EXIT);
	}

	/**
	 * 退出程序的对话框ID
	 */
	private final int DIALOG_EXIT = 10;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog alertDialog;
		switch (id) {
		// 退出程序的对话框
		case DIALOG_EXIT:
			alertDialog = new AlertDialog.Builder(this)
					.setMessage("是否退出奥迪二手车？").setTitle("退出系统").setPositiveButton(
							"确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Confirm leaves through exitSystem; Cancel does nothing
									// beyond the dialog closing itself.
									exitSystem();
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// nothing
								}
							}).create();
			break;
		default:
			// Other ids go to Activity's default, which returns null.
			alertDialog = super.onCreateDialog(id);
			break;
		}
		return alertDialog;
	}

	/**
	 * 退出程序，整个退出
	 */
	protected void exitSystem() {
		Intent intent = new Intent();
		intent.setClass(this, StartActivity.class);
		// CLEAR_TOP finishes any activities above an existing StartActivity in the task, so the
		// stack returns to it; this screen is then finished too.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		this.finish();
	}

	/**
	 * Builds a centered row with a spinner and a Loading label on a gray background; a new view is
	 * made on every call.
	 */
	protected LinearLayout getLoadingLayout() {
		LinearLayout footlayout = new LinearLayout(this);
		footlayout.setOrientation(LinearLayout.HORIZONTAL);
		ProgressBar progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		footlayout.addView(progressBar);
		TextView textView = new TextView(this);
		textView.setText("Loading......");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		footlayout.addView(textView);
		footlayout.setGravity(Gravity.CENTER);
		LinearLayout loadingLayout = new LinearLayout(this);
		loadingLayout.setBackgroundColor(Color.GRAY);
		loadingLayout.addView(footlayout);
		loadingLayout.setGravity(Gravity.CENTER);
		return loadingLayout;
	}

	/**
	 * An empty or null txt leaves the text blank but still padded by 30 px above and below, so the
	 * row keeps its height.
	 */
	protected LinearLayout getTextViewLayout(String txt) {
		LinearLayout footlayout = new LinearLayout(this);
		footlayout.setOrientation(LinearLayout.HORIZONTAL);
		TextView textView = new TextView(this);
		if (!TextUtils.isEmpty(txt)) {
			textView.setText(txt);

		}
		textView.setGravity(Gravity.CENTER_VERTICAL);
		footlayout.addView(textView);
		textView.setPadding(0, 30, 0, 30);
		textView.setTextColor(Color.GRAY);
		textView.setTextSize(14);
		footlayout.setGravity(Gravity.CENTER);
		LinearLayout loadingLayout = new LinearLayout(this);
		loadingLayout.addView(footlayout);
		loadingLayout.setGravity(Gravity.CENTER);
		return loadingLayout;
	}

	/**
	 * The button fills the width of its row with 20 px padding on every side; clicks go straight
	 * to clicklistener.
	 */
	protected LinearLayout getLoadingButton(View.OnClickListener clicklistener) {
		LinearLayout footlayout = new LinearLayout(this);
		Button button = new Button(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		button.setLayoutParams(params);
		button.setPadding(20, 20, 20, 20);
		button.setText("加载更多记录");
		button.setBackgroundResource(R.drawable.selector_kuang1);
		button.setOnClickListener(clicklistener);
		//
		footlayout.addView(button);
		footlayout.setGravity(Gravity.CENTER);
		//
		return footlayout;
	}

	/**
	 * The count is shown in brackets only when it is above 0. For example, count = 12 shows "(12)".
	 */
	protected View getHeaderView(String text, int count) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.head_car_item_view, null, false);
		TextView headT_tv = (TextView) view.findViewById(R.id.headTxt_tv);
		TextView headS_tv = (TextView) view.findViewById(R.id.headSl_tv);
		if (!TextUtils.isEmpty(text)) {
			headT_tv.setText(text);
		}
		headS_tv.setVisibility(View.GONE);
		if (count > 0) {
			headS_tv.setVisibility(View.VISIBLE);
			headS_tv.setText("(" + count + ")");
		}
		return view;
	}

	/**
	 * Same as the counted variant but inflates head_item_view and always hides the count view.
	 */
	protected View getHeaderView(String text) {
		View view = LayoutInflater.from(this).inflate(R.layout.head_item_view,
				null, false);
		TextView headT_tv = (TextView) view.findViewById(R.id.headTxt_tv);
		TextView headS_tv = (TextView) view.findViewById(R.id.headSl_tv);
		if (!TextUtils.isEmpty(text)) {
			headT_tv.setText(text);
		}
		headS_tv.setVisibility(View.GONE);
		return view;
	}

	/*******************************************************************/
	/*****************************静态方法*******************************/
	/*******************************************************************/
	// 处理底色的Matrix
	protected static ColorMatrixColorFilter getColorFilter(int type) {
		// Each array is a 4x5 ColorMatrix in row order R, G, B, A with a fifth offset column.
		// BT_LIGHT adds 50 to each color channel and BT_DARK subtracts 80, with results clamped to
		// 0..255; e.g. a red of 100 becomes 150 or 20. BT_NORMAL is the identity, and alpha is
		// unchanged in all three.
		ColorMatrixColorFilter filter = null;
		// 对一个图片设置色调，饱和度，亮度等 通过对ColorMatrix赋值，跟三原色的值有关
		float[] BT_LIGHT = new float[] { 1.0F, 0.0F, 0.0F, 0.0F, 50F, 0.0F,
				1.0F, 0.0F, 0.0F, 50F, 0.0F, 0.0F, 1.0F, 0.0F, 50F, 0.0F, 0.0F,
				0.0F, 1.0F, 0.0F };

		float[] BT_DARK = new float[] { 1.0F, 0.0F, 0.0F, 0.0F, -80F, 0.0F,
				1.0F, 0.0F, 0.0F, -80F, 0.0F, 0.0F, 1.0F, 0.0F, -80F, 0.0F,
				0.0F, 0.0F, 1.0F, 0.0F };

		float[] BT_NORMAL = new float[] { 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
				1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F,
				0.0F, 0.0F, 1.0F, 0.0F };
		switch (type) {
		case COLOR_FILTER_NORMAL:
			filter = new ColorMatrixColorFilter(BT_NORMAL);
			break;
		case COLOR_FILTER_LIGHT:
			filter = new ColorMatrixColorFilter(BT_LIGHT);
			break;
		case COLOR_FILTER_DARK:
			filter = new ColorMatrixColorFilter(BT_DARK);
			break;
		// Saturation 0 maps each pixel to its gray level and keeps alpha.
		case COLOR_FILTER_GRAY:
			// 图片设置单色（黑白）效果
			ColorMatrix cm = new ColorMatrix();
			cm.setSaturation(0); // 饱和度设置为0
			filter = new ColorMatrixColorFilter(cm);
			break;
		// Unknown types return null; passing null to a drawable's or ImageView's setColorFilter
		// removes any filter.
		default:
			break;
		}
		return filter;
	}

	/**
	 * Tints the background drawable, not the view's content; a view without a background is left
	 * alone.
	 */
	protected static void setColorFilter(View v, int type) {
		if (v != null) {
			ColorMatrixColorFilter filter = getColorFilter(type);
			Drawable drawable = v.getBackground();
			if (drawable != null) {
				drawable.setColorFilter(filter);
				v.setBackgroundDrawable(drawable);
			}
		}
	}

	/**
	 * Chosen at compile time when the argument's static type is ImageView; it tints the image
	 * content instead of the background.
	 */
	protected static void setColorFilter(ImageView v, int type) {
		if (v != null) {
			ColorMatrixColorFilter filter = getColorFilter(type);
			v.setColorFilter(filter);
		}
	}

	/**
	 * Depth-first search in child order; returns the first DatePicker found, including inside
	 * nested groups, or null.
	 */
	protected DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			int count = group.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	/**
	 * Looks only at direct children of vg, which must not be null, and returns the text of the
	 * first EditText, or null if there is none.
	 */
	protected String getNumberPickerValue(ViewGroup vg) {
		int len = vg.getChildCount();
		for (int i = 0; i < len; i++) {
			View v = vg.getChildAt(i);
			if (v instanceof EditText) {
				return ((EditText) v).getText().toString();
			}
		}
		return null;
	}
	
	/**
	 * Always closes the progress dialog, which uses up one of progressCount. A null info shows no
	 * toast.
	 */
	protected final void onNetError(String info) {
		closeProgressDialog();
		if (info != null) {
			notice(info);
		}
	}

	protected final void onNetError() {
		onNetError("网络通讯异常，请稍后再试");
	}

	/**
	 * Reports the event to StatService under actionName with label.
	 */
	protected final void onAutoEvent(String category, String actionName,
			String label) {
		StatService.onEvent(this, actionName, label);
	}

	/**
	 * Same report with the action name and label taken from the AutoEvent; event must not be null.
	 */
	protected final void onAutoEvent(AutoEvent event) {
		StatService.onEvent(this, event.getActionName(), event.getLabel());
	}
	/**
	 * Builds one pipe-separated record: timestamp, the fixed field 7, the user id from
	 * AutoManager, typeid, then info. E.g. typeid "3" and info "x" give "<time>|7|<user>|3|x".
	 * Null or empty info returns null instead.
	 */
	protected final String getDataStatistics(String typeid, String info){
		if(TextUtils.isEmpty(info)){
			return null;
		}else{
			StringBuffer strbuf=new StringBuffer("");
			String datetime=Tools.getTimeStamp();
			strbuf.append(datetime+"|");
			strbuf.append("7|");
			strbuf.append(AutoManager.getUuUserId(this)+"|");
			strbuf.append(typeid+"|");
			strbuf.append(info);
			return strbuf.toString();
		}
		
	}
	
	/**
	 * Appends to the process-wide SysState.statisticsList and sends only when it holds more than 4
	 * entries. E.g. 3 queued plus 2 new make 5, so all 5 go out in one task and the list is
	 * emptied. A copy is passed because the shared list is cleared right after execute while the
	 * task still reads its argument on another thread.
	 */
	protected void reqData_Statistics(List<String> data){
		if(data!=null){
			Tools.debug("加入统计数据："+data.size()+"/"+SysState.statisticsList.size());
			SysState.statisticsList.addAll(data);
			if(SysState.statisticsList.size()>4){
				DataStatisticsTask task=new DataStatisticsTask();
				task.execute(new ArrayList<String>(SysState.statisticsList));
				SysState.statisticsList.clear();
			}
		}

	}
	/**
	 * Inner class, so it uses the enclosing activity's dialogs and progressCount. onPreExecute
	 * shows one progress dialog and each branch of onPostExecute closes exactly one, keeping the
	 * count balanced.
	 */
	class DataStatisticsTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected Object doInBackground(Object... args) {
			// The argument is the snapshot list passed by reqData_Statistics.
			List<String> data = (List<String>) args[0];
			String base64 = dataStatisticsMessage(data);
			// The shared list was emptied when the task started, so these records are dropped
			// whether or not the server call succeeds.
			return MessageTool.SendMessageToServer(base64);
		}

		@Override
		protected void onPostExecute(Object obj) {
			// A null reply means the send failed; onNetError closes the dialog and shows the
			// default error toast.
			if (obj == null) {
				onNetError();
			} else {
				closeProgressDialog();
				BaseMessage<DataStatisticsResult> message = null;
				String resultStr = (String) obj;
				try {
					// The reply is Base64 text whose decoded bytes are read as GBK before JSON
					// parsing; any decode or parse failure is logged and leaves message null.
					String service = new String(Base64.decodeBase64(resultStr
							.getBytes()), "GBK");
					Tools.debug("NET", " service return:" + service);
					message = (BaseMessage<DataStatisticsResult>) JsonBeanTrans.json2bean(service,
							new TypeToken<BaseMessage<DataStatisticsResult>>() {
							}.getType());
				} catch (Exception e) {
					e.printStackTrace();
					Tools.debug('e', "NET", "Exception :" + e.toString());
				}
				if (message != null) {
					if (message.getBody() != null) {
						DataStatisticsResult body = message.getBody();
						
					}
				}
			}
		}
	}
	/**
	 * Wraps the records in a request with service code 9047 in the header, serializes it to JSON
	 * and returns the Base64 of its bytes in the platform default charset. Null data returns null.
	 */
	private String dataStatisticsMessage(List<String> data) {
		if(data == null) {
			return null;
		} else {
			BaseRequestMessage<DataStatisticsRequest<List>> message = new BaseRequestMessage<DataStatisticsRequest<List>>();
			AutoRequestMessageHeader head = new AutoRequestMessageHeader();
			head.setService(9047);
			
			DataStatisticsRequest<List> body = new DataStatisticsRequest<List>();
			body.setData(data);
			message.setHeader(head);
			message.setBody(body);
			
			// The anonymous TypeToken subclass keeps the full generic type, so the serializer sees
			// the nested request and list types.
			Type tokenType = new TypeToken<BaseRequestMessage<DataStatisticsRequest<List>>>(){}.getType();
			String messageStr = JsonBeanTrans.bean2json(message, tokenType);
			Tools.debug("NET", "dataStatisticsMessage str:" + messageStr);
			return new String(Base64.encodeBase64(messageStr.getBytes()));
		}
	}

}
