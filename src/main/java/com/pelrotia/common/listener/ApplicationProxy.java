package com.pelrotia.common.listener;

/**
 * Implemented by the app's Application class: gives the manager of the open screens.
 */
public interface ApplicationProxy {
    AppManager getAppManager();
}
