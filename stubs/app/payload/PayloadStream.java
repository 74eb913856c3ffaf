// Stand-in for Play services nearby's Payload.Stream: its descriptor (target) and the input stream made from it
// (holder).
package app.payload;

public final class PayloadStream {
    public Object target;
    public Object holder;
}
