/*
 * Bridges Flutter method and event channels to a Nearby Connections client. onMethodCall
 * dispatches on each method name and validates its map arguments. Discovery, advertising and
 * connection calls first check availability through getAvailabilityDiagnostic, then defer the work
 * to the permission helper. Send and disconnect calls build an ApiCallBuilder request and submit
 * it to the client, answering the Flutter result from task callbacks or at once. The activity,
 * client and permission helper are Object fields cast at each use, so they must be set before
 * calls arrive. onListen and onCancel store and drop the event sink, and stopAll tears down
 * advertising, discovery and the payload bookkeeping.
 */
package app.nearby;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import app.api.ApiCallBuilder;
import app.channel.TaskOutcomeReplier;
import app.checks.Preconditions;
import app.connections.ConnectionsClient;
import app.connections.PayloadSource;
import app.connections.RemoteOperation;
import app.exec.DirectExecutor;
import app.gms.Availability;
import app.gms.AvailabilityChecker;
import app.gms.AvailabilityState;
import app.lambdas.TaggedAction;
import app.localchat.net.TaggedDispatcher;
import app.media.ActionRunner;
import app.media.ConnectionResponder;
import app.media.MultiCallback;
import app.media.PayloadIdReplier;
import app.ops.EndpointCall;
import app.payload.Payload;
import app.payload.PayloadFile;
import app.permissions.NearbyPermissionHelper;
import app.tasks.SuccessCallbackEntry;
import app.tasks.Task;
import app.tasks.TaskExecutors;
import app.ui.MainThreadTask;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

