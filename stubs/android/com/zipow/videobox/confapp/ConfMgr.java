package com.zipow.videobox.confapp;

/**
 * Stand-in for the Zoom SDK's conference manager. There is no conference engine here: no
 * conference is ever connected and stopping audio has nothing to stop.
 */
public class ConfMgr {
    private static final ConfMgr instance = new ConfMgr();
    private final AudioSessionMgr audioObj = new AudioSessionMgr();

    public static ConfMgr getInstance() {
        return instance;
    }

    public AudioSessionMgr getAudioObj() {
        return audioObj;
    }

    public boolean isConfConnected() {
        return false;
    }

    /** The conference's audio. */
    public static class AudioSessionMgr {
        public boolean stopAudio() {
            return true;
        }
    }
}
