/*
 * Implements many callback interfaces in one class: kind selects the behaviour and payload holds
 * the object each branch casts and forwards to. It covers future setup (G), image availability
 * (c), Gson instance construction, task listeners, sample sinks (accept), surface requests (b) and
 * the hotspot MethodChannel. A branch works only when payload has the type its kind expects, and a
 * mismatch fails with ClassCastException. Methods without a switch cast payload directly.
 */
package app.media;

import E.K_2;
import E.i0_2;
import E.j0_2;

import app.localchat.net.TaggedDispatcher;

import O2.N0_2;
import O2.s8;
import O2.w6;

import O4.N_2;

import app.tasks.CompleteListener;
import app.tasks.FailureListener;
import app.tasks.SuccessListener;
import app.tasks.Task;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.util.Size;
import android.view.Surface;

import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;
import com.google.gson.internal.reflect.ReflectionHelper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import r.x0_2;

import y.b0_2;
import y.e0_2;
import y.h0_2;
import y.m0_2;
import y.r0_2;

public final class MultiCallback implements MethodChannel.MethodCallHandler, SuccessListener, ObjectConstructor, h0_2, FailureListener, CompleteListener, V.i_2, i0_2, y.E_2, z0.f_2 {
    /**
     * Used by the switched methods, for example 19 and 16 in G, 23 in accept, 17 in c and 7 in
     * construct; any other value falls to each method's default.
     */
    public final int kind;
    public final Object payload;

    public MultiCallback(final int kind, final Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Always sets kind 9, with the surface producer as payload for b; owner is not stored.
     */
    public MultiCallback(o4.m_2 owner, TextureRegistry.SurfaceProducer surfaceProducer) {
        this.kind = 9;
        this.payload = surfaceProducer;
    }

    @Override
    public Object G(final V.h completer) {
        switch (kind) {
            case 19: {
                // The completer is stored in the listener's c field, and the returned text only
                // describes the operation.
                final r.k_2 listener = (r.k_2) payload;
                listener.c = completer;
                return "RequestCompleteListener[" + listener + "]";
            }
            case 16: {
                final M1.b_2 availability = (M1.b_2) payload;
                ((Executor) availability.b).execute(new r.t_2(1, availability, completer));
                return "FetchData for CameraAvailability";
            }
            default: {
                final y.v_2 cameraX = (y.v_2) payload;
                cameraX.n.e();
                final K_2 repository = cameraX.a;
                e3.b_2 future;
                // repository.a is held while repository.b is read and cleared, so concurrent
                // callers see either the old entries or an empty map together with the cached d.
                synchronized (repository.a) {
                    if (repository.b.isEmpty()) {
                        // With no entries, an existing d future is reused, or H.k_2.c when d is
                        // null.
                        future = repository.d;
                        if (future == null) {
                            future = H.k_2.c;
                        }
                    }
                    else {
                        // With entries, d is created once and cached. Each entry is copied into
                        // repository.c and released with a listener, then the map is cleared, so a
                        // second call finds it empty and returns the same d.
                        V.k_2 deinitFuture = repository.d;
                        if (deinitFuture == null) {
                            deinitFuture = w6.a(new C4.b_2(9, repository));
                            repository.d = deinitFuture;
                        }
                        repository.c.addAll(repository.b.values());
                        for (final E.E_2 camera : (Collection<E.E_2>) repository.b.values()) {
                            camera.release().a(new D0.y_2(3, repository, camera), N0_2.a());
                        }
                        repository.b.clear();
                        future = deinitFuture;
                    }
                }
                // Runs r.t_2 on cameraX.d after the chosen future finishes; this is registered
                // outside the lock.
                future.a(new r.t_2(5, cameraX, completer), cameraX.d);
                return "CameraX shutdownInternal";
            }
        }
    }

    @Override
    public void a(final m0_2 request) {
        ((y.E_2) payload).a(request);
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            case 23: {
                final y1.h sink = (y1.h) payload;
                final y1.a_2 sample = (y1.a_2) value;
                final long timeUs = sample.b;
                final a3.G_2 format = sample.a;
                // Every sample is converted and appended to sink.c. sink.f also runs when
                // threshold equals -9223372036854775807 or sample.d has reached threshold.
                // Example: with threshold 5000, d 4000 only appends, while d 5000 also calls f.
                final byte[] data = z3.a_2.j(sample.c, format);
                final y1.g_2 entry = new y1.g_2(timeUs, data);
                sink.c.add(entry);
                final long threshold = sink.j;
                if (threshold == -9223372036854775807L || sample.d >= threshold) {
                    sink.f(entry);
                }
                return;
            }
            default:
                ((a3.D_2) payload).b((y1.a_2) value);
                return;
        }
    }

