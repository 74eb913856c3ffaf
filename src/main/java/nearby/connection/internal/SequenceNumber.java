/*
 * A Parcelable data element that holds a context sequence number limited to 4 bits.
 */
package nearby.connection.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.checks.Preconditions;
import parcel.ParcelableBase;
import parcels.ParcelWriter;

import java.util.Locale;
import java.util.Objects;

public final class SequenceNumber extends ParcelableBase {

    /**
     * The creator's argument 19 matches the constant mixed into hashCode.
     */
    public static final Parcelable.Creator<SequenceNumber> CREATOR = new ElementCreator(19);

    public final int sequenceNumber;

    public SequenceNumber(int sequenceNumber) {
        // Values from 0 to 15 pass; 16 or -1 fail the argument check.
        Preconditions.checkArgument("Sequence number should be 4 bits.", sequenceNumber >= 0 && sequenceNumber <= 15);
        this.sequenceNumber = sequenceNumber;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof SequenceNumber) {
            return sequenceNumber == ((SequenceNumber) o).sequenceNumber;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Equal values hash alike, which is consistent with equals comparing only the number.
        return Objects.hash(19, sequenceNumber);
    }

    @Override
    public final String toString() {
        Locale locale = Locale.US;
        return "DataElement<type: ContextSequenceNumber, value: " + sequenceNumber + ">";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // beginObject returns the start position that finishObject needs to close the object
        // around the header and the int.
        int start = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(sequenceNumber);
        ParcelWriter.finishObject(parcel, start);
    }
}
