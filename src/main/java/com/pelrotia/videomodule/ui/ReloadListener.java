/*
 * The retry action for the activity's loading layout, which requests the price again through
 * loadPrice.
 */
package com.pelrotia.videomodule.ui;

import com.pelrotia.common.view.VancloudLoadingLayout;

class ReloadListener implements VancloudLoadingLayout.DoLoadAgain {

	final  AddMeetingRommActivity activity;
	ReloadListener(AddMeetingRommActivity activity){
		this.activity = activity;
	}

	@Override
	public void loadAgain() {

		activity.loadPrice();
	}
}
