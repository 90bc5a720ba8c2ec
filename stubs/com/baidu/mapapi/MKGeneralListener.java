// Stand-in for the Baidu map SDK's general listener, which BMapManager.init takes. The stand-in
// checks no key and needs no network, so it never reports anything through it.
package com.baidu.mapapi;

/**
 * No methods here; the SDK's listener declares network-state and permission-state callbacks.
 */
public interface MKGeneralListener {
}
