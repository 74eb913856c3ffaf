package com.localchat.app.local_chat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.io.BufferedReader;
import java.io.FileReader;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs MainActivity under Robolectric and reads a script (the file named by -Dscript).
 * Each line is one of:
 *   call CHANNEL METHOD [JSON]   a method call from the Dart side; its reply is printed when it comes
 *   listen CHANNEL / cancel CHANNEL   listen on an event channel; each event is printed as it comes
 *   wait [MS]                    lets the app run, its clock moving by that time (default 500 ms)
 *   ACTION ARGS...               a host action (see the host action classes registered in ACTIONS)
 * Lines starting with # are comments. After each line, every activity the app started is printed as
 * "started ACTION [data or type]" (a chooser with the intent inside it).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** A host action: what the device, the user or a remote peer does. */
    public interface Action {
        void run(Dart dart, String[] args) throws Exception;
    }

    static final Map<String, Action> ACTIONS = new HashMap<>();

    /** JSON as the Flutter codec hands it over: whole numbers as Integer (Long when larger), others as Double. */
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping()
            .setObjectToNumberStrategy(reader -> {
                String text = reader.nextString();
                if (text.matches("-?\\d+")) {
                    long value = Long.parseLong(text);
                    return value == (int) value ? (Number) (int) value : (Number) value;
                }
                return Double.parseDouble(text);
            }).create();

    static {
        // Each part of the app registers its host actions here.
        StartMediaActions.register(ACTIONS);
        StartBleActions.register(ACTIONS);
        StartSdkActions.register(ACTIONS);
        StartGoogleActions.register(ACTIONS);
        StartHotspotActions.register(ACTIONS);
    }

    /** {"$bytes": "text"} in call arguments stands for the bytes of the text (a Uint8List on the Dart side). */
    @SuppressWarnings("unchecked")
    static Object bytes(Object json) {
        if (json instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) json;
            if (map.size() == 1 && map.get("$bytes") instanceof String) {
                return ((String) map.get("$bytes")).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            }
            map.replaceAll((key, value) -> bytes(value));
        }
        return json;
    }

    static void print(String line) {
        System.out.println(line);
        System.out.flush();
    }

    static String describe(Intent intent) {
        Object more = intent.getData() != null ? intent.getData() : intent.getType();
        return intent.getAction() + (more == null ? "" : " " + more);
    }

    /** Prints every activity the app has started since the last call. */
    static void printStarted() {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            print("started " + describe(intent) + (inner == null ? ""
                    : " " + describe(inner) + " " + inner.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class)));
        }
    }

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script");
        if (script == null || script.isEmpty() || script.equals("-")) {
            throw new IllegalArgumentException("name the script file: -Dscript=FILE");
        }
        // On a phone the app's content providers start with it; the host's media store is there from the start.
        VendorCore.startProviders(RuntimeEnvironment.getApplication());
        StartMediaActions.mediaStore();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dart dart = new Dart(activity);
        dart.onEvent = (channel, event) -> print("event " + channel + " " + GSON.toJson(event));
        try (BufferedReader in = new BufferedReader(new FileReader(script))) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                print("> " + line);
                String[] words = line.split("\\s+", 4);
                switch (words[0]) {
                    case "call": {
                        String channel = words[1];
                        Object args = words.length > 3 ? bytes(GSON.fromJson(words[3], Object.class)) : null;
                        dart.send(channel, words[2], args,
                                (method, reply) -> print("reply " + channel + " " + method + " " + GSON.toJson(reply)));
                        dart.pump(300);
                        break;
                    }
                    case "listen":
                        dart.listen(words[1]);
                        break;
                    case "cancel":
                        dart.cancel(words[1]);
                        break;
                    case "wait": {
                        // The main looper's clock moves by the time, in steps, while worker threads run.
                        long millis = words.length > 1 ? Long.parseLong(words[1]) : 500;
                        for (long step = Math.max(10, millis / 100), left = millis; left > 0; left -= step) {
                            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(step, left)));
                            dart.pump(5);
                        }
                        break;
                    }
                    default: {
                        Action action = ACTIONS.get(words[0]);
                        if (action == null) {
                            print("unknown action " + words[0]);
                        } else {
                            action.run(dart, line.split("\\s+"));
                            dart.pump(300);
                        }
                    }
                }
                printStarted();
            }
        }
        for (int i = 0; i < 100 && dart.pendingReplies() > 0; i++) {
            dart.pump(50);
        }
        printStarted();
    }
}
