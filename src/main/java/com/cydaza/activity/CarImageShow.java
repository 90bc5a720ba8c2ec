/*
 * Full-screen picture viewer that pairs a gallery strip of pictures with one large
 * CommonImgEffectView. The intent gives the picture URLs and a start index. The start picture, and
 * each later gallery selection, goes through showImg: it hides the large view, shows the spinner
 * and starts a LoadImageTask that reads the bitmap from the shared image cache. Gallery cells also
 * push their loaded bitmap into the large view, but only when their position equals
 * currentImgPosition, which each new LoadImageTask overwrites. The progress dialog closes when a
 * load task ends or when the one-second message from reqData arrives, whichever comes first.
 */
package com.cydaza.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cydaza.BasicActivity;
import com.cydaza.brand.aodi.R;
import com.cydaza.widget.CommonImgEffectView;
import com.cydaza.widget.MyGallery;
import com.hh.image.AsyncImageView;
import com.hh.util.ResourceMessage;
import com.hh.util.Tools;

//放大图片显示
public class CarImageShow extends BasicActivity {

	private RelativeLayout car_img_ll;
	private CommonImgEffectView myImagView;
	private MyGallery gallery;
	/**
	 * picList supplies both the gallery cells and the large image, so gallery positions are
	 * indexes into it.
	 */
	private String[] picList,smallPicList;
	// 查看小图
	private int selImageId,currentImgPosition;
	private ProgressBar load_pb;

	/**
	 * Handler made on the main thread; any message it gets just closes the progress dialog.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			closeProgressDialog();
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Index of the first picture shown. It must fall inside picList, because it is used
		// directly as an array index below.
		selImageId = bundle.getInt("key_image_sel");
		picList = bundle.getStringArray("key_car_image");
		smallPicList = bundle.getStringArray("key_car_thumbnail");
		// picList must be non-null here; its length is read for this log line.
		Tools.debug("selImageId="+selImageId+"/"+picList.length);
		for(int i=0;i<picList.length;i++){
			Tools.debug("getPicList["+i+"]="+picList[i]);
		}
		setTopTitle("图片浏览");
		setView();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void setView(){
		setContent(R.layout.layout_carimageshow);
		car_img_ll = (RelativeLayout) findViewById(R.id.car_img_ll);
		myImagView = new CommonImgEffectView(this);
		car_img_ll.addView(myImagView);
		load_pb = (ProgressBar) findViewById(R.id.load_pb);
		gallery = (MyGallery)findViewById(R.id.img_gallery);
		ImageAdapter adapter = new ImageAdapter(this);
		gallery.setAdapter(adapter);
		// Puts 2 dp of space between gallery cells, converted to pixels for this screen.
		gallery.setSpacing(Tools.dip2px(this, 2));
		adapter.setImageSrc(picList);
		gallery.setSelection(selImageId);



		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's count equals picList.length, so position is always a valid index
				// here.
				showImg(picList[position],position,-1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		showProgressDialog();
		// The start picture is loaded explicitly here rather than left to the selection listener.
		showImg(picList[selImageId],selImageId,-1);
		reqData();
	}

	private void showImg(String path,int position,int errorId){
		// A null or empty path does nothing, so the spinner and the large view stay as they were.
		if(!TextUtils.isEmpty(path)){
			load_pb.setVisibility(View.VISIBLE);
			myImagView.setVisibility(View.GONE);
			LoadImageTask ltask = new LoadImageTask(myImagView,position);
			ltask.execute(new String[]{path});
		}
	}
	/**
	 * Waits one second on a separate thread, then posts an empty message. This makes the progress
	 * dialog close after about a second even if no image load has finished.
	 */
	private void reqData(){
		new Thread(){
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				handler.sendMessage(msg);
			};
		}.start();
	}



	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
		private CommonImgEffectView resultView;
		/**
		 * Each new task sets the activity-wide currentImgPosition. For example, selecting picture
		 * 3 and then picture 5 leaves it at 5, so gallery callbacks for picture 3 no longer update
		 * the large view.
		 */
		LoadImageTask(CommonImgEffectView resultView,int position){
			this.resultView = resultView;
			currentImgPosition = position;
		}

		protected void onPostExecute(final Bitmap bitmap){
			// With a null bitmap the spinner stays visible and the large view stays hidden until a
			// gallery cell's onLoadingEnded supplies the image.
			if(bitmap!=null){

				resultView.setBitmap(bitmap);
				load_pb.setVisibility(View.GONE);
				resultView.setVisibility(View.VISIBLE);
			}
			closeProgressDialog();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try{
				// Looks the URL up in the shared image cache; any exception leaves the result
				// null.
				bitmap = ResourceMessage.getImageCache().get(params[0]);
			}catch(Exception exp){
				exp.printStackTrace();
			}

			return bitmap;
		}

	}


	class ImageAdapter extends BaseAdapter{
		private Context mContext;
		int mGalleryItemBackground;
		String[] imgSrcs;

		public ImageAdapter(Context context){
			mContext=context;
			// Reads the first attribute of the Gallery1 styleable with 0 as the default, then
			// recycles the TypedArray as the API requires.
			TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
			mGalleryItemBackground = a.getResourceId(0, 0);
			a.recycle();
		}

		public void setImageSrc(String[] imgsrcs){
			if(imgsrcs != null){
				imgSrcs = imgsrcs;
				notifyDataSetChanged();
			}
		}

		public int getCount() {
			return imgSrcs != null ? imgSrcs.length : 0;
		}

		public Object getItem(int position) {
			return position;

		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView =  LayoutInflater.from(mContext).inflate(R.layout.loadimg_background, null);
				viewHolder = new ViewHolder();
				viewHolder.borderImg = (RelativeLayout)convertView.findViewById(R.id.loadimg_rl);
				viewHolder.car_iv = (AsyncImageView) convertView.findViewById(R.id.car_iv);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final int imgPosition = position;
			// Guards the array index before wiring the cell to its URL.
			if(imgSrcs !=null && imgSrcs.length>position){
				viewHolder.car_iv.setOnImageViewLoadListener(new AsyncImageView.OnImageViewLoadListener() {

					@Override
					public void onLoadingStarted(AsyncImageView imageView) {
					}

					@Override
					public void onLoadingFailed(AsyncImageView imageView,
							Throwable throwable) {
					}

					@Override
					public void onLoadingEnded(AsyncImageView imageView,
							Bitmap image) {
						// Only the cell for the currently shown picture may replace the large
						// image.
						if(imgPosition==currentImgPosition){
							myImagView.setBitmap(image);
							load_pb.setVisibility(View.GONE);
							myImagView.setVisibility(View.VISIBLE);
						}
					}
				});
				viewHolder.car_iv.setUrl(imgSrcs[position]);
				viewHolder.car_iv.setScaleType(ImageView.ScaleType.FIT_XY);
				// Fixes each cell at 100 by 75 dp, converted to pixels.
				viewHolder.car_iv.setLayoutParams(new RelativeLayout.LayoutParams(Tools.dip2px(mContext, 100), Tools.dip2px(mContext, 75)));
				viewHolder.borderImg.setPadding(1, 1, 1, 1);
			}


			return convertView;
		}

		class ViewHolder{
			RelativeLayout borderImg;
			AsyncImageView car_iv;
		}

	}

}
