/*
 * Requests and releases transient audio focus for the music stream through the system
 * AudioManager. Each call returns true only when the system reports the request as granted.
 */
package rendaria;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusManager implements AudioFocus {
    private AudioManager audioManager;

    public AudioFocusManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public boolean requestFocus() {
        // No focus-change listener is passed, so the app gets no callback when focus later
        // changes.
        return audioManager.requestAudioFocus(null,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public boolean abandonFocus() {
        return audioManager.abandonAudioFocus(null) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

}
