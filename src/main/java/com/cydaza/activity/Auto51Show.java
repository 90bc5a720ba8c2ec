/*
 * Shows a fixed HTML company intro in a WebView; nothing is fetched.
 */
package com.cydaza.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.cydaza.BasicActivity;
import com.cydaza.brand.aodi.R;

/**
 * Company intro, opened from the "more" menu. The text is shipped with the app, so the page needs
 * no server.
 */
public class Auto51Show extends BasicActivity {
	/**
	 * Inline HTML; the text is edited here, as the page has no other source for it.
	 */
	private static final String INTRO = "<html><body style=\"padding:8px\">"
			+ "<h3>公司介绍</h3>"
			+ "<p>我们是一家专注于二手车交易服务的公司，为个人和商家提供车源发布、车源搜索、免费评估、订阅推送等服务。</p>"
			+ "<p>服务热线：400-000-0000</p>"
			+ "</body></html>";

	private WebView content_wv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle("公司介绍");
		setContent(R.layout.layout_auto51show);
		content_wv = (WebView) findViewById(R.id.content_wv);
		// A null base URL is enough because the page has no relative links.
		content_wv.loadDataWithBaseURL(null, INTRO, "text/html", "utf-8", null);
	}
}
