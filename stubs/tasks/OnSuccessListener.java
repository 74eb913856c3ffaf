// Stand-in for the vendor task library's success listener.
package tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
