/*
 * Starts, stops or pauses screen capture, pacing frames by a CaptureTiming.
 */
package app.scan;

public interface ScreenCapture {
	void startCapture(CaptureTiming timing, boolean resendLastFrame);
	void stopCapture();
	void setPaused(boolean on);
}
