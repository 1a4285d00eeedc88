// Stand-in for the FFmpeg library's response handler: FFmpeg (in this folder) calls these on the main thread.
package nl.bravobit.ffmpeg;

public class ExecuteBinaryResponseHandler {
    public void onStart() {}

    public void onProgress(String message) {}

    public void onSuccess(String message) {}

    public void onFailure(String message) {}

    public void onFinish() {}
}
