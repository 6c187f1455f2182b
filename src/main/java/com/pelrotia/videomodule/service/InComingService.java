/*
 * Plays a looping incoming-meeting sound from a raw resource while the service runs, and stops it
 * during a phone call. onCreate registers a CallStateListener and starts playback. onStartCommand
 * records the call state at start, so the listener ignores that initial state. onDestroy stops the
 * sound and unregisters the listener. startPlaying and stopPlaying share the mediaPlayer and
 * audioFd fields.
 */
package com.pelrotia.videomodule.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.pelrotia.videomodule.R;

import java.io.IOException;

public class InComingService extends Service {

	private MediaPlayer mediaPlayer;
	private AssetFileDescriptor audioFd;

	private TelephonyManager telephonyManager;
	private final IBinder binder = new LocalBinder();

	//记录初始电话状态
	int callState;
	private PhoneStateListener phoneStateListener = new CallStateListener(this);

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class LocalBinder extends Binder {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		//获得电话服务
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		//处理电话状态转变
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		startPlaying();
	}

	final void startPlaying(){
		// Returns early while a player is already playing, so repeated idle callbacks don't stack
		// a second player.
		if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
			return;
		}else {
			audioFd = getResources().openRawResourceFd(R.raw.meeting_incoming);
			mediaPlayer = null;
			if (audioFd != null) {
				mediaPlayer = new MediaPlayer();
				try {
					mediaPlayer.setDataSource(audioFd.getFileDescriptor(), audioFd.getStartOffset(), audioFd.getLength());
					mediaPlayer.setLooping(true);
					// prepare() blocks until the resource is ready. On IOException the player
					// stays assigned but is never started.
					mediaPlayer.prepare();
					mediaPlayer.start();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			// The system passes a null intent when it restarts a sticky service, so the service
			// stops here instead of ringing again.
			stopSelf();
			return Service.START_NOT_STICKY;
		} else {
			// 记录当前电话状态
			callState = telephonyManager.getCallState();
		}
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		// 停止播放
		stopPlaying();
		// 取消电话状态监听
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

		super.onDestroy();
	}

	public void stopPlaying() {
		// Only a playing player is stopped and released, together with the resource descriptor
		// opened for it.
		if (mediaPlayer != null&&mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			try {
				audioFd.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


}
