// Stand-in for the Baidu cloud SDK's SocialShare. Instead of its own share panel and sign-in it
// hands the content to the system share chooser (ACTION_SEND, text/plain: the title as subject;
// the text, link and picture address as text) and reports onComplete once the chooser is
// started, or onError when nothing can take it.
package com.baidu.cloudsdk.social.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;

public class SocialShare {
	public enum UIWidgetStyle {
		DEFAULT
	}

	private final Context context;

	private SocialShare(Context context) {
		this.context = context;
	}

	/**
	 * The client id is ignored here.
	 */
	public static SocialShare getInstance(Context context, String clientId) {
		return new SocialShare(context);
	}

	/**
	 * The anchor view and style are unused: the system chooser places itself, where the SDK's
	 * panel is shown at the anchor.
	 */
	public void show(View anchor, ShareContent content, UIWidgetStyle style, IBaiduListener listener) {
		StringBuilder text = new StringBuilder(content.content);
		if (content.linkUrl != null && content.linkUrl.length() > 0) {
			text.append(' ').append(content.linkUrl);
		}
		if (content.imageUri != null) {
			text.append(' ').append(content.imageUri);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, content.title);
		send.putExtra(Intent.EXTRA_TEXT, text.toString());
		Intent chooser = Intent.createChooser(send, content.title);
		try {
			context.startActivity(chooser);
		} catch (ActivityNotFoundException e) {
			listener.onError(new BaiduException(e.getMessage()));
			return;
		}
		listener.onComplete();
	}
}
