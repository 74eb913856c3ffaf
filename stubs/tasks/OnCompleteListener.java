// Stand-in for the vendor task library's completion listener.
package tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
