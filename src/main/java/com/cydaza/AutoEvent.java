/*
 * An immutable pair of action name and label; Const holds the app's events as shared instances of
 * it.
 */
package com.cydaza;

/**
 * One statistics event: the action name and label that BasicActivity.onAutoEvent hands to
 * StatService.onEvent.
 */
public class AutoEvent {
	private final String actionName;
	private final String label;

	public AutoEvent(String actionName, String label) {
		this.actionName = actionName;
		this.label = label;
	}

	public String getActionName() {
		return actionName;
	}

	public String getLabel() {
		return label;
	}
}
