// Stand-in for the third-party ad SDK (com.pelrorio): the ad player, on a prepared MediaPlayer.
package com.pelrorio.player;

import android.media.MediaPlayer;

public class AudioPlayer implements IAudioPlayer {
    public final MediaPlayer mediaPlayer;
    public State state = State.STOPPED;

    public AudioPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void play() {
        mediaPlayer.start();
        state = State.PLAYING;
    }

    /** Told once when the audio is stopped before its end. */
    public Runnable onStop;

    public void pause() {
        mediaPlayer.pause();
        state = State.PAUSED;
    }

    public void stop() {
        mediaPlayer.stop();
        state = State.STOPPED;
        Runnable stopped = onStop;
        onStop = null;
        if (stopped != null) stopped.run();
    }

    public void rewind() {
        mediaPlayer.seekTo(0);
    }
}
