/*
 * Bridges a Flutter method channel and event channel to the Huawei Nearby discovery and transfer
 * engines. onMethodCall validates arguments and checks availability through ensureAvailable, which
 * runs diagnoseAvailability. It then hands discovery, advertising and connection work to the
 * permission helper, while byte and file sends go straight to the transfer engine and reply
 * through task listeners. File payloads waiting in pendingPayloads are taken out by
 * onFilePayloadTransferred, copied into the cache and reported as events through sendEvent on the
 * UI thread. Both engines are created lazily on first use, and stopAll clears the shared payload
 * bookkeeping.
 */
package app.media;

import app.channel.TaskOutcomeReplier;
import app.permissions.NearbyPermissionHelper;
import app.ui.MainThreadTask;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import tasks.Task;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.nearby.discovery.DiscoveryEngine;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.TransferEngine;
import com.localchat.app.local_chat.MainActivity;
import kotlin.text.StringsKt;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class NearbyManager implements EventChannel.StreamHandler, MethodChannel.MethodCallHandler {
  public final Activity activity;
  public final NearbyPermissionHelper permissionRequester;
  /**
   * Set by onListen and cleared by onCancel, so it is non-null only while Flutter is listening on
   * the event channel.
   */
  public EventChannel.EventSink eventSink;
  /**
   * Name used for advertising; startAdvertising replaces it with the caller's localName, falling
   * back to this same default when that argument is missing or blank.
   */
  public String localName = "LocalChat";

  /**
   * Maps a payload id to the sending endpoint and its Data; onFilePayloadTransferred removes the
   * entry before doing anything else, so an inserted entry is processed at most once.
   */
  public final LinkedHashMap<Long, Pair<String, Data>> pendingPayloads =
      new LinkedHashMap<>();
  public final LinkedHashSet<Long> pendingFileIds = new LinkedHashSet<>();
  /**
   * Ids already reported by onFilePayloadTransferred; a second completion for the same id returns
   * early without another event, until stopAll clears the set.
   */
  public final LinkedHashSet<Long> completedPayloadIds = new LinkedHashSet<>();

  /**
   * Each holder builds its engine from the application context on the first getValue, so
   * constructing the manager does not touch HMS; the first call that needs an engine does.
   */
  public final Lazy discoveryEngineHolder;

  public final Lazy transferEngineHolder;

  public final PeerScanCallback discoveryCallback = new PeerScanCallback(this);
  public final ConnectionCallback connectionCallback = new ConnectionCallback(this);
  public final TransferCallback transferCallback = new TransferCallback(this);

  public NearbyManager(MainActivity activity, BinaryMessenger messenger) {
    this.activity = activity;
    this.discoveryEngineHolder =
      LazyKt.lazy(() ->
          com.huawei.hms.nearby.Nearby.getDiscoveryEngine(this.activity.getApplicationContext()));
    this.transferEngineHolder =
      LazyKt.lazy(() ->
          com.huawei.hms.nearby.Nearby.getTransferEngine(this.activity.getApplicationContext()));
    // The helper receives the activity, a request code, a provider tag and an explanatory message;
    // diagnoseAvailability also reads its missingPermissions.
    this.permissionRequester = new NearbyPermissionHelper(
        activity,
        43022,
        "huawei_nearby",
        "Nearby device permissions are required for Huawei Nearby."
    );
    MethodChannel methodChannel = new MethodChannel(messenger, "localchat/offline_peer/huawei_nearby");
    EventChannel eventChannel = new EventChannel(messenger, "localchat/offline_peer/huawei_nearby/events");
    // Handlers are registered last, after every field is assigned, so a call arriving from Flutter
    // sees a fully built manager.
    methodChannel.setMethodCallHandler(this);
    eventChannel.setStreamHandler(this);
  }

  @Override
  public void onListen(Object arguments, EventChannel.EventSink events) {
    this.eventSink = events;
  }

  @Override
  public void onCancel(Object arguments) {
    this.eventSink = null;
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    Object args = call.arguments;
    String method = call.method;
    if (method != null) {
      // Dispatches on the hash of the method name and confirms each case with equals; a hash match
      // with a different name breaks out and, like an unknown or null method, ends in
      // notImplemented.
      switch (method.hashCode()) {
        case -1382803614:
          if (method.equals("availabilityDiagnostic")) {
            Map diagnostic = this.diagnoseAvailability();
            result.success(diagnostic);
            return;
          }
          break;
        case -930781690:
          if (method.equals("acceptConnection")) {
            String endpointId = getStringArgument(call, "endpointId");
            if (endpointId == null) {
              result.error("huawei_nearby_bad_args", "endpointId is required.", null);
              return;
            }

            if (!ensureAvailable(result)) {
              return;
            }

            Map argumentMap = args instanceof Map ?
              (Map) args : null;
            // accepted defaults to false when the argument map is absent, the key is missing or
            // the value is not a Boolean; for example {endpointId: "A"} passes false to
            // ConnectionResponder.
            Object acceptedValue = argumentMap != null ? argumentMap.get("accepted") : null;
            Boolean acceptedFlag = acceptedValue instanceof Boolean ?
              (Boolean) acceptedValue : null;
            boolean accepted = acceptedFlag != null ? acceptedFlag.booleanValue() : false;
            // Argument and availability errors are answered before any permission request; the
            // response work is deferred to ConnectionResponder through the permission helper, and
            // both are given result.
            permissionRequester.request(result, new ConnectionResponder(accepted, this, endpointId, result, 1));
            return;
          }
          break;
        case -475549842:
          if (method.equals("startDiscovery")) {
            Map argumentMap = args instanceof Map ?
              (Map) args : null;
            Object serviceIdValue = argumentMap != null ? argumentMap.get("serviceId") : null;
            String serviceId = serviceIdValue instanceof String ?
              (String) serviceIdValue : null;
            // Blank ids count as missing, so a serviceId of "  " is rejected the same way as null.
            if (serviceId == null || StringsKt.isBlank(serviceId)) {
              result.error("huawei_nearby_bad_args", "serviceId is required.", null);
              return;
            }

            if (!ensureAvailable(result)) {
              return;
            }

            // Discovery, advertising and connection requests all go through the same permission
            // helper; only the NearbyTask integer and the string passed differ.
            permissionRequester.request(result, new NearbyTask(this, serviceId, result, 1));
            return;
          }
          break;
        case 3540994:
          if (method.equals("stop")) {
            // stopAll catches engine errors, so stop answers success even when the engines failed
            // to stop.
            stopAll();
            result.success(null);
            return;
          }
          break;
        case 95683:
          if (method.equals("sendBytes")) {
            String endpointId = getStringArgument(call, "endpointId");
            Map argumentMap = args instanceof Map ?
              (Map) args : null;
            Object payloadValue = argumentMap != null ? argumentMap.get("payload") : null;
            // The payload must arrive as byte[], which is how Flutter's standard codec delivers a
            // Uint8List; any other type falls through to the bad_args error.
            byte[] bytes = payloadValue instanceof byte[] ?
              (byte[]) payloadValue : null;
            if (endpointId != null && bytes != null) {
              Data payload = Data.fromBytes(bytes);

              // sendBytes runs neither ensureAvailable nor the permission helper; a throw while
              // creating the engine or starting the send is answered as send_failed, and later
              // failures reach TaskOutcomeReplier.
              try {
                TransferEngine engine = (TransferEngine) transferEngineHolder.getValue();
                Task task = engine.sendData(endpointId, payload);
                // The success listener gets result and this payload and the failure listener gets
                // result, so the reply is sent later from the task rather than here.
                task.addOnSuccessListener(new DataIdReplier(result, payload, 0));
                task.addOnFailureListener(new TaskOutcomeReplier(result, 15));
                return;
              } catch (Throwable e) {
                result.error("huawei_nearby_send_failed", e.getMessage(), null);
                return;
              }
            }

            result.error("huawei_nearby_bad_args", "endpointId and payload are required.", null);
            return;
          }
          break;
        case 444517567:
          if (method.equals("isAvailable")) {
            Map diagnostic = this.diagnoseAvailability();
            // Only an exact Boolean.TRUE counts, so a missing or non-Boolean available entry
            // reports false.
            boolean available = Objects.equals(diagnostic.get("available"), Boolean.TRUE);
            result.success(available);
            return;
          }
          break;
        case 488548045:
          if (method.equals("requestConnection")) {
            String endpointId = getStringArgument(call, "endpointId");
            if (endpointId == null) {
              result.error("huawei_nearby_bad_args", "endpointId is required.", null);
              return;
            }

            if (!ensureAvailable(result)) {
              return;
            }

            // Here the endpoint id, not a service id, is the string handed to NearbyTask.
            permissionRequester.request(result, new NearbyTask(this, endpointId, result, 0));
            return;
          }
          break;
        case 530405532:
          if (method.equals("disconnect")) {
            String endpointId = getStringArgument(call, "endpointId");
            if (endpointId == null) {
              result.error("huawei_nearby_bad_args", "endpointId is required.", null);
              return;
            }

            if (!ensureAvailable(result)) {
              return;
            }

            // Any throw from creating the engine or disconnecting is answered as disconnect_failed
            // instead of escaping to the channel.
            try {
              getDiscoveryEngine().disconnect(endpointId);
              result.success(null);
            } catch (Throwable e) {
              result.error("huawei_nearby_disconnect_failed", e.getMessage(), null);
            }
            return;
          }
          break;
        case 1013811554:
          if (method.equals("startAdvertising")) {
            Map argumentMap = args instanceof Map ?
              (Map) args : null;
            Object serviceIdValue = argumentMap != null ? argumentMap.get("serviceId") : null;
            String serviceId = serviceIdValue instanceof String ?
              (String) serviceIdValue : null;
            Object localNameValue = argumentMap != null ? argumentMap.get("localName") : null;
            String requestedName = localNameValue instanceof String ?
              (String) localNameValue : null;
            // Missing, non-string or blank names all become LocalChat; for example "  " yields
            // LocalChat while "Phone" is kept unchanged.
            if (requestedName != null) {
              String nonBlankName = StringsKt.isBlank(requestedName) ? null : requestedName;
              if (nonBlankName == null) {
                nonBlankName = "LocalChat";
              }

              requestedName = nonBlankName;
            } else {
              requestedName = "LocalChat";
            }

            localName = requestedName;
            if (serviceId == null || StringsKt.isBlank(serviceId)) {
              result.error("huawei_nearby_bad_args", "serviceId is required.", null);
              return;
            }

            if (!ensureAvailable(result)) {
              return;
            }

            permissionRequester.request(result, new NearbyTask(this, serviceId, result, 2));
            return;
          }
          break;
        case 1247032612:
          if (method.equals("sendFile")) {
            String endpointId = getStringArgument(call, "endpointId");
            String path = getStringArgument(call, "path");
            if (endpointId != null && path != null) {
              File file = new File(path);
              // A missing file is reported with the path as error details, before any payload is
              // built.
              if (!file.exists()) {
                result.error("huawei_nearby_missing_file", "File does not exist.", path);
                return;
              }

              try {
                // Any throw from Data.fromFile, engine creation or starting the send is answered
                // as file_payload_failed.
                Data payload = Data.fromFile(file);
                TransferEngine engine = (TransferEngine) transferEngineHolder.getValue();
                Task task = engine.sendData(endpointId, payload);
                task.addOnSuccessListener(new DataIdReplier(result, payload, 1));
                task.addOnFailureListener(new TaskOutcomeReplier(result, 16));
                return;
              } catch (Throwable e) {
                result.error("huawei_nearby_file_payload_failed", e.getMessage(), null);
                return;
              }
            }

            result.error("huawei_nearby_bad_args", "endpointId and path are required.", null);
            return;
          }
      }
    }

    result.notImplemented();
  }

  // Copies a finished file payload into the cache and reports it once per payload id.
  public static final void onFilePayloadTransferred(NearbyManager manager, long payloadId) {
    // Removing first means a repeat call for an id that is no longer pending does nothing; for
    // example a second completion for id 7 after it was handled finds no entry and returns.
    Pair entry = manager.pendingPayloads.remove(payloadId);
    if (entry != null) {
      String endpointId = (String) entry.getFirst();
      Data payload = (Data) entry.getSecond();
      // Catches an id that was added to pendingPayloads again after being reported: add returns
      // false for a known id and the method returns with no event, with the pending entry already
      // removed.
      if (!manager.completedPayloadIds.add(payloadId)) {
        return;
      }

      // The id leaves pendingFileIds before the copy, so it is gone whether the copy succeeds,
      // throws or yields no file.
      manager.pendingFileIds.remove(payloadId);

      // After the duplicate check, exactly one event is sent: an error when the copy throws, an
      // error when no file is available, or a file event with the cached path.
      File file;
      try {
        file = manager.copyPayloadToCache(payload);
      } catch (Throwable e) {
        manager.sendEvent(MapsKt.mapOf(new Pair[]{new Pair("type", "error"), new Pair("endpointId", endpointId), new Pair("code", "huawei_nearby_file_copy_failed"), new Pair("message", e.getMessage())}));
        return;
      }

      if (file == null) {
        manager.sendEvent(MapsKt.mapOf(new Pair[]{new Pair("type", "error"), new Pair("endpointId", endpointId), new Pair("code", "huawei_nearby_file_missing"), new Pair("message", "Huawei Nearby file payload is unavailable.")}));
        return;
      }

      // payloadId goes out as its decimal string, so 7 becomes "7"; path and fileName describe the
      // cached copy, not the received file.
      manager.sendEvent(MapsKt.mapOf(new Pair[]{new Pair("type", "file"), new Pair("endpointId", endpointId), new Pair("payloadId", String.valueOf(payload.getId())), new Pair("path", file.getAbsolutePath()), new Pair("fileName", file.getName())}));
    }

  }

  // Returns the named argument when it is a non-blank string.
  public static String getStringArgument(MethodCall call, String key) {
    Object arguments = call.arguments;
    Map argumentMap = arguments instanceof Map ?
      (Map) arguments : null;
    Object value = argumentMap != null ? argumentMap.get(key) : null;
    String text = value instanceof String ?
      (String) value : null;
    // Whitespace-only strings count as absent, so callers need only one null check.
    if (text != null && !StringsKt.isBlank(text)) {
      return text;
    } else {
      return null;
    }
  }

  // Checks HMS Core availability and whether AGC app id metadata is configured.
  public final Map diagnoseAvailability() {
    // The manifest scan and the resource scan both fill sources and appIds; the outcome checks
    // missing app ids before HMS status, so a device lacking both reports agconnect_missing.
    HuaweiApiAvailability availability = HuaweiApiAvailability.getInstance();
    Context context = this.activity;
    int hmsStatus = availability.isHuaweiMobileServicesAvailable(context);
    List metadataKeys = CollectionsKt.listOf(new String[]{"com.huawei.hms.client.appid", "com.huawei.hms.client.cpid",
        "com.huawei.hms.client.service.name:nearby"});
    List resourceKeys = CollectionsKt.listOf(new String[]{"agc_app_id", "hms_app_id", "app_id", "client_app_id", "cp_id"});
    ArrayList<String> sources = new ArrayList<>();
    ArrayList<String> appIds = new ArrayList<>();
    boolean nearbyMarkerPresent = false;
    String parseError;
    try {
      ApplicationInfo applicationInfo =
          context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      BaseBundle metaData = applicationInfo.metaData;
      Iterator iterator = metadataKeys.iterator();
      while (iterator.hasNext()) {
        String key = (String) iterator.next();
        Object raw;
        String text;
        String value;
        // Each metadata value is converted to a string and trimmed; a null bundle, an absent key
        // or a blank value is skipped.
        if (metaData != null && (raw = metaData.get(key)) != null && (text = raw.toString()) != null) {
          value = StringsKt.trim(text).toString();
        } else {
          value = null;
        }
        if (value != null && value.length() != 0) {
          sources.add("manifest:" + key);
          // Only the appid and cpid keys add app ids. The key match for nearby is case-sensitive
          // and the value match ignores case, so a value "NearbyService" under any checked key
          // sets the marker.
          if (StringsKt.contains(key, "appid", false) || StringsKt.contains(key, "cpid", false)) {
            appIds.add(value);
          }
          if (StringsKt.contains(key, "nearby", false) || StringsKt.contains(value, "nearby", true)) {
            nearbyMarkerPresent = true;
          }
        }
      }
      // parseError reflects only the manifest scan; resource lookups below fail silently to null.
      parseError = null;
    } catch (Throwable e) {
      // Falls back to the exception class name when there is no message, so a caught failure
      // yields a non-null parseError.
      parseError = e.getMessage();
      if (parseError == null) {
        parseError = e.getClass().getSimpleName();
      }
    }

    for (String key : (List<String>) resourceKeys) {
      // getIdentifier returns 0 when no string resource has this name, which skips the key.
      int identifier = context.getResources().getIdentifier(key, "string", context.getPackageName());
      String value;
      if (identifier != 0) {
        try {
          value = StringsKt.trim(context.getString(identifier)).toString();
          if (value.length() <= 0) {
            value = null;
          }
        } catch (Throwable e) {
          value = null;
        }
      } else {
        value = null;
      }
      // Every found resource string counts as an app id; a non-blank agc_app_id adds the source
      // "string:agc_app_id".
      if (value != null && value.length() != 0) {
        sources.add("string:" + key);
        appIds.add(value);
      }
    }

    boolean appIdMissing = appIds.isEmpty();
    Map agcDetails = MapsKt.mapOf(new Pair[]{
        new Pair("agcAppIdPresent", !appIds.isEmpty()),
        new Pair("agcNearbyServiceMarkerPresent", nearbyMarkerPresent),
        new Pair("agcSources", sources),
        new Pair("agcCheckedMetadataKeys", metadataKeys),
        new Pair("agcCheckedResourceKeys", resourceKeys),
        new Pair("agcParseError", parseError)});
    Map baseDetails = MapsKt.mapOf(new Pair[]{
        new Pair("provider", "huawei_nearby"),
        new Pair("androidSdk", Build.VERSION.SDK_INT),
        new Pair("missingPermissions", permissionRequester.missingPermissions())});
    // LinkedHashMap keeps insertion order, so details list the base fields, then the AGC fields,
    // then hmsStatus.
    AbstractMap details = new LinkedHashMap<>(baseDetails);
    details.putAll(agcDetails);

    // Missing app ids take precedence over the HMS status: status 1 with no app ids still reports
    // agconnect_missing, and hmsStatus stays in details.
    if (appIdMissing) {
      Map statusEntry = MapsKt.mapOf(new Pair("hmsStatus", hmsStatus));
      AbstractMap detailsWithStatus = new LinkedHashMap<>(details);
      detailsWithStatus.putAll(statusEntry);
      return MapsKt.mapOf(new Pair[]{
          new Pair("available", Boolean.FALSE),
          new Pair("reasonCode", "agconnect_missing"),
          new Pair("message",
              "Huawei AGC app id metadata is missing. Add android/app/agconnect-services.json and enable Nearby Service in AppGallery Connect."),
          new Pair("details", detailsWithStatus)});
    }

    // Any nonzero status is treated as unavailable and echoed in the message; status 2 gives
    // "Huawei Mobile Services unavailable (status=2).".
    if (hmsStatus != 0) {
      String message = "Huawei Mobile Services unavailable (status=" + hmsStatus + ").";
      Map statusEntry = MapsKt.mapOf(new Pair("hmsStatus", hmsStatus));
      AbstractMap detailsWithStatus = new LinkedHashMap<>(details);
      detailsWithStatus.putAll(statusEntry);
      return MapsKt.mapOf(new Pair[]{
          new Pair("available", Boolean.FALSE),
          new Pair("reasonCode", "hms_unavailable"),
          new Pair("message", message),
          new Pair("details", detailsWithStatus)});
    }

    // Reached only with at least one app id and an HMS status of 0.
    Map statusEntry = MapsKt.mapOf(new Pair("hmsStatus", hmsStatus));
    AbstractMap detailsWithStatus = new LinkedHashMap<>(details);
    detailsWithStatus.putAll(statusEntry);
    return MapsKt.mapOf(new Pair[]{
        new Pair("available", Boolean.TRUE),
        new Pair("reasonCode", "available"),
        new Pair("message", "HMS Core and AGC app id metadata are available."),
        new Pair("details", detailsWithStatus)});
  }

  // Copies a received file payload into the app cache; returns null when the payload has no file.
  public final File copyPayloadToCache(Data data) throws IOException {
    Data.File filePayload = data.asFile();
    if (filePayload != null) {
      File source = filePayload.asJavaFile();
      String name;
      if (source == null || (name = source.getName()) == null) {
        name = "payload.bin";
      }
      File directory = new File(activity.getCacheDir(), "huawei-nearby-payloads");
      // The mkdirs result is ignored; if the directory cannot be made, opening the output stream
      // throws and onFilePayloadTransferred reports file_copy_failed.
      directory.mkdirs();
      // The name comes from the received file when there is one, otherwise payload.bin; id 42 with
      // photo.jpg gives huawei-nearby-payloads/42-photo.jpg under the cache directory.
      File target = new File(directory, data.getId() + "-" + name);
      // The parcel descriptor is tried before the Java file; try-with-resources closes the
      // descriptor and both streams even when the copy throws.
      ParcelFileDescriptor descriptor = filePayload.asParcelFileDescriptor();
      if (descriptor != null) {
        try (ParcelFileDescriptor openDescriptor = descriptor;
             FileInputStream input = new FileInputStream(openDescriptor.getFileDescriptor());
             FileOutputStream output = new FileOutputStream(target)) {
          ByteStreamsKt.copyTo(input, output, ConstantsKt.DEFAULT_BUFFER_SIZE);
        }
        return target;
      }
      File javaFile = filePayload.asJavaFile();
      if (javaFile != null) {
        try (FileInputStream input = new FileInputStream(javaFile);
             FileOutputStream output = new FileOutputStream(target)) {
          ByteStreamsKt.copyTo(input, output, ConstantsKt.DEFAULT_BUFFER_SIZE);
        }
        return target;
      }
    }
    // Reached when the payload is not a file or offers neither a descriptor nor a Java file;
    // onFilePayloadTransferred turns this into file_missing.
    return null;
  }

  public final void sendEvent(Map event) {
    // Delivery is posted to the UI thread through MainThreadTask, which receives this manager and
    // the event, so callbacks running off the main thread go through here.
    activity.runOnUiThread(new MainThreadTask(19, this, event));
  }

  // Reports an error through the result and returns false when Huawei Nearby cannot be used.
  public final boolean ensureAvailable(MethodChannel.Result result) {
    // Runs the full diagnostic on every call, rereading manifest metadata and resources, and
    // passes the whole diagnostic map as the error details.
    Map diagnostic = diagnoseAvailability();
    if (Objects.equals(diagnostic.get("available"), Boolean.TRUE)) {
      return true;
    }
    Object messageValue = diagnostic.get("message");
    String message = messageValue instanceof String ?
      (String) messageValue : null;
    // The fallback text is used only when the diagnostic's message is not a String.
    result.error("huawei_nearby_unavailable",
        message == null ? "Huawei Mobile Services are not available on this device." : message, diagnostic);
    return false;
  }

  public final DiscoveryEngine getDiscoveryEngine() {
    return (DiscoveryEngine) this.discoveryEngineHolder.getValue();
  }

  public final void stopAll() {
    // All steps share one try. A throw from any engine call skips the remaining calls and the
    // clearing of the payload sets, and the error is only captured.
    try {
      getDiscoveryEngine().stopScan();
      getDiscoveryEngine().stopBroadcasting();
      getDiscoveryEngine().disconnectAll();
      // Clearing completedPayloadIds lets an id be reported again after a stop.
      pendingPayloads.clear();
      pendingFileIds.clear();
      completedPayloadIds.clear();
    } catch (Throwable e) {
      ResultKt.createFailure(e);
    }
  }
}
