// Stand-in for the Baidu cloud SDK's SocialConfig: the app's client ids. The stand-in needs no
// sign-in, so the id is only the switch the app reads: the Java system property
// auto.share.clientid, defaulting to the app's package name; set it empty to turn sharing off.
package com.baidu.cloudsdk.social.oauth;

import android.content.Context;

import com.baidu.cloudsdk.social.core.MediaType;

public class SocialConfig {
	private final String packageName;

	private SocialConfig(Context context) {
		packageName = context.getPackageName();
	}

	public static SocialConfig getInstance(Context context) {
		return new SocialConfig(context);
	}

	/**
	 * Every media type gets the same id here, where the SDK keeps one id per type.
	 */
	public String getClientId(MediaType type) {
		return System.getProperty("auto.share.clientid", packageName);
	}
}
