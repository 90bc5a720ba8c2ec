package com.cydaza;

/**
 * One statistics event: the action name and label that BasicActivity.onAutoEvent hands to
 * StatService.onEvent.
 */
public class AutoEvent {
	private final String actionName;
	private final String lable;

	public AutoEvent(String actionName, String lable) {
		this.actionName = actionName;
		this.lable = lable;
	}

	public String getActionName() {
		return actionName;
	}

	public String getLable() {
		return lable;
	}
}
