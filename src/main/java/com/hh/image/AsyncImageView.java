/*
 * Shows a default drawable, then a bitmap fetched over HTTP and decoded on a shared pool of worker
 * threads, with the result posted back to the main thread. setUrl looks in the shared cache first
 * and shows a hit at once; a miss starts load, or is deferred while paused and started later by
 * setPaused(false). Each setUrl bumps a counter that a finished load compares with its own
 * snapshot, so only the latest address's result reaches the view and the listener. The background
 * task reads only its copied values and the shared cache.
 */
package com.hh.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.hh.util.ResourceMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * An ImageView that shows a picture from an address. It shows its default image
 * (setDefaultImageResource) until the picture has been fetched over HTTP on a background thread;
 * fetched pictures are kept in ResourceMessage.getImageCache() under their address, so a picture
 * already fetched shows at once.
 */
public class AsyncImageView extends ImageView {

	public interface OnImageViewLoadListener {
		void onLoadingStarted(AsyncImageView imageView);

		void onLoadingEnded(AsyncImageView imageView, Bitmap image);

		void onLoadingFailed(AsyncImageView imageView, Throwable throwable);
	}

	/**
	 * At most three fetches run at once across all views; further ones queue on the pool.
	 */
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AsyncImageView");
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * Bound to the main looper, so results are applied on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Drawable mDefaultDrawable;
	private OnImageViewLoadListener mListener;
	private String mUrl;
	private int mReqWidth, mReqHeight;
	/** Counts setUrl calls, so a load that finishes after the address changed is dropped. */
	private int mLoadId;
	private boolean mPaused;
	/**
	 * Set when a cache miss arrived while paused and still needs load.
	 */
	private boolean mPending;

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDefaultImageResource(int resId) {
		// Shown at once only when no address is set; otherwise it is used on the next miss or when
		// the address is cleared.
		mDefaultDrawable = getResources().getDrawable(resId, getContext().getTheme());
		if (mUrl == null) {
			setImageDrawable(mDefaultDrawable);
		}
	}

	public void setOnImageViewLoadListener(OnImageViewLoadListener listener) {
		mListener = listener;
	}

	public void setUrl(String url) {
		setUrl(url, 0, 0);
	}

	/**
	 * Like setUrl(String), and the picture is decoded at a reduced size (halved while it stays at
	 * least width x height pixels).
	 */
	public void setUrl(String url, int width, int height) {
		// Bumping the id first makes any load still in flight for an older address drop its
		// result, and clearing mPending cancels a deferred one.
		mLoadId++;
		mPending = false;
		// A null or empty address returns to the default image without calling the listener.
		mUrl = TextUtils.isEmpty(url) ? null : url;
		mReqWidth = width;
		mReqHeight = height;
		if (mUrl == null) {
			setImageDrawable(mDefaultDrawable);
			return;
		}
		Bitmap cached = ResourceMessage.getImageCache().get(mUrl);
		if (cached != null) {
			// A cache hit skips onLoadingStarted and reports onLoadingEnded synchronously, before
			// setUrl returns.
			setImageBitmap(cached);
			if (mListener != null) {
				mListener.onLoadingEnded(this, cached);
			}
			return;
		}
		setImageDrawable(mDefaultDrawable);
		if (mPaused) {
			mPending = true;
		} else {
			load();
		}
	}

	/** While paused no fetch starts; the address last set is fetched on resuming. */
	public void setPaused(boolean paused) {
		mPaused = paused;
		// Only a deferred miss is started here; resuming with nothing pending does nothing.
		if (!paused && mPending) {
			mPending = false;
			load();
		}
	}

	private void load() {
		// Snapshots the fields so the worker never reads values the main thread may change
		// meanwhile.
		final int loadId = mLoadId;
		final String url = mUrl;
		final int width = mReqWidth, height = mReqHeight;
		if (mListener != null) {
			mListener.onLoadingStarted(this);
		}
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				Throwable error = null;
				try {
					bitmap = fetch(url, width, height);
					// The cache is filled even if the view has since moved to another address, so
					// a later setUrl for this address hits.
					ResourceMessage.getImageCache().put(url, bitmap);
				} catch (Throwable t) {
					error = t;
				}
				final Bitmap result = bitmap;
				final Throwable failure = error;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Dropped when setUrl ran again after this load began; the listener hears
						// nothing for it.
						if (loadId != mLoadId) {
							return;
						}
						if (result != null) {
							setImageBitmap(result);
							if (mListener != null) {
								mListener.onLoadingEnded(AsyncImageView.this, result);
							}
						} else if (mListener != null) {
							// failure is set whenever result is null, because fetch either returns
							// a bitmap or throws.
							mListener.onLoadingFailed(AsyncImageView.this, failure);
						}
					}
				});
			}
		});
	}

	private static Bitmap fetch(String url, int width, int height) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 10 s to connect and 10 s per read; a timeout surfaces as onLoadingFailed.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		byte[] data;
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// The whole body is kept in memory because a sized decode reads it twice.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			data = out.toByteArray();
		} finally {
			conn.disconnect();
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (width > 0 && height > 0) {
			// First pass reads only the picture's dimensions, allocating no pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			int sample = 1;
			// Halves while the next halving still meets both requested sides: a 1600x1200 picture
			// asked at 300x300 passes 800x600 and 400x300, reaching sample 4, then stops because
			// 200x150 is too small.
			while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			// Fresh options so the real decode is not left in bounds-only mode.
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		// decodeByteArray gives null for bytes it cannot decode; the exception makes load report a
		// failure.
		if (bitmap == null) {
			throw new IOException("not a picture: " + url);
		}
		return bitmap;
	}
}
