package com.lt.plugin;

/**
 * What the host hands a plug-in method to answer through.
 */
public interface Callback {
    /**
     * keep is true when the host should hold this callback for later events.
     */
    void call(int code, Object result, boolean keep);
}
