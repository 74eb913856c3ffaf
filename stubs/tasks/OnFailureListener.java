// Stand-in for the vendor task library's failure listener.
package tasks;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
