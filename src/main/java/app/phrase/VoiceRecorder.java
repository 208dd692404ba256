/*
 * Records microphone audio to a file through one shared MediaRecorder, capped at a length taken
 * from preferences. start prepares and starts the recorder, then runs a CountDownTimer that
 * reports the remaining time every 500 ms and ends the session at zero. stop, or a second start
 * during a session, ends it early. Each end path stops and releases the recorder and sets it to
 * null, so the next start builds a new one.
 */
package app.phrase;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.CountDownTimer;

import java.io.File;
import java.io.IOException;

import callback.RecordCallback;

/**
 * Singleton recorder whose session ends by stop, a second start call, or the countdown reaching
 * zero.
 */
public class VoiceRecorder {

    private static final VoiceRecorder instance = new VoiceRecorder();

    private VoiceRecorder(){}

    public static VoiceRecorder getInstance() {
        return instance;
    }

    MediaRecorder recorder = null;

    /**
     * True from a successful prepare until the session ends; start uses it to choose between
     * beginning and ending a session.
     */
    boolean recording;
    RecordCallback callback;
    CountDownTimer timer;

    synchronized public void stop() {
        if (recording) {
            synchronized (timer) {
                if (timer != null) {
                    timer.cancel();
                }
            }
            recording = false;

            try {
                // MediaRecorder.stop throws RuntimeException when no valid audio was captured; it
                // is swallowed so that release still runs.
                recorder.stop();

            } catch (RuntimeException e) {
            }

            try {

                recorder.release();
                recorder = null;

            } catch (Exception ex) {
            }

            if (callback != null) {
                // Clears the shown time before onFinish, and the field is emptied so a later end
                // path does not notify this caller again.
                callback.onTimeChanged("");
                callback.onFinish();
                callback = null;
            }
        }
    }

    synchronized public void start(Context context, File file, final RecordCallback callback) {

        if (!recording) {
            try {

                if (recorder == null) {
                    recorder = new MediaRecorder();
                }

                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setOutputFile(file.getAbsolutePath());
                // The source must be set before the output format and the encoder after it, or
                // MediaRecorder throws IllegalStateException.
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

                // maxRecordTime default is 7s
                int maxRecordTime = PrefsHelper.getInt(context, "pref_maxrecord_timeES", 7) * 1000;
                // Example: a stored value of 10 gives 10000 ms, used both as the recorder's cap
                // and as the timer length.
                recorder.setMaxDuration(maxRecordTime);

                try {
                    recorder.prepare();
                } catch (IllegalStateException | IOException e) {
                    // Nothing can be recorded: the recorder is released and the caller is told
                    // the session has ended, so no countdown runs.
                    e.printStackTrace();
                    recorder.release();
                    recorder = null;
                    callback.onFinish();
                    return;
                }

                try {
                    // A failed start is ignored; the session is still marked as recording and the
                    // timer still runs.
                    recorder.start();
                } catch (IllegalStateException e) {
                }

                this.callback = callback;
                recording = true;

                timer = new CountDownTimer(maxRecordTime, 500) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division rounds down: 6500 ms left gives sec 6 and "00:06", and
                        // any tick below 1000 ms shows "00:00".
                        long sec = millisUntilFinished / 1000;
                        callback.onTimeChanged(String.format("00:%02d", (int) sec));
                    }

                    @Override
                    public void onFinish() {
                        // The finish path also nulls the recorder so the next start builds a
                        // fresh MediaRecorder.
                        recording = false;

                        // Here onFinish comes before onTimeChanged(""), the reverse of stop, and
                        // the time is cleared through the callback captured by start.
                        if (VoiceRecorder.this.callback != null) {
                            VoiceRecorder.this.callback.onFinish();
                            callback.onTimeChanged("");
                        }

                        try {
                            recorder.stop();
                        } catch (RuntimeException e) {
                        }
                        try {
                            recorder.release();
                            recorder = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }.start();


            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            // A second start while recording ends the session: the callback is not notified, and
            // the new file and callback are not used.
            timer.cancel();
            recording = false;

            try {
                recorder.stop();
            } catch (RuntimeException e) {
            }

            try {
                recorder.release();
                recorder = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
