/*
 * Plays one audio clip at a time through one shared instance. play releases any current
 * MediaPlayer, tells a different waiting caller that its clip ended, then creates a player for the
 * new file. playBytes writes the bytes to a temp file and calls play, and stop ends a clip that is
 * playing. completionCallback, shared by all three, holds the caller still owed onComplete.
 */
package app.phrase;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import callback.PlaybackCallback;

public class AudioPlayer {

    private static final AudioPlayer instance = new AudioPlayer();

    private AudioPlayer(){}

    public static AudioPlayer getInstance() {
        return instance;
    }

    MediaPlayer player;
    /**
     * Caller still owed onComplete; each path that fires it also sets it to null.
     */
    PlaybackCallback completionCallback;
    File tempFile;

    synchronized public void play(File file, Activity activity, PlaybackCallback callback) {

        if(player!=null) {
            if(player.isPlaying() || player.isLooping()) {
                player.stop();
            }
            player.release();
            player = null;
        }

        // A null callback or a different one ends the old caller's wait; the same callback passed
        // again is not told about the clip being replaced.
        if(completionCallback != null && callback != completionCallback) {
            completionCallback.onComplete();
            completionCallback = null;
        }

        // create returns null when the file can't be opened; then nothing plays and the new
        // callback never fires.
        player = MediaPlayer.create(activity, Uri.fromFile(file));
        if(player==null) {
            return;
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });

        if(callback != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

                @Override
                public void onCompletion(MediaPlayer mp) {
                    completionCallback = null;
                    callback.onComplete();
                }
            });
            completionCallback = callback;
        }

    }

    synchronized public void playBytes(byte[] bytes, Activity activity, PlaybackCallback callback){
        File file;
        try {
            // Suffix has no dot, so names end in "mp3" rather than ".mp3"; the previous clip's file
            // is removed when the next one is written, so at most one is left behind.
            if (tempFile != null) tempFile.delete();
            file = tempFile = File.createTempFile("voxtemp", "mp3", AppUtils.getAppDir(activity));
            file.deleteOnExit();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.flush();
            fos.close();
            play(file, activity, callback);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    synchronized public void stop() {

        // A player that is not playing keeps its pending callback, and the player itself is
        // released only by the next play.
        if(player!=null && player.isPlaying()) {
            player.stop();
            if (completionCallback != null) {
                completionCallback.onComplete();
                completionCallback = null;
            }
        }


    }
}
