// Stand-in for the Baidu cloud SDK's MediaType: the share targets a client id is kept for.
package com.baidu.cloudsdk.social.core;

/**
 * Only BAIDU here, unlike the SDK's enum, which also lists the other share platforms.
 */
public enum MediaType {
	BAIDU
}
