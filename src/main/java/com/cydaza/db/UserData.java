/*
 * Holds two in-memory lists with add-once and remove helpers. Null and duplicate inputs are
 * refused without changing anything.
 */
package com.cydaza.db;

import java.util.ArrayList;

import com.cydaza.model.SubscriptionInfo;

/**
 * The signed-in user's local lists, kept by SysState: saved subscriptions and favourite car ids.
 * Both start empty (CarInfoShow and SysState.RemoveSubscription use them without a null check);
 * SysState.InitState replaces them with the stored lists.
 */
public class UserData {
	public ArrayList<SubscriptionInfo> user_subscription = new ArrayList<SubscriptionInfo>();
	public ArrayList<String> user_favorite = new ArrayList<String>();

	/** Adds the subscription unless an equal one is saved; returns whether the list changed. */
	public boolean saveSubscription(SubscriptionInfo info) {
		if (info == null) return false;
		// contains uses equals, so whether two subscriptions count as the same depends on
		// SubscriptionInfo.equals, which is identity unless it is overridden.
		if (user_subscription.contains(info)) return false;
		return user_subscription.add(info);
	}

	/** Adds the car id unless it is already a favourite; returns whether the list changed. */
	public boolean saveFavorite(String id) {
		if (id == null) return false;
		if (user_favorite.contains(id)) return false;
		return user_favorite.add(id);
	}

	/** Returns whether the id was a favourite and has been removed. */
	public boolean delFavorite(String id) {
		// remove drops the first matching id. Since saveFavorite never adds null or a duplicate,
		// that is the only one.
		return user_favorite.remove(id);
	}
}
