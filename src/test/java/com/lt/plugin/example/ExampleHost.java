/*
 * Runs plug-in calls against a HostActivity under Robolectric. The chosen push module is
 * registered in PluginBridge and initialised before any call. Each line then becomes a reflective
 * call on one of three plug-ins looked up by name. Answers print through a callback, and the main
 * looper is idled after each call so posted answers show before the next line.
 */
package com.lt.plugin.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lt.plugin.BaseActivity;
import com.lt.plugin.Callback;
import com.lt.plugin.PluginBridge;
import com.lt.plugin.PushModule;
import com.lt.plugin.gtpush.GtPush;
import com.lt.plugin.jpush.PPush;
import com.lt.plugin.notification.PNotification;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example host: starts the push module named by -Dpush (gtpush or jpush), then runs the
 * plug-in calls in the file named by -Dcalls, one a line: plugin method {json}.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    @Test
    public void run() throws Exception {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        Map<String, Object> plugins = new HashMap<>();
        plugins.put("gtpush", new GtPush());
        plugins.put("jpush", new PPush());
        plugins.put("notification", new PNotification());
        // The property must name a map key whose plug-in is a PushModule; the default is gtpush.
        PushModule push = (PushModule) plugins.get(System.getProperty("push", "gtpush"));
        PluginBridge.setPushModule(push);
        push.initialize2(activity);

        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            // Splitting into at most three parts keeps JSON with spaces whole: 'gtpush setTag
            // {"tags": ["a"]}' gives gtpush, setTag and the JSON.
            String[] call = line.trim().split("\\s+", 3);
            // A blank line splits to one empty part, so it is skipped like a one-word line.
            if (call.length < 2) {
                continue;
            }
            final String name = call[0] + "." + call[1];
            Object plugin = plugins.get(call[0]);
            Method method;
            try {
                method = plugin.getClass().getMethod(call[1], JSONObject.class, BaseActivity.class, Callback.class);
            } catch (NullPointerException | NoSuchMethodException e) {
                System.out.println(name + ": no such plug-in or method");
                continue;
            }
            // Prints the call name, code and result; the keep flag is not printed.
            Callback callback = (code, result, keep) -> System.out.println(name + " -> " + code + " " + result);
            // A line without JSON passes an empty object.
            method.invoke(plugin, new JSONObject(call.length > 2 ? call[2] : "{}"), activity, callback);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
