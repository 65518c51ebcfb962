package rendaria;

/**
 * Takes and gives back the audio focus for a video that plays with sound.
 */
public interface AudioFocus {

    boolean requestFocus();

    boolean abandonFocus();
}
