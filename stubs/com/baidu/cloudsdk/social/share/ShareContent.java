// Stand-in for the Baidu cloud SDK's ShareContent: what is shared (title, text, link, picture).
package com.baidu.cloudsdk.social.share;

import android.net.Uri;

public class ShareContent {
	final String title;
	final String content;
	final String linkUrl;
	Uri imageUri;

	public ShareContent(String title, String content, String linkUrl) {
		this.title = title;
		this.content = content;
		this.linkUrl = linkUrl;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}
}
