// Stand-in for Google Mobile Ads' RewardItem (not served by any registry): the reward a watched video grants.
package com.google.android.gms.ads.reward;

public final class RewardItem {
	private final int amount;

	public RewardItem(int amount) {
		this.amount = amount;
	}

	public int getAmount() {
		return amount;
	}
}
