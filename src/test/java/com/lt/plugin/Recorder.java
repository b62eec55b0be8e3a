package com.lt.plugin;

import java.util.ArrayList;
import java.util.List;

/** The host's Callback in tests: records every answer and event, and whether it stays registered. */
public class Recorder implements Callback {
    public final List<Object> results = new ArrayList<>();
    /**
     * Holds only the keep of the latest call.
     */
    public boolean keep;

    @Override
    public void call(int code, Object result, boolean keep) {
        results.add(result);
        this.keep = keep;
    }

    /**
     * Throws when nothing has been recorded.
     */
    public Object last() {
        return results.get(results.size() - 1);
    }
}
