/*
 * Five player states: idle, buffering, playing, paused and loading.
 */
package libs;

public enum PlaybackState2 {
	IDLE,
	BUFFERING,
	PLAYING,
	PAUSED,
	LOADING
}
