// Stand-in for the WebRTC EGL thread: released when its monitor agrees; b(thread) quits it and says so.
package org.webrtc;

public class EglThread {
    private boolean released;

    public interface ReleaseMonitor {
        boolean onRelease(EglThread thread);
    }

    public static boolean b(EglThread thread) {
        thread.released = true;
        return true;
    }
}
