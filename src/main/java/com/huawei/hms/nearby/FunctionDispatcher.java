/*
 * Gives one class many roles through an int kind fixed at construction: apply converts values (cue
 * to and from a Bundle, a pair to a string, a long with a sentinel mapped to zero), b returns
 * one-element b1.o arrays, and construct returns fresh empty collections for Gson's
 * ObjectConstructor. Only apply, b and construct switch on the kind. then, onComplete and
 * onRelease always do the same thing whatever the kind is. The caller must pick a kind that
 * matches the interface it calls, because each branch casts its input and a wrong type throws
 * ClassCastException.
 */
package com.huawei.hms.nearby;

import O2.N6;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;

import com.huawei.hms.adapter.AvailableAdapter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import org.webrtc.EglThread;

import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.internal.ObjectConstructor;

import taskimpl.TaskImpl;
import tasks.Continuation;
import tasks.Task;

public final class FunctionDispatcher implements AvailableAdapter.AvailableCallBack, b1.r_2, ObjectConstructor, EglThread.ReleaseMonitor, n.a_2, Z2.e, Continuation {
    /**
     * Set once in the constructor; each switch falls to its default branch for any kind it does
     * not list, so an unlisted kind never fails here but silently takes that default.
     */
    public final int kind;

    public FunctionDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        // Kinds 20, 21, 23, 25, 26 and 27 are listed; every other kind, including kinds meant for
        // b or construct, reads the input as a y1.a_2.
        int kind = this.kind;
        int zero = 0;
        switch (kind) {
            case 20:
                {
                    List list = (List) input;
                    // Kind 20 only checks that the input is a List (a ClassCastException
                    // otherwise) and always returns null.
                    return null;
                }
            case 21:
                return (v1.r_2) input;
            case 23:
                {
                    w0.p_2 pair = (w0.p_2) input;
                    // Joins the pair's a and b fields with a colon and space, so a = "Host" and b
                    // = "x" give "Host: x".
                    return pair.a + ": " + pair.b;
                }
            case 25:
                return ((y0.b_2) input).r;
            case 26:
                {
                    // Rebuilds a cue from its bundle form, restoring the stored spans.
                    Bundle bundle = (Bundle) input;
                    // Spans are restored only when both the text and the span list are present;
                    // missing text leaves charSequence null and skips the list entirely.
                    CharSequence charSequence = bundle.getCharSequence(y0.b_2.s);
                    if (charSequence != null) {
                        ArrayList parcelableArrayList = bundle.getParcelableArrayList(y0.b_2.t);
                        if (parcelableArrayList != null) {
                            SpannableString spannable = SpannableString.valueOf(charSequence);
                            charSequence = spannable;
                            int size = parcelableArrayList.size();
                            int index = 0;
                            while (index < size) {
                                Object item = parcelableArrayList.get(index);
                                // The index is advanced before the type checks, so each continue
                                // for an unknown span type still moves on and the loop cannot
                                // stall.
                                index++;
                                Bundle spanBundle = (Bundle) item;
                                int start = spanBundle.getInt(y0.d_2.a);
                                int end = spanBundle.getInt(y0.d_2.b);
                                int flags = spanBundle.getInt(y0.d_2.c);
                                // A missing type reads as -1 and matches none of 1 to 4, so that
                                // span is dropped. Codes 1 to 4 map to f_2, g_2, e and h, the same
                                // codes kind 27 writes.
                                int spanType = spanBundle.getInt(y0.d_2.d, -1);
                                BaseBundle spanData = spanBundle.getBundle(y0.d_2.e);
                                if (spanType != 1) {
                                    if (spanType != 2) {
                                        if (spanType != 3) {
                                            if (spanType != 4) {
                                                continue;
                                            }
                                            // getClass on the extra-data bundle throws a
                                            // NullPointerException when a span of type 1, 2 or 4
                                            // was stored without its data; type 3 never reads it.
                                            spanData.getClass();
                                            spannable.setSpan(new y0.h(Objects.requireNonNull(spanData.getString(y0.h.b))), start, end, flags);
                                            continue;
                                        }
                                        spannable.setSpan(new y0.e(), start, end, flags);
                                        continue;
                                    }
                                    spanData.getClass();
                                    spannable.setSpan(new y0.g_2(spanData.getInt(y0.g_2.d), spanData.getInt(y0.g_2.e), spanData.getInt(y0.g_2.f)), start, end, flags);
                                    continue;
                                }
                                spanData.getClass();
                                spannable.setSpan(new y0.f_2(Objects.requireNonNull(spanData.getString(y0.f_2.c)), spanData.getInt(y0.f_2.d)), start, end, flags);
                            }
                        }
                    } else {
                        charSequence = null;
                    }
                    Layout.Alignment alignmentValue = (Layout.Alignment) bundle.getSerializable(y0.b_2.u);
                    Layout.Alignment alignment = alignmentValue != null ? alignmentValue : null;
                    Layout.Alignment alignmentValue1 = (Layout.Alignment) bundle.getSerializable(y0.b_2.v);
                    Layout.Alignment alignment1 = alignmentValue1 != null ? alignmentValue1 : null;
                    // A parcelable bitmap wins over the PNG bytes kind 27 writes. Whenever either
                    // yields a bitmap the text is cleared, so the rebuilt cue holds text or a
                    // bitmap, never both.
                    Bitmap bitmap = (Bitmap) bundle.getParcelable(y0.b_2.w);
                    if (bitmap == null) {
                        byte[] byteArray = bundle.getByteArray(y0.b_2.x);
                        if (byteArray == null) {
                            bitmap = null;
                        } else {
                            bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                            charSequence = null;
                        }
                    } else {
                        charSequence = null;
                    }
                    String keyY = y0.b_2.y;
                    boolean hasKeyY = bundle.containsKey(keyY);
                    // -3.4028235E38F is -Float.MAX_VALUE and Integer.MIN_VALUE is the lowest int;
                    // they fill every absent numeric key below except K and L.
                    float minFloat = -3.4028235E38F;
                    int minInt = Integer.MIN_VALUE;
                    float floatY;
                    int intZ;
                    // The y float and z int are read only as a pair: if either key is missing both
                    // fall back to the unset values, even if the other key is there.
                    if (hasKeyY) {
                        String keyZ = y0.b_2.z;
                        if (bundle.containsKey(keyZ)) {
                            floatY = bundle.getFloat(keyY);
                            intZ = bundle.getInt(keyZ);
                        } else {
                            floatY = -3.4028235E38F;
                            intZ = Integer.MIN_VALUE;
                        }
                    } else {
                        floatY = -3.4028235E38F;
                        intZ = Integer.MIN_VALUE;
                    }
                    String keyA = y0.b_2.A;
                    int intA = bundle.containsKey(keyA) ? bundle.getInt(keyA) : Integer.MIN_VALUE;
                    String keyB = y0.b_2.B;
                    float floatB = bundle.containsKey(keyB) ? bundle.getFloat(keyB) : -3.4028235E38F;
                    String keyC = y0.b_2.C;
                    int intC = bundle.containsKey(keyC) ? bundle.getInt(keyC) : Integer.MIN_VALUE;
                    String keyE = y0.b_2.E;
                    float floatE;
                    int intD;
                    // The E float and D int follow the same all-or-nothing rule as the y and z
                    // pair.
                    if (bundle.containsKey(keyE)) {
                        String keyD = y0.b_2.D;
                        if (bundle.containsKey(keyD)) {
                            floatE = bundle.getFloat(keyE);
                            intD = bundle.getInt(keyD);
                        } else {
                            floatE = -3.4028235E38F;
                            intD = Integer.MIN_VALUE;
                        }
                    } else {
                        floatE = -3.4028235E38F;
                        intD = Integer.MIN_VALUE;
                    }
                    String keyF = y0.b_2.F;
                    float floatF = bundle.containsKey(keyF) ? bundle.getFloat(keyF) : -3.4028235E38F;
                    String keyG = y0.b_2.G;
                    float floatG = bundle.containsKey(keyG) ? bundle.getFloat(keyG) : minFloat;
                    String keyH = y0.b_2.H;
                    int colorH;
                    boolean hasH;
                    if (bundle.containsKey(keyH)) {
                        colorH = bundle.getInt(keyH);
                        hasH = true;
                    } else {
                        colorH = -16777216;
                        hasH = false;
                    }
                    boolean flagI = !bundle.getBoolean(y0.b_2.I, false) ? false : hasH;
                    String keyJ = y0.b_2.J;
                    int intJ = bundle.containsKey(keyJ) ? bundle.getInt(keyJ) : minInt;
                    String keyK = y0.b_2.K;
                    // Unlike the other absent keys, K defaults to 0.0 and L to 0.
                    float floatK = bundle.containsKey(keyK) ? bundle.getFloat(keyK) : 0.0F;
                    String keyL = y0.b_2.L;
                    int intL = bundle.containsKey(keyL) ? bundle.getInt(keyL) : zero;
                    return new y0.b_2(charSequence, alignment, alignment1, bitmap, floatY, intZ, intA, floatB, intC, intD, floatE, floatF, floatG, flagI, colorH, intJ, floatK, intL);
                }
            case 27:
                {
                    // Writes a cue into a bundle, storing each supported span type with its data.
                    y0.b_2 cue = (y0.b_2) input;
                    Bitmap bitmap = cue.d;
                    Bundle bundle = new Bundle();
                    CharSequence text = cue.a;
                    if (text != null) {
                        bundle.putCharSequence(y0.b_2.s, text);
                        // Span bundles are built only for Spanned text; plain text is stored with
                        // no span list.
                        if (text instanceof Spanned) {
                            Spanned spanned = (Spanned) text;
                            String spanKey = y0.d_2.a;
                            ArrayList list = new ArrayList<>();
                            // Each span becomes a bundle from y0.d_2.a with its type code (1 for
                            // f_2, 2 for g_2, 3 for e, 4 for h), the codes kind 26 decodes.
                            for (y0.f_2 span : spanned.getSpans(0, spanned.length(), y0.f_2.class)) {
                                span.getClass();
                                Bundle spanBundle = new Bundle();
                                spanBundle.putString(y0.f_2.c, span.a);
                                spanBundle.putInt(y0.f_2.d, span.b);
                                list.add(y0.d_2.a(spanned, span, 1, spanBundle));
                            }
                            for (y0.g_2 span : spanned.getSpans(0, spanned.length(), y0.g_2.class)) {
                                span.getClass();
                                Bundle spanBundle = new Bundle();
                                spanBundle.putInt(y0.g_2.d, span.a);
                                spanBundle.putInt(y0.g_2.e, span.b);
                                spanBundle.putInt(y0.g_2.f, span.c);
                                list.add(y0.d_2.a(spanned, span, 2, spanBundle));
                            }
                            y0.e[] spans = spanned.getSpans(0, spanned.length(), y0.e.class);
                            for (y0.e span : spans) {
                                list.add(y0.d_2.a(spanned, span, 3, null));
                            }
                            for (y0.h span : spanned.getSpans(0, spanned.length(), y0.h.class)) {
                                span.getClass();
                                Bundle spanBundle = new Bundle();
                                spanBundle.putString(y0.h.b, span.a);
                                list.add(y0.d_2.a(spanned, span, 4, spanBundle));
                            }
                            // An empty list is not stored; kind 26 reads a missing list as no
                            // spans.
                            if (!list.isEmpty()) {
                                bundle.putParcelableArrayList(y0.b_2.t, list);
                            }
                        }
                    }
                    // Every scalar is written whatever its value, so a bundle made here always
                    // holds the y/z and E/D pairs that kind 26 reads together.
                    bundle.putSerializable(y0.b_2.u, cue.b);
                    bundle.putSerializable(y0.b_2.v, cue.c);
                    bundle.putFloat(y0.b_2.y, cue.e);
                    bundle.putInt(y0.b_2.z, cue.f);
                    bundle.putInt(y0.b_2.A, cue.g);
                    bundle.putFloat(y0.b_2.B, cue.h);
                    bundle.putInt(y0.b_2.C, cue.i);
                    bundle.putInt(y0.b_2.D, cue.n);
                    bundle.putFloat(y0.b_2.E, cue.o);
                    bundle.putFloat(y0.b_2.F, cue.j);
                    bundle.putFloat(y0.b_2.G, cue.k);
                    bundle.putBoolean(y0.b_2.I, cue.l);
                    bundle.putInt(y0.b_2.H, cue.m);
                    bundle.putInt(y0.b_2.J, cue.p);
                    bundle.putFloat(y0.b_2.K, cue.q);
                    bundle.putInt(y0.b_2.L, cue.r);
                    if (bitmap != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // PNG is lossless, so Android ignores the quality argument of 0; N6.p
                        // receives the boolean that compress returns.
                        N6.p(bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream));
                        bundle.putByteArray(y0.b_2.x, stream.toByteArray());
                    }
                    return bundle;
                }
            default:
                {
                    // Any other kind reads field b; -9223372036854775807L is Long.MIN_VALUE + 1
                    // and maps to 0, so 5 gives 5 and that sentinel gives 0.
                    long value = ((y1.a_2) input).b;
                    return value == -9223372036854775807L ? 0L : value;
                }
        }
    }

    @Override
    public b1.o[] b() {
        // Each call returns a new one-element array; kinds 2, 3 and 22 have their own entries and
        // every other kind gets w1.d_2.
        switch (kind) {
            case 2:
                return new b1.o[] { new g1.b_2() };
            case 3:
                return new b1.o[] { new h1.b_2() };
            case 22:
                return new b1.o[] { new v1.m_2(y1.j_2.B0, 16) };
            default:
                return new b1.o[] { new w1.d_2() };
        }
    }

    @Override
    public Object construct() {
        // Each call returns a new empty instance: kinds 6 to 10 give maps, 11 a list, 12 and 13
        // sets, and any other kind an ArrayDeque.
        switch (kind) {
            case 6:
                return new LinkedTreeMap<>(true);
            case 7:
                return new LinkedHashMap<>();
            case 8:
                return new TreeMap<>();
            case 9:
                return new ConcurrentHashMap<>();
            case 10:
                return new ConcurrentSkipListMap<>();
            case 11:
                return new ArrayList<>();
            case 12:
                return new LinkedHashSet<>();
            case 13:
                return new TreeSet<>();
            default:
                return new ArrayDeque<>();
        }
    }

    /**
     * Kind 1 continues a task with its normalized form: an ApiException failure or a success as it is.
     */
    @Override
    public Object then(Task task) {
        // The cast throws for any Task that is not a TaskImpl.
        return NearbyTasks.asTask((TaskImpl) task);
    }

    @Override
    public void onComplete(int code) {
        // Forwards the update result code unchanged to the static handler.
        NearbyServiceProxy.onHmsUpdateResult(code);
    }

    @Override
    public boolean onRelease(EglThread thread) {
        // Returns whatever EglThread.b decides for the released thread.
        return EglThread.b(thread);
    }
}
