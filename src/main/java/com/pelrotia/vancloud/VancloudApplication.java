package com.pelrotia.vancloud;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.pelrotia.common.listener.AppManager;
import com.pelrotia.common.listener.ApplicationProxy;
import com.pelrotia.common.network.NetworkManager;

/**
 * The app: initializes Fresco (Java decoding, no native code) and holds the manager of the open
 * screens and the one NetworkManager.
 */
public class VancloudApplication extends Application implements ApplicationProxy {
    private final AppManager appManager = new AppManager();
    private NetworkManager networkManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // SoLoader needs the native library folder; a host that gives none gets its test mode
        if (getApplicationInfo().nativeLibraryDir == null) {
            SoLoader.setInTestMode();
        }
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(this, config);
    }

    @Override
    public AppManager getAppManager() {
        return appManager;
    }

    /**
     * The app's NetworkManager, made on first use.
     */
    public synchronized NetworkManager getNetworkManager() {
        if (networkManager == null) {
            networkManager = new NetworkManager(this);
        }
        return networkManager;
    }
}