    @Override
    public void b(final r0_2 request) {
        final TextureRegistry.SurfaceProducer surfaceProducer = (TextureRegistry.SurfaceProducer) payload;
        Intrinsics.checkNotNullParameter(request, "request");
        // The callback is registered before the producer is sized. setSize runs before getSurface,
        // for example a 1280x720 request gives setSize(1280, 720), and each call creates a new
        // single-thread executor for request.a.
        surfaceProducer.setCallback(new M0.p_2(25, request));
        final Size size = request.b;
        surfaceProducer.setSize(size.getWidth(), size.getHeight());
        final Surface surface = surfaceProducer.getSurface();
        Intrinsics.checkNotNullExpressionValue(surface, "getSurface(...)");
        request.a(surface, Executors.newSingleThreadExecutor(), new D.d_2(3, surface));
    }

    @Override
    public void c(j0_2 reader) {
        switch (kind) {
            case 17: {
                final x0_2 zslControl = (x0_2) payload;
                try {
                    // A null image is skipped. An IllegalStateException from acquiring is logged
                    // and not rethrown.
                    final b0_2 image = reader.acquireLatestImage();
                    if (image != null) {
                        zslControl.c.j(image);
                    }
                }
                catch (IllegalStateException ex) {
                    s8.c("ZslControlImpl", "Failed to acquire latest image IllegalStateException = " + ex.getMessage());
                }
                return;
            }
            default: {
                final e0_2 imageReader = (e0_2) payload;
                synchronized (imageReader.a) {
                    // Only the counter update happens under imageReader.a; d(reader) runs after
                    // the lock is released.
                    ++imageReader.c;
                }
                imageReader.d(reader);
                return;
            }
        }
    }

    @Override
    public Object construct() {
        switch (kind) {
            case 7: {
                final Constructor constructor = (Constructor) payload;
                try {
                    // A null argument array is accepted by newInstance for a zero-parameter
                    // constructor. An InvocationTargetException is unwrapped below so that its
                    // real cause is reported.
                    return constructor.newInstance((Object[]) null);
                }
                catch (final InstantiationException cause) {
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args", cause);
                }
                catch (final InvocationTargetException ex) {
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args", ex.getCause());
                }
                catch (final IllegalAccessException cause2) {
                    throw new RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.13.2). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", cause2);
                }
            }
            default: {
                final Class clazz = (Class) payload;
                try {
                    // Other kinds allocate through Gson's UnsafeAllocator, which creates the
                    // object without running any constructor.
                    return UnsafeAllocator.INSTANCE.newInstance(clazz);
                }
                catch (Exception cause3) {
                    throw new RuntimeException("Unable to create instance of " + clazz + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", cause3);
                }
            }
        }
    }

    @Override
    public void onComplete(final Task task) {
        final E3.d_2 closeable = (E3.d_2) payload;
        Intrinsics.checkNotNullParameter(task, "it");
        // Closes the payload whether the task succeeded or failed; the task itself is not
        // inspected.
        closeable.close();
    }

    @Override
    public void onFailure(final Exception ex) {
        final Function1 handler = (Function1) payload;
        String localizedMessage;
        // Falls back to toString when there is no localized message, so the handler always
        // receives a non-null string.
        if ((localizedMessage = ex.getLocalizedMessage()) == null) {
            localizedMessage = ex.toString();
        }
        handler.invoke(localizedMessage);
    }

