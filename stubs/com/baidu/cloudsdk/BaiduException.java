// Stand-in for the Baidu cloud SDK's BaiduException: why a share failed.
package com.baidu.cloudsdk;

public class BaiduException extends RuntimeException {
	public BaiduException(String message) {
		super(message);
	}
}
