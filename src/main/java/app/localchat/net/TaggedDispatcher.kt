/*
 * Holds one object that plays many unrelated callback roles, and the integer `kind` chooses which
 * role applies. Each constructor fixes `kind` and fills the untyped `target` and `holder` slots
 * with what that role needs. The `when (kind)` methods pick a branch from the tag. All other
 * methods cast `target` and `holder` to the types one particular constructor stored. The roles
 * include routing platform-view events between two controllers, RTSP track setup and resume,
 * turning outgoing payloads into one-way binder transactions, buffering event-channel events, and
 * loading extension extractors once. Other roles release a hotspot network binding and hand
 * typeface results to an executor.
 */
package app.localchat.net

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.util.Log
import android.util.Pair
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.J_2
import androidx.lifecycle.K_2
import app.gms.Availability
import apis.ApiFailure
import binders.BinderProxy
import app.connections.ConnectionsClient
import app.checks.Preconditions
import app.media.MultiCallback
import app.payload.Payload
import app.connections.RemoteOperation
import app.tasks.FailureListener
import app.tasks.SuccessListener
import app.tasks.TaskSource
import callbacks.TaggedCallback
import chunks.ChunkTracker
import clients.VisionApiClient
import closing.ClosingTask
import com.localchat.app.local_chat.MainActivity
import connection.ConnectionListenerStub
import connection.ConnectionsServiceProxy
import connection.EmptyOptional
import connection.LargeBytesHolder
import connection.OptionalValue
import connection.ParcelSupport
import connection.ParcelablePayload
import connection.PresentOptional
import connection.ResultListenerStub
import datasource.SourceInputStream
import extensions.ExtensionLoader
import extractor.ContainerExtractor
import extractor.DiscardingTrackSink
import extractor.ExtractorSink
import extractor.SeekIndex
import extractor.TrackSink
import extras.ModelExtras
import fontcallbacks.FontFailureTask
import fonts.CallbackExecutor
import fonts.FontResult
import futures.FutureResultCallback
import holders.Holder
import holders.ListenerHandle
import app.media.HotspotNetworkCallback
import ime.ImeCompat
import immutables.ArgChecks
import immutables.CapacityMath
import immutables.ImmutableLists
import input.InputConnectionHost
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.j_2
import io.flutter.plugin.platform.p_2
import io.flutter.plugin.platform.q_2
import io.flutter.view.l_2
import java.io.File
import java.io.IOException
import java.lang.reflect.Constructor
import java.util.Arrays
import java.util.Objects
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.locks.ReentrantLock
import manifest.FilterableManifest
import mlkit.VisionInit
import nearby.AsciiCase
import nearby.CameraLog
import app.nearby.CaptureModeFlags
import nearby.Checks
import nearby.CommonTask
import nearby.ModelStore
import app.nearby.NearbyChannelHandler
import nearby.PayloadCopyTask
import parcels.ParcelWriter
import parsing.ParseFailure
import payloads.DiscoveryOptions
import platformviews.CreationRequest
import platformviews.EventForwarder
import platformviews.PlatformViewHandler
import platformviews.ResizeRequest
import platformviews.TouchEvent
import remote.RemoteInvocation
import rtsp.MediaDescription
import rtsp.PeriodTask
import rtsp.RangeTiming
import rtsp.RtspHeaderSet
import rtsp.RtspPeriod
import rtsp.RtspPeriodState
import rtsp.RtspSession
import rtsp.RtspTrack
import rtsp.TrackLoader
import runners.DeferredTask
import source.SampleBuffer
import state.StateOwner
import state.StateProvider
import support.ClientTag
import support.VisionContext
import surface.OutputSpec
import surface.SurfaceOutputItem
import upstream.ManifestParser
import util.MediaLog
import util.MediaUtil

/**
 * Nothing checks `kind` before these unconditional casts. An instance built by one constructor
 * must only receive the calls meant for its role, or a ClassCastException follows.
 */