    @Override
    public void onMethodCall(final MethodCall call, final MethodChannel.Result result) {
        final TaggedDispatcher taggedDispatcher = (TaggedDispatcher) payload;
        Intrinsics.checkNotNullParameter(call, "call");
        // Only joinHotspot and leaveHotspot are handled: leaveHotspot releases the network and
        // replies null, and any other method gets notImplemented.
        if (!Intrinsics.areEqual(call.method, "joinHotspot")) {
            if (Intrinsics.areEqual(call.method, "leaveHotspot")) {
                taggedDispatcher.releaseNetwork();
                result.success(null);
            }
            else {
                result.notImplemented();
            }
            return;
        }
        final Object arguments = call.arguments;
        // Below Android 10 there is no WifiNetworkSpecifier, so the reply is a manual-join map
        // rather than an error.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            final Map<?, ?> joinResult = TaggedDispatcher.manualJoinResult("Android system confirmation join requires Android 10 or newer.");
            result.success(joinResult);
            return;
        }
        Map<?, ?> map;
        // Non-map arguments are treated as if both fields were missing.
        if (arguments instanceof Map) {
            map = (Map<?, ?>) arguments;
        }
        else {
            map = null;
        }
        Object ssidValue;
        String ssidText;
        String ssid;
        // The SSID is trimmed, so "  Lab " becomes "Lab". A missing or blank value ends with
        // hotspot_join_bad_args.
        if (map != null && (ssidValue = map.get("ssid")) != null && (ssidText = ssidValue.toString()) != null) {
            ssid = StringsKt.trim(ssidText).toString();
        }
        else {
            ssid = null;
        }
        String password = "";
        if (ssid == null) {
            ssid = "";
        }
        Object passwordValue;
        String passwordText;
        String trimmedPassword;
        // The password is trimmed too, and an absent password stays empty.
        if (map != null && (passwordValue = map.get("password")) != null && (passwordText = passwordValue.toString()) != null) {
            trimmedPassword = StringsKt.trim(passwordText).toString();
        }
        else {
            trimmedPassword = null;
        }
        if (trimmedPassword != null) {
            password = trimmedPassword;
        }

        if (StringsKt.isBlank(ssid)) {
            result.error("hotspot_join_bad_args", "Hotspot SSID is required.", null);
            return;
        }
        // The release runs only after the arguments pass, so a bad request leaves the previous
        // join in place.
        taggedDispatcher.releaseNetwork();
        final WifiNetworkSpecifier.Builder specifier = new WifiNetworkSpecifier.Builder().setSsid(ssid);
        Intrinsics.checkNotNullExpressionValue(specifier, "setSsid(...)");
        // A blank password gives an open-network specifier; otherwise WPA2 with the trimmed
        // passphrase is used.
        if (!StringsKt.isBlank(password)) {
            specifier.setWpa2Passphrase(password);
        }
        final NetworkRequest request = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).setNetworkSpecifier(specifier.build()).build();
        // replied is shared with the callback, so only the first of the callback and the catch
        // below actually answers.
        final Ref.BooleanRef replied = new Ref.BooleanRef();
        final HotspotNetworkCallback callback = new HotspotNetworkCallback(taggedDispatcher, replied, result);
        // holder is set before requestNetwork, so a callback that fires at once is already current
        // when onLost checks.
        taggedDispatcher.holder = callback;
        try {
            ((ConnectivityManager) taggedDispatcher.target).requestNetwork(request, callback);
        }
        catch (Throwable error) {
            // Clearing holder leaves the dispatcher with no callback for a request that failed to
            // register.
            taggedDispatcher.holder = null;
            final Map<?, ?> joinResult = TaggedDispatcher.manualJoinResult("Could not request hotspot join: " + error.getMessage());
            // Reply only once across this failure and the network callback
            if (!replied.element) {
                replied.element = true;
                result.success(joinResult);
            }
        }
    }

    @Override
    public void onSuccess(final Object o) {
        // Kinds 1, 2, 3 and 5 forward to X3.NullReplier, kinds 4 and 6 to a Function1, kind 10 to
        // o4.g_2, and any other kind to N_2.
        switch (kind) {
            case 10: {
                ((o4.g_2) payload).a(o);
                return;
            }
            case 5: {
                ((X3.NullReplier) payload).reply(o);
                return;
            }
            case 6: {
                ((Function1) payload).invoke(o);
                return;
            }
            case 4: {
                ((Function1) payload).invoke(o);
                return;
            }
            case 3: {
                ((X3.NullReplier) payload).reply(o);
                return;
            }
            case 2: {
                ((X3.NullReplier) payload).reply(o);
                return;
            }
            case 1: {
                ((X3.NullReplier) payload).reply(o);
                return;
            }
            default: {
                ((N_2) payload).a(o);
                return;
            }
        }
    }
}
