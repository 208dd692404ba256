package callback;

/**
 * Told by VoiceRecorder about the countdown of a recording ("00:06", or "" when it ends) and its
 * end.
 */
public interface RecordCallback {

    /**
     * Receives display text, not a number; "" ends the countdown.
     */
    void onTimeChanged(String time);

    void onFinish();
}
