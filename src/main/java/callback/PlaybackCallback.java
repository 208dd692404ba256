package callback;

/**
 * Told by AudioPlayer when a clip has finished or was stopped.
 */
public interface PlaybackCallback {

    /**
     * The same call covers a clip that finished and one that was stopped.
     */
    void onComplete();
}
