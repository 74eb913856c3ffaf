// Stand-in for Play services tasks' OnFailureListener (play-services-tasks is not on Maven Central).
package app.tasks;

public interface FailureListener {
    void onFailure(Exception e);
}
