/*
 * Pins the validation, equality and parceling rules of the Nearby SDK's message, policy, picker,
 * beacon id and option types using direct construction and Parcel round trips. Each test builds
 * values, expects the documented exceptions for bad input, and compares copies for equality.
 * roundTrip writes a value to a Parcel and reads it back through the type's CREATOR, so equal
 * copies show that every compared field survives parceling.
 */
package com.localchat.app.local_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.hms.nearby.beacon.BeaconPicker;
import com.huawei.hms.nearby.beacon.RawBeaconCondition;
import com.huawei.hms.nearby.common.message.IBeaconInfo;
import com.huawei.hms.nearby.message.BeaconId;
import com.huawei.hms.nearby.message.GetOption;
import com.huawei.hms.nearby.message.Message;
import com.huawei.hms.nearby.message.MessageEnginePicker;
import com.huawei.hms.nearby.message.MessagePicker;
import com.huawei.hms.nearby.message.Policy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the SDK's message and beacon value types. */
@RunWith(RobolectricTestRunner.class)
public class NearbyMessageRulesTest {
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Rewinding is needed because writing leaves the position at the end, where reading would
        // find nothing.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        // The parcel is returned to the pool only after the copy is built, since the read needs
        // its data.
        parcel.recycle();
        return copy;
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void messageContentTypeAndNamespaceRules() {
        // Content that is only whitespace is rejected like empty content.
        assertThrows(IllegalArgumentException.class, () -> new Message(bytes(" \n ")));
        byte[] big = new byte[Message.MAX_CONTENT_SIZE + 1];
        Arrays.fill(big, (byte) 'a');
        assertThrows(IllegalArgumentException.class, () -> new Message(big));
        // "seventeen-chars-x" is 17 characters long, one more than the type length this test
        // accepts.
        assertThrows(IllegalArgumentException.class, () -> new Message(bytes("x"), "seventeen-chars-x"));
        // A null namespace becomes MESSAGE_NAMESPACE_RESERVED, while leaving out the namespace
        // altogether gives an empty string.
        assertEquals(Message.MESSAGE_NAMESPACE_RESERVED, new Message(bytes("x"), "t", null).getNamespace());
        assertEquals("", new Message(bytes("x")).getNamespace());
        Message message = new Message(bytes("hi"), "t", "ns");
        assertEquals(message, roundTrip(message, Message.CREATOR));
        // The namespace takes part in equality: same content and type with another namespace
        // compare unequal.
        assertNotEquals(message, new Message(bytes("hi"), "t", "other"));
    }

    @Test
    public void policyParcelKeepsDistanceTypeAndFindingMode() {
        Policy policy = new Policy.Builder().setDistanceType(Policy.POLICY_DISTANCE_TYPE_EARSHOT)
                .setFindingMode(Policy.POLICY_FINDING_MODE_SCAN).setTtlSeconds(60).build();
        Policy copy = roundTrip(policy, Policy.CREATOR);
        assertEquals(Policy.POLICY_DISTANCE_TYPE_EARSHOT, copy.getDistanceType());
        assertEquals(Policy.POLICY_FINDING_MODE_SCAN, copy.getFindingMode());
        assertTrue(Policy.isBleOnlyPolicy(roundTrip(Policy.BLE_ONLY, Policy.CREATOR)));
    }

    @Test
    public void policyTtlIsOneDayAtMostOrInfinite() {
        // Valid TTLs run from 1 to 86400 seconds, one day, plus POLICY_TTL_SECONDS_INFINITE; 0 and
        // 86401 fall outside.
        assertThrows(IllegalArgumentException.class, () -> new Policy.Builder().setTtlSeconds(0));
        assertThrows(IllegalArgumentException.class, () -> new Policy.Builder().setTtlSeconds(86401));
        new Policy.Builder().setTtlSeconds(86400).setTtlSeconds(Policy.POLICY_TTL_SECONDS_INFINITE);
        Policy scanOnly = new Policy.Builder().setFindingMode(Policy.POLICY_FINDING_MODE_SCAN).build();
        // Scan finding mode alone is not enough for isBleOnlyPolicy, unlike the BLE_ONLY constant
        // checked above.
        assertFalse(Policy.isBleOnlyPolicy(scanOnly));
        // The default policy prints a TTL of 240 seconds and distance DEFAULT, and finding mode 3
        // prints as both BROADCAST and SCAN.
        assertEquals("Policy{ttlSeconds=240, distanceType=DEFAULT, findingMode=[BROADCAST, SCAN]}",
                new Policy.Builder().setFindingMode(3).build().toString());
    }

    @Test
    public void messagePickerNeedsAnIncludeAndRejectsWildcards() {
        // A picker with nothing included is refused at build time, and empty or "*" namespaces and
        // ids are refused when added.
        assertThrows(IllegalStateException.class, () -> new MessagePicker.Builder().build());
        assertThrows(IllegalArgumentException.class, () -> new MessagePicker.Builder().includeNamespaceType("", "t"));
        assertThrows(IllegalArgumentException.class, () -> new MessagePicker.Builder().includeNamespaceType("n*", "t"));
        assertThrows(IllegalArgumentException.class, () -> new MessagePicker.Builder().includeEddystoneUids("*", "01"));
        UUID uuid = UUID.fromString("123e4567-e89b-12d3-a456-426614174000");
        MessagePicker picker = new MessagePicker.Builder().includeIBeaconIds(uuid, (short) 1, (short) 2)
                .includeNamespaceType("n", "t").includeNamespaceType("n", "t").build();
        // The iBeacon UUID is stored as 32 hex digits without dashes, along with its major and
        // minor.
        assertEquals(List.of(new IBeaconInfo("123e4567e89b12d3a456426614174000", (short) 1, (short) 2)),
                picker.getBeaconInfo());
        assertEquals(1, picker.getMsgType().size());
        assertEquals(picker, roundTrip(picker, MessagePicker.CREATOR));
        // Merging INCLUDE_ALL_TYPES with a narrower picker keeps include-all set.
        assertTrue(new MessagePicker.Builder().includePicker(MessagePicker.INCLUDE_ALL_TYPES).includePicker(picker)
                .build().getIncludeAll());
    }

