/*
 * Holds the listener that HttpRequest calls after each chunk it copies, then once more with done
 * true.
 */
package com.solmelio.gansu.common.net.progress;

public class ProgressHelper {
    public interface Progress {
        interface Listener {
            void onProgress(long bytesRead, long contentLength, boolean done);
        }
    }
}
