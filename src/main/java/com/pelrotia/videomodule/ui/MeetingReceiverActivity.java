/*
 * Shows an incoming meeting invitation with the caller's photo and name, turning the screen on and
 * appearing over the lock screen. From onCreate until finish or onDestroy it stays bound to
 * InComingService, and the bound flag makes sure that binding is released just once. A one-shot
 * Timer fires after 60 seconds and posts a message to a main-thread Handler, which closes the
 * screen. Refuse only closes the screen; enter closes it and then joins the meeting named by the
 * "meetingId" extra through ZoomControler.
 */
package com.pelrotia.videomodule.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrotia.common.config.ImageOptions;
import com.pelrotia.videomodule.R;
import com.pelrotia.videomodule.ZoomControler;
import com.pelrotia.videomodule.base.BaseActivity;
import com.pelrotia.videomodule.service.InComingService;

import java.util.Timer;
import java.util.TimerTask;

public class MeetingReceiverActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.meeting_receiver;
    }

    // 取消自动关闭的计时器
    private void cancelTimer() {
        // Stops the auto-close timer. It is reached only from finish() or onDestroy() while bound,
        // so it runs at most once per bind.
        try {
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs timerTask on its own background thread. A cancelled Timer cannot schedule again, which
     * fits here because the screen schedules only one task.
     */
    private final Timer timer = new Timer();
    /**
     * Built on the main thread with no looper argument, so it delivers to the main looper and
     * finish() runs on the UI thread. Any message closes the screen, since what is never checked.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finish();
            super.handleMessage(msg);
        }
    };
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // The timer thread must not touch the activity directly, so it hands the close over to
            // handler.
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        Intent intent = getIntent();
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) findViewById(R.id.user_photo);
        TextView nameView = (TextView) findViewById(R.id.tv_name);
        String userIcon = intent.getStringExtra("user_icon");
        String userName = intent.getStringExtra("user_name");
        String organizerId = intent.getStringExtra("user_id");
        nameView.setText(userName);
        ImageOptions.setImage(simpleDraweeView, userIcon);
        findViewById(R.id.btn_refuse).setOnClickListener(this);
        findViewById(R.id.btn_enter).setOnClickListener(this);
        bindService(new Intent(this, InComingService.class), connection, Context.BIND_AUTO_CREATE);
        bound = true;
        //60s 后自动关闭
        timer.schedule(timerTask, 60 * 1000);
    }

    @Override
    public void finish() {
        super.finish();
        // Clearing bound inside the lock means a second finish(), such as the timer firing after a
        // button already closed the screen, skips unbindService, which would throw for a
        // connection that is no longer registered.
        synchronized (this) {
            if (bound) {
                cancelTimer();
                unbindService(connection);
                bound = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed without finish() (a rotation, say): the timer and the ringer go here, and the
        // new screen starts its own.
        if (bound) {
            cancelTimer();
            unbindService(connection);
            bound = false;
        }
    }

    private boolean bound = false;

    /**
     * Both callbacks are empty; the binding with BIND_AUTO_CREATE only keeps InComingService
     * created while this screen is up.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_refuse) {
            finish();
        } else if (id == R.id.btn_enter) {
            finish();
            // getIntent() still returns the launch intent after finish(), since the activity is
            // not destroyed until later.
            String meetingId = getIntent().getStringExtra("meetingId");
            ZoomControler.getInstance(this).joinMeetingAsUser(meetingId,false);
        }
    }
}