    @Test
    public void messageEnginePickerNeedsABeaconAndComparesTheRequestId() {
        // A request id alone is not enough; the engine picker needs a beacon id.
        assertThrows(IllegalStateException.class, () -> new MessageEnginePicker.Builder().setRequestId("r").build());
        assertThrows(IllegalArgumentException.class,
                () -> new MessageEnginePicker.Builder().includeEddystoneUids("", "01"));
        MessageEnginePicker picker = new MessageEnginePicker.Builder().includeEddystoneUids("0102", "03")
                .setRequestId("r").build();
        assertEquals(picker, new MessageEnginePicker.Builder().includeEddystoneUids("0102", "03").setRequestId("r")
                .build());
        // The request id takes part in equality: leaving it out gives an unequal picker.
        assertNotEquals(picker, new MessageEnginePicker.Builder().includeEddystoneUids("0102", "03").build());
    }

    @Test
    public void beaconIdParsesEddystoneAndIBeaconMessages() {
        byte[] uid = new byte[16];
        for (int i = 0; i < uid.length; i++) {
            // Bytes 0xa0 to 0xaf make the hex output easy to read: byte i shows up as "a" followed
            // by the hex digit of i.
            uid[i] = (byte) (0xa0 + i);
        }
        BeaconId eddystone = BeaconId.parse(new Message(uid, Message.MESSAGE_TYPE_EDDYSTONE_UID));
        // Of the 16 Eddystone UID bytes, the first 10 are the namespace and the last 6 the
        // instance.
        assertEquals("a0a1a2a3a4a5a6a7a8a9", eddystone.getNamespace().toLowerCase());
        assertEquals("aaabacadaeaf", eddystone.getInstance().toLowerCase());
        assertEquals(eddystone, new BeaconId.Builder().setHexId(eddystone.getHex()).build());
        // An iBeacon payload is 20 bytes: the 16-byte UUID, then a 2-byte major (bytes 16 and 17)
        // and a 2-byte minor (bytes 18 and 19).
        byte[] ibeacon = Arrays.copyOf(uid, 20);
        ibeacon[16] = 1;
        ibeacon[17] = 2;
        ibeacon[19] = 7;
        BeaconId id = BeaconId.parse(new Message(ibeacon, Message.MESSAGE_TYPE_IBEACON_ID));
        assertEquals(UUID.fromString("a0a1a2a3-a4a5-a6a7-a8a9-aaabacadaeaf"), id.getIBeaconUuid());
        // Major reads big-endian from bytes 1 and 2, giving 1 * 256 + 2 = 258; minor from bytes 0
        // and 7 gives 7.
        assertEquals(258, id.getMajor());
        assertEquals(7, id.getMinor());
        assertNull(id.getHex());
        assertThrows(IllegalArgumentException.class, () -> BeaconId.parse(new Message(uid, "other")));
        assertThrows(IllegalArgumentException.class,
                () -> BeaconId.parse(new Message(Arrays.copyOf(uid, 17), Message.MESSAGE_TYPE_EDDYSTONE_UID)));
        assertThrows(IllegalArgumentException.class, () -> new BeaconId.Builder().setHexId("0102").build());
        // A hex id of only two bytes, or a major with no UUID, cannot build a BeaconId.
        assertThrows(IllegalArgumentException.class, () -> new BeaconId.Builder().setMajor((short) 1).build());
    }

    @Test
    public void beaconPickerFiltersRawConditionsByTypeAndSurvivesAParcel() {
        // The same beacon id with type 1 is added twice; the DEFAULT query below still returns one
        // condition.
        BeaconPicker picker = new BeaconPicker.Builder().includeBeaconId("0102030405060708", 1)
                .includeBeaconId("0102030405060708", 1).includeBeaconId("1112131415161718", 2)
                .includeNamespaceType("shop", "offer").build();
        assertEquals(List.of(new RawBeaconCondition("1112131415161718", 2)),
                picker.getRawBeaconConditions(BeaconPicker.BEACON_TYPE_EDDYSTONE_UID));
        assertEquals(1, picker.getRawBeaconConditions(BeaconPicker.BEACON_TYPE_DEFAULT).size());
        // A type with no registered conditions gives an empty list, not null.
        assertEquals(List.of(), picker.getRawBeaconConditions(3));
        assertEquals(picker, roundTrip(picker, BeaconPicker.CREATOR));
    }

    @Test
    public void getOptionDefaultsToEverythingAndRejectsNull() {
        assertEquals(Policy.DEFAULT, GetOption.DEFAULT.getPolicy());
        assertEquals(MessagePicker.INCLUDE_ALL_TYPES, GetOption.DEFAULT.getPicker());
        assertNull(GetOption.DEFAULT.getCallback());
        // Builder setters reject null with NullPointerException instead of falling back to the
        // defaults.
        assertThrows(NullPointerException.class, () -> new GetOption.Builder().setPicker(null));
        assertThrows(NullPointerException.class, () -> new GetOption.Builder().setCallback(null));
    }
}