class TaggedDispatcher : FutureResultCallback, ManifestParser, ExtractorSink, RemoteInvocation, SuccessListener,
        FailureListener, StateProvider, EventChannel.StreamHandler, j_2, PlatformViewHandler {

    /**
     * Read by onSuccess, onCancel, onListen and accept to pick a branch. The constructors here
     * also set it to values such as 4, 5, 8, 15 to 19, 21, 23, 26 and 27.
     */
    @JvmField
    val kind: Int

    /**
     * Untyped slot whose meaning depends on the constructor, for example an endpoint id, a
     * ConnectivityManager, a pending-event list or an extension loader.
     */
    @JvmField
    var target: Any? = null

    /**
     * Second untyped slot, for example a Payload, an RtspSession, an AtomicBoolean or an event
     * sink, depending on the constructor.
     */
    @JvmField
    var holder: Any? = null

    /**
     * Base constructor that the other delegating constructors call first. It explicitly clears
     * `holder`, so a caller that needs one assigns it afterwards.
     */
    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
        holder = null
    }

    /**
     * The delegation runs first and leaves `holder` null, so this body's assignment is the value
     * that remains.
     */
    constructor(kind: Int, holder: Any?, target: Any?) : this(kind, target) { this.holder = holder }

    /**
     * The flag is ignored, and both slots stay null until some caller assigns them.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * The client argument is not stored. `target` receives the endpoint id, and onFailure later
     * casts `holder` to ConnectionsClient and `target` to the id string.
     */
    constructor(client: ConnectionsClient?, id: String?, holder: Any?, kind: Int) : this(kind, id) { this.holder = holder }

    constructor(target: Any?, holder: Any?, kind: Int, flag: Boolean) : this(kind, target) { this.holder = holder }

    /**
     * The nested kind-15 dispatcher goes through the kind-only constructor's default branch, so it
     * carries a fresh ReentrantLock and LinkedHashMap.
     */
    constructor(owner: StateOwner?) : this(16, owner) {
        holder = TaggedDispatcher(15)
    }

    /**
     * Kind 21 gets the pending-event list that onListen flushes. Kind 23 gets a main-looper
     * Handler. Every other kind, for example 15, gets a ReentrantLock in `target` and an empty
     * LinkedHashMap in `holder`.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            21 -> target = ArrayList<Any?>()
            23 -> holder = Handler(Looper.getMainLooper())
            else -> {
                target = ReentrantLock()
                holder = LinkedHashMap<Any?, Any?>()
            }
        }
    }

    /**
     * Kind 4 starts its AtomicLong counter at -1 and builds its API client from the given context.
     */
    constructor(context: Context?) {
        kind = 4
        holder = AtomicLong(-1L)
        val clientTag = ClientTag("mlkit:vision")
        val availability = Availability.INSTANCE
        val api = VisionApiClient.API
        target = VisionApiClient(context, null, api, clientTag, availability)
    }

    /**
     * Kind 19 backs createExtractor. The AtomicBoolean starts false and turns true once the
     * extension class is found to be missing.
     */
    constructor(loader: ExtensionLoader?) : this(19, loader) {
        holder = AtomicBoolean(false)
    }

    companion object {
        @JvmStatic
        fun manualJoinResult(message: String?): Map<*, *> {
            val entries = arrayOfNulls<kotlin.Pair<String, Any?>>(3)
            entries[0] = kotlin.Pair("joined", false)
            entries[1] = kotlin.Pair("requiresManualJoin", true)
            entries[2] = kotlin.Pair("message", message)
            return mapOf(*entries.requireNoNulls())
        }
    }

    /**
     * Logs at debug level only when `targets` is 2 and the error is a CancellationException. Any
     * other value or error type logs a warning that includes the targets converted by
     * captureModeToString.
     */
    override fun onSurfaceFailure(error: Throwable?) {
        val targets = (target as OutputSpec).targets
        if (targets == 2 && error is CancellationException) {
            CameraLog.debug("DualSurfaceProcessorNode", "Downstream VideoCapture failed to provide Surface.")
        } else {
            CameraLog.warn(
                    "DualSurfaceProcessorNode",
                    "Downstream node failed to provide Surface. Target: " + CaptureModeFlags.captureModeToString(targets),
                    error,
            )
        }
    }

    override fun onEvent(seekIndex: SeekIndex?) {
    }

    /**
     * Writes the flag into the nested object reached through target's `w.b`, so target must
     * already be set.
     */
    override fun setActive(active: Boolean) {
        ((target as q_2).w.b as q_2).r = active
    }

    /**
     * Kind 17 keeps the tracker in `holder` and leaves `target` null.
     */
    constructor(tracker: ChunkTracker?) : this(17, null) { holder = tracker }
    /**
     * Kind 5 serves prepareTracks and resumePlayback, both of which cast `holder` to RtspSession.
     * The handler comes from MediaUtil.createHandler(null).
     */
    constructor(session: RtspSession?) : this(5, null) {
        holder = session
        target = MediaUtil.createHandler(null)
    }
    /**
     * The store argument is not kept. Kind 18 holds the factory in `target` and the default extras
     * in `holder`.
     */
    constructor(store: ModelStore, factory: K_2?, defaultCreationExtras: ModelExtras) : this(18, factory) {
        holder = defaultCreationExtras
    }
    /**
     * The same bridge is assigned to both sides, target's `i.a` and holder's `h.a`, so both always
     * point to one object after this call.
     */
    override fun b(bridge: l_2?) {
        (target as q_2).i.a = bridge
        (holder as p_2).h.a = bridge
    }
    /**
     * VisionInit.initialize runs on every construction of this kind, not once per process.
     */
    constructor(context: VisionContext?) : this(8, context) {
        holder = NearbyChannelHandler()
        VisionInit.initialize()
    }
    /**
     * Routing rule shared by the view callbacks below: when the holder side's e(viewId) returns a
     * view, the holder side owns that id and receives the event through its `p`. Otherwise the
     * event goes to target's `w`.
     */
    override fun onPageChanged(viewId: Int, direction: Int) {
        val controller = holder as p_2
        if (controller.e(viewId) != null) {
            controller.p.onPageChanged(viewId, direction)
        } else {
            (target as q_2).w.onPageChanged(viewId, direction)
        }
    }
    /**
     * For a view owned by the holder side, the request is silently dropped and the callback is
     * never invoked.
     */
    override fun onRequestAccepted(request: ResizeRequest, callback: EventForwarder?) {
        val controller = holder as p_2
        if (controller.e(request.viewId) != null) {
            return
        }
        (target as q_2).w.onRequestAccepted(request, callback)
    }
    /**
     * Looks up the holder side twice on a hit and returns the second result. Only views unknown to
     * the holder side fall back to the target.
     */
    override fun e(viewId: Int): View? {
        val controller = holder as p_2
        if (controller.e(viewId) != null) {
            return controller.e(viewId)
        }
        return (target as q_2).e(viewId)
    }
    override fun onTouchEvent(touch: TouchEvent) {
        val controller = holder as p_2
        if (controller.e(touch.viewId) != null) {
            controller.p.onTouchEvent(touch)
        } else {
            (target as q_2).w.onTouchEvent(touch)
        }
    }
    /**
     * Unlike the view callbacks, this one does no ownership check and always asks the target side.
     */
    override fun getBytesLoaded(request: CreationRequest?): Long {
        return (target as q_2).w.getBytesLoaded(request)
    }
    @Throws(IOException::class)
    override fun loadMedia(uri: Uri?, stream: SourceInputStream?): Any? {
        val manifest = (target as ManifestParser).loadMedia(uri, stream) as FilterableManifest?
        val keys = holder as List<*>?
        if (keys != null && !keys.isEmpty()) {
            return manifest!!.copy(keys) as FilterableManifest?
        }
        return manifest
    }
    /**
     * Scroll progress for views owned by the holder side is dropped rather than forwarded.
     */
    override fun onScrollProgress(viewId: Int, top: Double, left: Double) {
        val controller = holder as p_2
        if (controller.e(viewId) != null) {
            return
        }
        (target as q_2).w.onScrollProgress(viewId, top, left)
    }
    /**
     * Returns false for any holder-owned view without asking the holder side.
     */
    override fun j(viewId: Int): Boolean {
        val controller = holder as p_2
        if (controller.e(viewId) != null) {
            return false
        }
        return (target as q_2).j(viewId)
    }
    override fun onViewDetached(viewId: Int) {
        val controller = holder as p_2
        if (controller.e(viewId) != null) {
            controller.p.onViewDetached(viewId)
        } else {
            (target as q_2).w.onViewDetached(viewId)
        }
    }
    /**
     * Kind 8 and kind 0 are special cases. Every other kind is treated as a discovery-start
     * success, with the client in `target` and the DiscoveryOptions in `holder`.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            // The stop-all call succeeded: the client's listener stubs report their endpoints as
            // ended and are let go.
            8 -> (target as ConnectionsClient).releaseListenerStubs()
            0 -> {
                val output = result as SurfaceOutputItem
                // `holder` wraps the processor, so the value is read at callback time rather than
                // when this dispatcher was built.
                val processor = (holder as Holder).value as SafeProcessor
                // If the processor was already released, nothing is scheduled and the output is
                // closed right here.
                if (processor.released.get()) {
                    output.close()
                } else {
                    val task = DeferredTask(24, processor, output)
                    // Hands executeSafely both the work, a DeferredTask over processor and output,
                    // and a ClosingTask for the same output.
                    processor.executeSafely(task, ClosingTask(14, output))
                }
            }
            else -> {
                val client = target as ConnectionsClient
                val options = holder as DiscoveryOptions
                // NFC handling runs only when the options asked for it. Otherwise the success
                // needs no further action.
                if (options.nfcRequested) {
                    val dispatcher = client.nfcDispatcher
                    if (dispatcher == null) {
                        Log.d(
                            "NearbyConnections", "Discovery started with NFC requested, but there is no NfcDispatcher available. Discovery will continue over other mediums instead. To use NFC discovery, pass in an Activity when calling Nearby.getConnectionsClient()."
                        )
                    } else {
                        // The discovering flag is set before start, so the dispatcher already sees
                        // it during startup.
                        dispatcher.discovering = true
                        Log.d("NearbyConnections", "NFC discovery started.")
                        dispatcher.start()
                    }
                }
            }
        }
    }
    /**
     * The target side is cleared before the holder side.
     */
    override fun l() {
        (target as q_2).l()
        (holder as p_2).l()
    }
    /**
     * Like getBytesLoaded, this skips the ownership lookup and always reaches the target side.
     */
    override fun onMediaLoaded(request: CreationRequest?) {
        (target as q_2).w.onMediaLoaded(request)
    }
    override fun onPlatformViewCreated(viewId: Int) {
        val controller = holder as p_2
        if (controller.e(viewId) != null) {
            controller.p.onPlatformViewCreated(viewId)
        } else {
            (target as q_2).w.onPlatformViewCreated(viewId)
        }
    }
    fun getViewModel(modelClass: Class<*>?, key: String): J_2 {
        throw NullPointerException()
    }

    /**
     * Synchronizing on the flag lets only one thread at a time load the constructor and update the
     * flag.
     */
    fun createExtractor(vararg args: Any?): ContainerExtractor? {
        val loadFailed = holder as AtomicBoolean
        val constructor: Constructor<*>? = synchronized(loadFailed) {
            // While the flag is false, loadConstructor runs again on every call, because the
            // constructor itself is not cached.
            if (!(holder as AtomicBoolean).get()) {
                try {
                    (target as ExtensionLoader).loadConstructor()
                } catch (e: ClassNotFoundException) {
                    // Remember that the extension class is missing.
                    (holder as AtomicBoolean).set(true)
                    null
                } catch (e: Exception) {
                    // Any other loading error is rethrown wrapped, and the flag stays false, so
                    // the next call tries again.
                    throw RuntimeException("Error instantiating extension", e)
                }
            } else {
                null
            }
        }
        // A missing extension class yields null here and on every later call.
        if (constructor == null) {
            return null
        }
        try {
            // The varargs are passed straight to the extension's constructor, and any failure
            // there becomes an IllegalStateException.
            return constructor.newInstance(*args) as ContainerExtractor?
        } catch (e: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", e)
        }
    }

    /**
     * Mirrors onListen: kind 21 keeps its sink in `holder`, while every other kind keeps it in
     * `target`, so the matching slot is cleared.
     */
    override fun onCancel(arguments: Any?) {
        when (kind) {
            21 -> holder = null
            else -> target = null
        }
    }
    /**
     * The flush is not handled on the calling thread. A PeriodTask with code 0 is posted to the
     * period's handler.
     */
    override fun onFlush() {
        val period = holder as RtspPeriod
        period.handler.post(PeriodTask(period, 0))
    }
    /**
     * An ApiFailure with status 8003 is ignored. Any other error, including null, clears the
     * client's pending request for the endpoint id held in `target`.
     */
    override fun onFailure(error: Exception?) {
        if (error is ApiFailure && error.status.code == 8003) {
            return
        }
        (holder as ConnectionsClient).clearPendingRequest(target as String?)
    }
    /**
     * `response` is another dispatcher whose `holder` is the parsed session description and whose
     * `target` is the header set copied into each track.
     */
    fun prepareTracks(response: TaggedDispatcher) {
        val session = holder as RtspSession
        var timing = RangeTiming.DEFAULT
        // Without a range attribute, RangeTiming.DEFAULT is used and no parsing happens.
        val range = (response.holder as SdpInfo).attributes.get("range") as String?
        if (range != null) {
            try {
                timing = RangeTiming.parse(range)
            } catch (e: ParseFailure) {
                // A malformed range stops setup before any track or loader is created.
                session.listener.onSessionError("SDP format error.", e)
                return
            }
        }
        val uri = session.uri
        val callbacks = session.listener
        // The tracks array starts with room for 4 and grows on demand. For a fifth supported
        // track, `needed` is 5 against a size of 4, and the array is copied only if
        // expandedCapacity returns more than 4.
        ArgChecks.checkNonNegative(4, "initialCapacity")
        var tracks = arrayOfNulls<Any>(4)
        var index = 0
        var trackCount = 0
        while (true) {
            val descriptions = (response.holder as SdpInfo).mediaDescriptions
            if (index >= descriptions.count) {
                break
            }
            val description = descriptions.get(index) as MediaDescription
            // Upper-casing makes the match case-insensitive. For example, "h264" becomes "H264"
            // and maps to 7.
            val encoding = AsciiCase.toUpperCase(description.rtpMap.encoding)
            // Index of the codec among the supported payload formats, -1 when unsupported.
            val codec = when (encoding) {
                "MPEG4-GENERIC" -> 0
                "L8" -> 1
                "AC3" -> 2
                "AMR" -> 3
                "L16" -> 4
                "VP8" -> 5
                "VP9" -> 6
                "H264" -> 7
                "H265" -> 8
                "OPUS" -> 9
                "PCMA" -> 10
                "PCMU" -> 11
                "MP4A-LATM" -> 12
                "AMR-WB" -> 13
                "MP4V-ES" -> 14
                "H263-1998" -> 15
                "H263-2000" -> 16
                else -> -1
            }
            // The index itself is only range-checked, so unsupported encodings, which map to -1,
            // are skipped silently and do not consume a slot.
            if (codec in 0..16) {
                val track = RtspTrack(response.target as RtspHeaderSet?, description, uri)
                val needed = trackCount + 1
                val capacity = CapacityMath.expandedCapacity(tracks.size, needed)
                if (capacity > tracks.size) {
                    tracks = Arrays.copyOf(tracks, capacity)
                }
                tracks[trackCount] = track
                trackCount = needed
            }
            index++
        }
        // Only the first `trackCount` entries become list items, so spare capacity at the end of
        // the array is ignored.
        val trackList = ImmutableLists.asList(trackCount, tracks)
        // If no description had a supported encoding, the session error is reported and no loaders
        // are started.
        if (trackList.isEmpty()) {
            callbacks.onSessionError("No playable track.", null)
            return
        }
        val stopMs = timing.stopMs
        val period = callbacks.period as RtspPeriod
        var i = 0
        while (i < trackList.count) {
            val track = trackList.get(i) as RtspTrack
            // Each loader gets its position in the filtered list and is registered in
            // period.loaders before loading starts.
            val loader = TrackLoader(period, track, i, period.channelFactory)
            period.loaders.add(loader)
            val loadable = loader.trackInfo.loadable
            val loaderCallback = period.loaderCallback
            loader.loader.startLoading(loadable, loaderCallback, 0)
            i++
        }
        val state = period.periodListener.state as RtspPeriodState
        // The duration spans from startMs to stopMs, converted by msToUs after the subtraction.
        state.durationUs = MediaUtil.msToUs(stopMs - timing.startMs)
        // A stopMs equal to this sentinel marks the period as live and not seekable. Any other
        // stop value makes it seekable and not live.
        state.seekable = !(stopMs == -9223372036854775807L)
        state.live = stopMs == -9223372036854775807L
        state.placeholder = false
        state.refreshTimeline()
        // Set only after the timeline refresh, so it never reads true while the period state is
        // still the placeholder.
        session.timelineReady = true
    }
    fun resumePlayback() {
        val session = holder as RtspSession
        // Resuming requires playbackState 2 and fails the state check in any other state. It then
        // switches to state 1.
        Checks.checkState(session.playbackState == 2)
        session.playbackState = 1
        session.paused = false
        val pendingSeekUs = session.pendingSeekUs
        // A pending seek that differs from the sentinel restarts playback at that position,
        // converted from microseconds to milliseconds.
        if (pendingSeekUs != -9223372036854775807L) {
            session.startPlayback(MediaUtil.usToMs(pendingSeekUs))
        }
    }

    /**
     * Kind 21 first replays every buffered event into the new sink, then keeps the sink in
     * `holder`. Other kinds just store the sink in `target`.
     */
    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        when (kind) {
            21 -> {
                val pending = target as ArrayList<*>
                // The size is read once before the loop, and the sink's non-null cast fails if it
                // is null while events are pending.
                val size = pending.size
                var index = 0
                while (index < size) {
                    val item = pending[index]
                    index++
                    val event = item as Map<*, *>?
                    (events as EventChannel.EventSink).success(event)
                }
                // The buffer is emptied before the sink is stored, so no event is delivered twice.
                pending.clear()
                holder = events as EventChannel.EventSink?
            }
            else -> target = events as EventChannel.EventSink?
        }
    }
    /**
     * Kind 26 keeps the ConnectivityManager in `target` and registers a MultiCallback with code 0
     * over this object on the named method channel. `holder` later carries the
     * HotspotNetworkCallback.
     */
    constructor(context: MainActivity, messenger: BinaryMessenger) : this(26, null) {
        val systemService = context.applicationContext.getSystemService("connectivity")
        target = systemService as ConnectivityManager
        MethodChannel(messenger, "local_chat/wifi_hotspot_join").setMethodCallHandler(MultiCallback(0, this))
    }
    /**
     * Unregisters the stored network callback if there is one, ignoring any error, then always
     * clears `holder` and unbinds the process from any network. A second call therefore only
     * repeats the unbind.
     */
    fun releaseNetwork() {
        val connectivityManager = target as ConnectivityManager
        val callback = holder as HotspotNetworkCallback?
        if (callback != null) {
            try {
                connectivityManager.unregisterNetworkCallback(callback)
            } catch (e: Throwable) {
                // Ignore failures while unregistering.
            }
        }
        holder = null
        connectivityManager.bindProcessToNetwork(null)
    }

    /**
     * Kind 27 registers itself as the input host's listener, keeping the view in `holder` and the
     * input method manager in `target`.
     */
    constructor(view: View?, inputMethodManager: InputMethodManager?, host: InputConnectionHost) : this(27, null) {
        if (Build.VERSION.SDK_INT >= 33) {
            ImeCompat.prepareView(view)
        }
        holder = view
        target = inputMethodManager
        host.listener = this
    }
    /**
     * Kind 7 delegates to the stored operation. Kind 9 sends a listener-registering transaction
     * with code 2006. Every other kind sends the payload in `holder` to the endpoint id in
     * `target` with code 2008.
     */
    override fun accept(first: Any?, second: Any?) {
        when (kind) {
            // Disconnect and stop-all: the endpoint operation writes its own call.
            7 -> (target as RemoteOperation).send(first as ConnectionsClient, second as TaskSource?)
            9 -> {
                val client = first as ConnectionsClient
                val taskSource = second as TaskSource?
                val callback = TaggedCallback(6, taskSource)
                val endpointId = target as String?
                val payloadListener = holder as ListenerHandle?
                val context = client.context
                val tracker = client.streamTracker
                val listenerStub = ConnectionListenerStub(context, payloadListener, tracker)
                // The listener stub is recorded on the client before the transaction goes out.
                // These stubs are what onSuccess kind 8 later releases.
                client.listenerStubs.add(listenerStub)
                val service: BinderProxy = client.getService() as ConnectionsServiceProxy
                val resultStub = ResultListenerStub(callback)
                val parcel = service.obtainData()
                val classTag = ParcelSupport.INIT
                // Layout: a leading int 1, then an object holding the result stub as field 1, the
                // endpoint id as field 3, the listener stub as field 5, and a 4-byte field 6 with
                // value 0.
                parcel.writeInt(1)
                val header = ParcelWriter.beginObject(parcel, 20293)
                ParcelWriter.writeBinder(parcel, 1, resultStub)
                ParcelWriter.writeString(parcel, 3, endpointId)
                ParcelWriter.writeBinder(parcel, 5, listenerStub)
                ParcelWriter.writeHeader(parcel, 6, 4)
                parcel.writeInt(0)
                ParcelWriter.finishObject(parcel, header)
                service.transactOneway(parcel, 2006)
            }
            else -> {
                val client = first as ConnectionsClient
                val taskSource = second as TaskSource?
                val callback = TaggedCallback(6, taskSource)
                // The payload is always addressed to exactly one endpoint, wrapped as a
                // one-element array.
                val endpointIds = arrayOf(target as String?)
                val payload = holder as Payload
                val pair: Pair<*, *>
                try {
                    val type = payload.type
                    when (type) {
                        1 -> {
                            val bytesPayload = ParcelablePayload()
                            bytesPayload.fileSize = -1L
                            bytesPayload.offset = 0L
                            bytesPayload.sensitive = false
                            bytesPayload.parentId = 0L
                            bytesPayload.id = payload.id
                            bytesPayload.type = type
                            val bytes = payload.bytes
                            // Byte arrays larger than 32768 keep the full array in a
                            // LargeBytesHolder and only an inline prefix. For example, 40000 bytes
                            // keep all 40000 aside with the first 32768 inline, while exactly
                            // 32768 bytes stay fully inline.
                            if (bytes != null && bytes.size > 32768) {
                                val largeBytes = LargeBytesHolder()
                                largeBytes.bytes = bytes
                                bytesPayload.largeBytes = largeBytes
                                bytesPayload.bytes = Arrays.copyOf(bytes, 32768)
                            } else {
                                bytesPayload.bytes = bytes
                            }
                            pair = Pair.create(bytesPayload, EmptyOptional.INSTANCE)
                        }
                        2 -> {
                            val file = payload.file
                            // This throws NullPointerException, not IOException, so the outer
                            // catch does not turn it into a failed task.
                            if (file == null) {
                                throw NullPointerException("File cannot be null for Payload.Type.FILE")
                            }
                            val javaFile = file.javaFile as File?
                            val filePath = if (javaFile == null) null else javaFile.absolutePath
                            val uri = file.uri as Uri?
                            val filePayload = ParcelablePayload()
                            filePayload.id = payload.id
                            filePayload.type = payload.type
                            filePayload.fileDescriptor = file.descriptor as ParcelFileDescriptor?
                            filePayload.uri = uri
                            filePayload.filePath = filePath
                            filePayload.fileSize = file.size
                            filePayload.offset = 0L
                            filePayload.sensitive = false
                            filePayload.parentId = payload.parentId
                            filePayload.parentFolder = payload.parentFolder
                            filePayload.fileName = payload.fileName
                            pair = Pair.create(filePayload, EmptyOptional.INSTANCE)
                        }
                        3 -> {
                            // Two pipes are created: the read ends ([0]) travel in the payload,
                            // and the write ends ([1]) stay here for the local copy task.
                            val dataPipe: Array<ParcelFileDescriptor>
                            val statusPipe: Array<ParcelFileDescriptor>
                            try {
                                dataPipe = ParcelFileDescriptor.createPipe()
                                statusPipe = ParcelFileDescriptor.createPipe()
                            } catch (e: IOException) {
                                Log.e(
                                        "NearbyConnections",
                                        String.format(
                                                "Unable to create PFD pipe for streaming payload %d from client to service.",
                                                payload.id),
                                        e,
                                )
                                // Rethrown so that the outer IOException handler fails the task
                                // instead of sending anything.
                                throw e
                            }
                            val streamPayload = ParcelablePayload()
                            streamPayload.fileSize = -1L
                            streamPayload.offset = 0L
                            streamPayload.sensitive = false
                            streamPayload.parentId = 0L
                            streamPayload.id = payload.id
                            streamPayload.type = payload.type
                            streamPayload.fileDescriptor = dataPipe[0]
                            streamPayload.statusFileDescriptor = statusPipe[0]
                            streamPayload.offset = 0L
                            streamPayload.parentId = payload.parentId
                            val pipeEnds = Pair.create(dataPipe[1], statusPipe[1])
                            // Only stream payloads carry a present second value, the pair of write
                            // ends. Bytes and file payloads use EmptyOptional.
                            pair = Pair.create(streamPayload, PresentOptional(Objects.requireNonNull(pipeEnds)))
                        }
                        else -> {
                            val message = String.format(
                                    "Outgoing Payload %d has unknown type %d",
                                    payload.id,
                                    payload.type)
                            val illegalArgumentException = IllegalArgumentException(message)
                            Log.wtf("NearbyConnections", "Unknown payload type!", illegalArgumentException)
                            // This exception is not an IOException, so it escapes accept instead
                            // of failing the task source.
                            throw illegalArgumentException
                        }
                    }
                } catch (e: IOException) {
                    // On IOException no transaction is sent. The task source fails with status
                    // 8013 and the method returns.
                    Log.w("NearbyConnectionsClient", "Failed to create a Parcelable Payload.", e)
                    (callback.source as TaskSource?)!!.setException(ApiFailure(ConnectionsClient.statusOf(8013)))
                    return
                }
                val service: BinderProxy = client.getService() as ConnectionsServiceProxy
                val resultStub = ResultListenerStub(callback)
                val parcelablePayload = pair.first as ParcelablePayload
                val parcel = service.obtainData()
                val classTag = ParcelSupport.INIT
                // Layout: a leading int 1, then the result stub as field 1, the endpoint array as
                // field 2, the payload as field 3, and two 4-byte fields 4 and 5 that are both 0.
                parcel.writeInt(1)
                val header = ParcelWriter.beginObject(parcel, 20293)
                ParcelWriter.writeBinder(parcel, 1, resultStub)
                ParcelWriter.writeStringArray(parcel, 2, endpointIds)
                ParcelWriter.writeParcelable(parcel, 3, parcelablePayload, 0)
                ParcelWriter.writeHeader(parcel, 4, 4)
                parcel.writeInt(0)
                ParcelWriter.writeHeader(parcel, 5, 4)
                parcel.writeInt(0)
                ParcelWriter.finishObject(parcel, header)
                service.transactOneway(parcel, 2008)
                // Only stream payloads reach this block. Their copying starts after the
                // transaction has been sent, and only when the client has a stream tracker.
                if ((pair.second as OptionalValue).isPresent()) {
                    val pipeEnds = (pair.second as OptionalValue).get()
                    val tracker = client.streamTracker
                    if (tracker != null) {
                        val stream = payload.stream
                        Preconditions.checkNotNull(stream)
                        // The stream's `holder` caches the input wrapper around the descriptor in
                        // its `target`, so the wrapper is created at most once per stream.
                        if ((stream.holder as ParcelFileDescriptor.AutoCloseInputStream?) == null) {
                            val descriptor = stream.target as ParcelFileDescriptor?
                            Preconditions.checkNotNull(descriptor)
                            stream.holder = ParcelFileDescriptor.AutoCloseInputStream(descriptor)
                        }
                        val input = stream.holder as ParcelFileDescriptor.AutoCloseInputStream?
                        val ends = pipeEnds as Pair<*, *>
                        val output = ParcelFileDescriptor.AutoCloseOutputStream(ends.first as ParcelFileDescriptor?)
                        val statusOutput = ParcelFileDescriptor.AutoCloseOutputStream(ends.second as ParcelFileDescriptor?)
                        val streamPayload = pair.first as ParcelablePayload
                        val payloadId = payload.id
                        // All three maps are filled under the payload id, and the copy task is
                        // submitted, while this thread holds the tracker's monitor.
                        synchronized(tracker) {
                            tracker.inputStreams.put(payloadId, input)
                            tracker.outputStreams.put(payloadId, output)
                            tracker.payloads.put(payloadId, streamPayload)
                            val copyTask = PayloadCopyTask(tracker, input, output, payloadId, statusOutput)
                            tracker.executor.execute(copyTask)
                        }
                    }
                }
            }
        }
    }
    /**
     * Searches `target` for the first matching track type and returns the `holder` entry at the
     * same index. For example, with types [1, 2] a request for type 2 returns holder[1], and an
     * unmatched type gets a fresh discarding sink.
     */
    fun getTrackOutput(trackType: Int): TrackSink? {
        var i = 0
        while (true) {
            val trackTypes = target as IntArray
            if (i >= trackTypes.size) {
                break
            }
            if (trackType == trackTypes[i]) {
                @Suppress("UNCHECKED_CAST")
                return (holder as Array<SampleBuffer?>)[i]
            }
            i++
        }
        MediaLog.warn("BaseMediaChunkOutput", "Unmatched track of type: $trackType")
        return DiscardingTrackSink()
    }
    /**
     * Returns the single stored buffer whatever the id or type.
     */
    override fun trackOutputFor(id: Int, type: Int): TrackSink? {
        return target as SampleBuffer?
    }
    /**
     * Status 0 hands the typeface to the callback through a CommonTask with code 5. Any other
     * status goes to FontFailureTask, and both run on the executor in `holder`.
     */
    fun onTypefaceRetrieved(result: FontResult) {
        val executor = holder as CallbackExecutor
        val callback = target as TaggedCallback
        val status = result.status
        if (status == 0) {
            val typeface = result.typeface
            executor.execute(CommonTask(5, callback, typeface))
            return
        }
        executor.execute(FontFailureTask(callback, status))
    }

}
