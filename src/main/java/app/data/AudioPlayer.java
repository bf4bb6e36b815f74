/*
 * Plays audio held as a byte array through one shared MediaPlayer. getInstance keeps a single
 * instance but swaps in the latest context on each call; play writes the bytes to a temp file in
 * that context's cache dir, releases any earlier player and starts a new one from the file.
 */
package app.data;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class AudioPlayer {

    private static AudioPlayer instance;
    private Context context;
    private MediaPlayer player;

    private AudioPlayer(Context ctx) {
        this.context = ctx;
    }

    public static AudioPlayer getInstance(Context ctx) {
        if (instance == null) {
            instance = new AudioPlayer(ctx);
        } else {
            instance.context = ctx;
        }

        return instance;
    }

    /**
     * Stops playback if running and frees the player; does nothing when no player exists.
     */
    public void release() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }

            player.release();
            player = null;
        }
    }

    /**
     * Null audio is ignored, and any exception is printed and swallowed, so callers get no error
     * signal.
     */
    public void play(byte[] audio) {
        if (audio != null) {
            try {
                // create temp file that will hold byte array
                File tempMp3 = File.createTempFile("tmpaudio", "mp3", context.getCacheDir());
                tempMp3.deleteOnExit();
                FileOutputStream fos = new FileOutputStream(tempMp3);
                fos.write(audio);
                fos.close();

                // release old player (if any)
                release();

                // create player
                player = new MediaPlayer();

                FileInputStream inputStream = new FileInputStream(tempMp3);
                player.setDataSource(inputStream.getFD());
                inputStream.close();

                // prepare() blocks until the file is ready, so start() can follow at once.
                player.prepare();

                // play mp3 audio
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
