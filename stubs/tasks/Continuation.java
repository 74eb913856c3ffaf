// Stand-in for the vendor task library's continuation: makes the next task from a completed one.
package tasks;

public interface Continuation<T, R> {
    R then(Task<T> task) throws Exception;
}