// Method and event channel handler for Google Play services Nearby Connections.
public final class NearbyChannelHandler implements MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
  /**
   * Advertised name. startAdvertising overwrites it on every call.
   */
  public String localName = "LocalChat";

  // Hold the Activity, the ConnectionsClient and the NearbyPermissionHelper.
  public Object activity;
  public Object client;
  public Object permissions;

  /**
   * Set by onListen and reset to null by onCancel, so null means no Flutter listener is attached.
   */
  public Object eventSink;

  // A LinkedHashSet, cleared by stopAll.
  public Serializable finishedPayloadIds;

  public Object strategy;
  public Object discoveryReporter;
  public Object lifecycleReporter;
  public Object transferReporter;

  // A LinkedHashMap, cleared by stopAll.
  public Serializable receivedFilePayloads;

  /**
   * Reads a named argument from a map-shaped call. Returns null when the arguments are not a Map,
   * the key is absent, the value is not a String, or the value is blank, so "  " counts as
   * missing.
   */
  public static String getStringArgument(MethodCall call, String name) {
    Map args = null;
    String value = null;
    Object params = call.arguments;
    if (params instanceof Map) {
      args = (Map) params;
    }

    Object raw = null;
    if (args != null) {
      raw = args.get(name);
    }

    if (raw instanceof String) {
      value = (String) raw;
    }

    return value != null && !StringsKt.isBlank(value) ? value : null;
  }

  /**
   * Builds the map behind availabilityDiagnostic, isAvailable and ensureAvailable. Play services
   * status is checked first, then Bluetooth LE, so a device failing both reports only the Play
   * services reason. Missing permissions are listed in details but never make the result
   * unavailable.
   */
  public Map getAvailabilityDiagnostic() {
    String message;
    AvailabilityChecker checker = Availability.INSTANCE;
    Context context = (Activity) this.activity;
    // Only a status of 0 passes this check; any other value takes the first branch below.
    int status = checker.isAvailable(context, AvailabilityChecker.MIN_VERSION);

    ArrayList missingPermissions = ((NearbyPermissionHelper) this.permissions).missingPermissions();
    Map details =
        MapsKt.mapOf(
            new Pair[] {
              new Pair("provider", "google_nearby"),
              new Pair("androidSdk", Integer.valueOf(Build.VERSION.SDK_INT)),
              new Pair("missingPermissions", missingPermissions)
            });

    if (status != 0) {
      message = "Google Play services unavailable (status=" + status + ").";
      AtomicBoolean flag = AvailabilityState.SHARED_FLAG;
      // Statuses the user can resolve from Google Play services.
      boolean resolvable = status == 1 || status == 2 || status == 3 || status == 9;
      // Each branch copies the shared details into a fresh LinkedHashMap before adding its own
      // keys, leaving details itself untouched. For status 2 the result is available false,
      // reasonCode google_play_services_unavailable, a message ending "(status=2).", and
      // playServicesResolvable true.
      AbstractMap merged = new LinkedHashMap<>(details);
      merged.putAll(MapsKt.mapOf(new Pair[] {
          new Pair("playServicesStatus", Integer.valueOf(status)),
          new Pair("playServicesResolvable", Boolean.valueOf(resolvable))
      }));

      return MapsKt.mapOf(
          new Pair[] {
            new Pair("available", Boolean.FALSE),
            new Pair("reasonCode", "google_play_services_unavailable"),
            new Pair("message", message),
            new Pair("details", merged)
          });
    } else if (!context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
      // Reached only when status is 0, so playServicesStatus below is always 0.
      message = "Bluetooth LE is not available on this device.";
      List missingFeatures = CollectionsKt.listOf("android.hardware.bluetooth_le");
      AbstractMap merged = new LinkedHashMap<>(details);
      merged.putAll(MapsKt.mapOf(new Pair[] {
          new Pair("playServicesStatus", Integer.valueOf(status)),
          new Pair("missingFeatures", missingFeatures)
      }));
      return MapsKt.mapOf(
          new Pair[] {
            new Pair("available", Boolean.FALSE),
            new Pair("reasonCode", "bluetooth_le_missing"),
            new Pair("message", message),
            new Pair("details", merged)
          });
    } else {
      // Both checks passed. missingFeatures is still sent as an empty list, so callers see the
      // same keys as in the Bluetooth case.
      message = "Google Play services and Bluetooth LE are available.";
      AbstractMap merged = new LinkedHashMap<>(details);
      merged.putAll(MapsKt.mapOf(new Pair[] {
          new Pair("playServicesStatus", Integer.valueOf(status)),
          new Pair("missingFeatures", CollectionsKt.emptyList())
      }));
      return MapsKt.mapOf(
          new Pair[] {
            new Pair("available", Boolean.TRUE),
            new Pair("reasonCode", "available"),
            new Pair("message", message),
            new Pair("details", merged)
          });
    }
  }

  /**
   * Gate for calls that need Nearby. Returns true when the diagnostic says available. Otherwise it
   * answers result with a nearby_unavailable error carrying the whole diagnostic as details and
   * returns false, so the caller must return without touching result again.
   */
  public boolean ensureAvailable(MethodChannel.Result result) {
    Map diagnostic = this.getAvailabilityDiagnostic();
    if (Intrinsics.areEqual(diagnostic.get("available"), Boolean.TRUE)) {
      return true;
    } else {
      Object raw = diagnostic.get("message");
      String message = null;
      String errorMessage = null;
      if (raw instanceof String) {
        message = (String) raw;
      }

      // Falls back to a generic text when the diagnostic's message is missing or not a String.
      if (message == null) {
        errorMessage = "Google Play services Nearby Connections are not available on this device.";
      } else {
        errorMessage = message;
      }

      result.error("nearby_unavailable", errorMessage, diagnostic);
      return false;
    }
  }

  /**
   * Hands payload to a MainThreadTask run on the activity's UI thread rather than on the caller's
   * thread.
   */
  public void postToMainThread(final Map payload) {
    ((Activity) this.activity).runOnUiThread(new MainThreadTask(18, this, payload));
  }

  /**
   * Copies a received file payload into the app cache and returns the new File, or null when the
   * payload carries no file. The name is the payload id, a dash and the source name, with
   * "payload.bin" when the source name is unknown. So id 42 with photo.jpg becomes
   * nearby-payloads/42-photo.jpg, and an existing file of that name is overwritten.
   */
  public File savePayloadToFile(Payload payload) throws IOException {
    PayloadFile payloadFile = payload.file;
    if (payloadFile == null) return null;
    File javaFile = payloadFile.javaFile;
    String fileName = "payload.bin";
    if (javaFile != null) {
      final String javaName = javaFile.getName();
      if (javaName != null) fileName = javaName;
    }

    File dir = new File(((Activity) this.activity).getCacheDir(), "nearby-payloads");
    // Creates the cache subdirectory on first use and leaves an existing one as is.
    dir.mkdirs();
    File target = new File(dir, payload.id + "-" + fileName);
    ParcelFileDescriptor descriptor = payloadFile.descriptor;
    // The copy reads through this descriptor, so a file payload without one fails here before any
    // stream is opened.
    Preconditions.checkNotNull(descriptor, "ParcelFileDescriptor is not available to the File");
    // The nested blocks close output, then input, then the descriptor, in reverse of opening
    // order. On an error, closeFinally closes the current resource while keeping the original
    // error, which is then rethrown to the caller.
    try {
      FileInputStream input = new FileInputStream(descriptor.getFileDescriptor());
      try {
        FileOutputStream output = new FileOutputStream(target);
        try {
          ByteStreamsKt.copyTo(input, output, ConstantsKt.DEFAULT_BUFFER_SIZE);
        } catch (Throwable copyError) {
          CloseableKt.closeFinally(output, copyError);
          throw copyError;
        }

        output.close();
      } catch (Throwable outputError) {
        CloseableKt.closeFinally(input, outputError);
        throw outputError;
      }

      input.close();
    } catch (Throwable inputError) {
      CloseableKt.closeFinally(descriptor, inputError);
      throw inputError;
    }

    // Reached only after a complete copy, so the target is returned only when every step
    // succeeded.
    descriptor.close();
    return target;
  }

  @Override
  public void onListen(Object arguments, EventChannel.EventSink events) {
    // Only the latest listener is kept; a new onListen replaces any earlier sink.
    this.eventSink = events;
  }

  @Override
  public void onCancel(Object arguments) {
    this.eventSink = null;
  }

  /**
   * Cancels the advertising and discovery listener groups on the client, and a successful
   * discovery cancel runs TaggedAction 5. It then submits a STOP_ALL request whose success runs
   * TaggedDispatcher 8. The two payload collections are cleared at once, without waiting for that
   * request.
   */
  public void stopAll() {
    ConnectionsClient client = (ConnectionsClient) this.client;
    client.listeners.cancelByGroup(client, "advertising");
    Task discoveryStop = client.listeners.cancelByGroup(client, "discovery");
    TaggedAction onDiscoveryStopped = new TaggedAction(5, client);
    DirectExecutor executor = TaskExecutors.DIRECT;
    discoveryStop.addOnSuccess(executor, onDiscoveryStopped);
    client.listeners.cancelByGroup(client, "advertising");
    client.listeners.cancelByGroup(client, "discovery").addOnSuccess(executor, new TaggedAction(5, client));
    RemoteOperation operation = RemoteOperation.STOP_ALL;
    ApiCallBuilder builder = ApiCallBuilder.create();
    builder.methodKey = 1229;
    builder.call = new TaggedDispatcher(7, operation);
    Task stopTask = client.submit(1, builder.build());
    TaggedDispatcher onStopped = new TaggedDispatcher(8, client);
    SuccessCallbackEntry entry = new SuccessCallbackEntry(executor, onStopped);
    stopTask.listenerQueue.add(entry);
    stopTask.flushIfComplete();
    ((LinkedHashMap) this.receivedFilePayloads).clear();
    ((LinkedHashSet) this.finishedPayloadIds).clear();
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    ConnectionsClient client = (ConnectionsClient) this.client;
    NearbyPermissionHelper permissions = (NearbyPermissionHelper) this.permissions;
    Object arguments = call.arguments;
    String method = call.method;
    // A switch on a null String throws NullPointerException, so a call without a method name goes
    // straight to notImplemented.
    if (method != null) {
      switch (method) {
        case "availabilityDiagnostic":
          Map diagnostic = this.getAvailabilityDiagnostic();
          result.success(diagnostic);
          return;
        case "isAvailable":
          // Reports just the boolean, using the same rule as ensureAvailable but without answering
          // with an error.
          Boolean available = Intrinsics.areEqual(this.getAvailabilityDiagnostic().get("available"), Boolean.TRUE);
          result.success(available);
          return;
        // Applies the getStringArgument rules inline to serviceId, so a missing or blank id is
        // rejected before availability is checked.
        case "startDiscovery":
          Map discoveryArgs = null;
          String serviceId = null;
          Object params = call.arguments;
          if (params instanceof Map) {
            discoveryArgs = (Map) params;
          }

          Object rawService = null;
          if (discoveryArgs != null) {
            rawService = discoveryArgs.get("serviceId");
          }

          if (rawService instanceof String) {
            serviceId = (String) rawService;
          }

          if (serviceId != null && !StringsKt.isBlank(serviceId)) {
            if (!this.ensureAvailable(result)) return;
            // The work is deferred to ActionRunner mode 0 with the service id and result, run
            // through the permission helper's request. This branch does not answer result itself.
            permissions.request(result, new ActionRunner(this,
                serviceId, result, 0));
          } else {
            result.error("nearby_bad_args", "serviceId is required.", null);
          }
          return;
        case "startAdvertising":
          Map advertisingArgs = null;
          String advertisingServiceId = null;
          Object advertisingParams = call.arguments;
          if (advertisingParams instanceof Map) {
            advertisingArgs = (Map) advertisingParams;
          }

          Object rawAdvertisingService = null;
          if (advertisingArgs != null) {
            rawAdvertisingService = advertisingArgs.get("serviceId");
          }

          if (rawAdvertisingService instanceof String) {
            advertisingServiceId = (String) rawAdvertisingService;
          }

          Object rawName = null;
          if (advertisingArgs != null) {
            rawName = advertisingArgs.get("localName");
          }

          String name = null;
          if (rawName instanceof String) {
            name = (String) rawName;
          }

          if (name != null) {
            String nonBlank = null;
            if (!StringsKt.isBlank(name)) {
              nonBlank = name;
            }

            if (nonBlank == null) {
              name = "LocalChat";
            }
          } else {
            name = "LocalChat";
          }

          // The name is stored before serviceId is checked, so even a rejected call changes
          // localName. A missing, non-String or blank name such as "  " becomes "LocalChat".
          this.localName = name;
          if (advertisingServiceId != null && !StringsKt.isBlank(advertisingServiceId)) {
            if (!this.ensureAvailable(result)) return;
            // Same flow as discovery, using ActionRunner mode 2.
            permissions.request(result, new ActionRunner(this,
                advertisingServiceId, result, 2));
          } else {
            result.error("nearby_bad_args", "serviceId is required.", null);
          }
          return;
        case "stop":
          this.stopAll();
          result.success(null);
          return;
        case "requestConnection":
          String endpointId = getStringArgument(call, "endpointId");
          if (endpointId == null) {
            result.error("nearby_bad_args", "endpointId is required.", null);
          } else {
            if (!this.ensureAvailable(result)) return;
            // Defers the connection request to ActionRunner mode 1 through the permission helper.
            permissions.request(result, new ActionRunner(this,
                endpointId, result, 1));
          }
          return;
        case "acceptConnection":
          String acceptEndpointId = getStringArgument(call, "endpointId");
          if (acceptEndpointId == null) {
            result.error("nearby_bad_args", "endpointId is required.", null);
          } else {
            if (!this.ensureAvailable(result)) return;
            Map acceptArgs = arguments instanceof Map ? (Map) arguments : null;
            Object raw = acceptArgs != null ? acceptArgs.get("accepted") : null;
            Boolean accepted = raw instanceof Boolean ? (Boolean) raw : null;
            // A missing or non-Boolean accepted value counts as a rejection, so {"endpointId":
            // "e1"} alone declines the connection.
            boolean approve = accepted != null ? accepted.booleanValue() : false;
            permissions.request(result, new ConnectionResponder(approve, this, acceptEndpointId, result, 0));
          }
          return;
        case "disconnect":
          String disconnectId = getStringArgument(call, "endpointId");
          if (disconnectId == null) {
            result.error("nearby_bad_args", "endpointId is required.", null);
          } else {
            // Unlike the other endpoint calls, disconnect skips the availability and permission
            // checks. The request is submitted and the endpoint forgotten on the client, and
            // success is returned at once without waiting for the submitted task.
            EndpointCall operation = new EndpointCall(disconnectId, 1);
            ApiCallBuilder disconnectBuilder = ApiCallBuilder.create();
            disconnectBuilder.methodKey = 1229;
            disconnectBuilder.call = new TaggedDispatcher(7, operation);
            client.submit(1, disconnectBuilder.build());
            client.forgetEndpoint(disconnectId);
            result.success(null);
          }
          return;
        case "sendBytes":
          String bytesEndpointId = getStringArgument(call, "endpointId");
          Map sendArgs = arguments instanceof Map ? (Map) arguments : null;
          Object rawPayload = sendArgs != null ? sendArgs.get("payload") : null;
          // Only a byte[] is accepted as payload; any other type counts as missing.
          byte[] bytes = rawPayload instanceof byte[] ? (byte[]) rawPayload : null;
          if (bytesEndpointId != null && bytes != null) {
            PayloadSource source = Payload.PAYLOAD_SOURCE;
            // The payload id is the low 64 bits of a random UUID, so it can be any long value,
            // including a negative one.
            long unsignedId = UUID.randomUUID().getLeastSignificantBits();
            final Payload record = new Payload(unsignedId, 1, bytes, null, null);
            ApiCallBuilder sendBuilder = ApiCallBuilder.create();
            // Both send paths use methodKey 1228 with a TaggedDispatcher that binds client,
            // endpoint and payload; disconnect and stopAll use 1229.
            sendBuilder.call = new TaggedDispatcher(client, bytesEndpointId, record, 10);
            sendBuilder.methodKey = 1228;
            final Task sendTask = client.submit(1, sendBuilder.build());
            // The Flutter result is answered from the task: on success PayloadIdReplier mode 0
            // gets the result and this record, and on failure TaskOutcomeReplier mode 5 gets the
            // result.
            sendTask.addOnSuccess(TaskExecutors.DIRECT,
                new MultiCallback(4,
                    new PayloadIdReplier(result, record, 0)));
            sendTask.addOnFailure(new TaskOutcomeReplier(result, 5));
          } else {
            result.error("nearby_bad_args", "endpointId and payload are required.", null);
          }
          return;
        case "sendFile":
          String fileEndpointId = getStringArgument(call, "endpointId");
          String path = getStringArgument(call, "path");
          if (fileEndpointId != null && path != null) {
            final File file = new File(path);
            // A missing file is reported with the path itself as error details, before any
            // descriptor is opened.
            if (!file.exists()) {
              result.error("nearby_missing_file", "File does not exist.", path);
              return;
            }

            // Any exception while opening the descriptor or building and submitting the payload
            // becomes nearby_file_payload_failed with its message. Failures from the checkNotNull
            // calls land in this same handler.
            try {
              PayloadSource fileSource = Payload.PAYLOAD_SOURCE;
              ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
              long length = file.length();
              final Uri uri = Uri.fromFile(file);
              Preconditions.checkNotNull(descriptor, "Cannot create Payload.File from null ParcelFileDescriptor.");
              Preconditions.checkNotNull(uri, "Cannot create Payload.File from null Uri");
              final PayloadFile payloadFile = new PayloadFile(file, descriptor, length, uri);
              // The file payload also gets a random long id taken from UUID low bits, and
              // Payload.create wraps it with the PayloadFile.
              final Payload fileRecord = Payload.create(payloadFile, UUID.randomUUID().getLeastSignificantBits());
              ApiCallBuilder fileBuilder = ApiCallBuilder.create();
              fileBuilder.call = new TaggedDispatcher(client, fileEndpointId, fileRecord, 10);
              fileBuilder.methodKey = 1228;
              final Task fileTask = client.submit(1, fileBuilder.build());
              DirectExecutor executor = TaskExecutors.DIRECT;
              // Mirrors sendBytes with PayloadIdReplier mode 1 on success and TaskOutcomeReplier
              // mode 6 on failure, both registered with the direct executor.
              fileTask.addOnSuccess(executor,
                  new MultiCallback(6,
                      new PayloadIdReplier(result, fileRecord, 1)));
              fileTask.addOnFailure(executor,
                  new TaskOutcomeReplier(result, 6));
              return;
            } catch (Throwable e) {
              result.error("nearby_file_payload_failed", e.getMessage(), null);
              return;
            }
          } else {
            result.error("nearby_bad_args", "endpointId and path are required.", null);
            return;
          }
        default:
          break;
      }
    }

    // Reached for a null method name or any name the switch does not handle.
    result.notImplemented();
  }
}
