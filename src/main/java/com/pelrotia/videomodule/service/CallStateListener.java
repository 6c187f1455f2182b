/*
 * Relays phone call state changes to InComingService. The sound stops on a non-idle state that
 * differs from the one the service recorded, and playback restarts in every other case.
 */
package com.pelrotia.videomodule.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {

	final InComingService service;
	CallStateListener(InComingService service){
		this.service = service;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		System.out.println(state);
		//当电话状态不为闲置且与初始状态不同时
		if ((state != TelephonyManager.CALL_STATE_IDLE)&&(state!=service.callState)){
			//停止播放
			service.stopPlaying();
		}else{
			service.startPlaying();
		}
	}
}
