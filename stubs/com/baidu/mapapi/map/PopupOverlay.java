// Stand-in for the Baidu map SDK's PopupOverlay. The app never creates one: it names hidePop only
// in a popup click listener it never registers, so there is never a popup to take off the map.
package com.baidu.mapapi.map;

public class PopupOverlay extends Overlay {
	/**
	 * Does nothing here, while the SDK's hidePop takes the shown popup off the map.
	 */
	public void hidePop() {
	}
}
