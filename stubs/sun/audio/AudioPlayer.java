// Stand-in for sun.audio.AudioPlayer (removed from the JDK after Java 8): plays a sound stream on
// javax.sound.sampled, in the background. Without a sound device, or with data it can't read, it
// plays nothing and throws nothing.
package sun.audio;

import java.io.InputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

public class AudioPlayer {

    public static final AudioPlayer player = new AudioPlayer();

    private AudioPlayer() {
    }

    public void start(final InputStream in) {
        // Each call gets its own daemon thread and Clip, unlike sun.audio.AudioPlayer, which is
        // itself one thread that plays every stream given to it.
        Thread t = new Thread("AudioPlayer") {
            public void run() {
                try {
                    final Clip clip = AudioSystem.getClip();
                    clip.addLineListener(e -> {
                        if (e.getType() == LineEvent.Type.STOP)
                            clip.close();
                    });
                    clip.open(AudioSystem.getAudioInputStream(in));
                    clip.start();
                } catch (Exception | LinkageError e) {
                    // no sound device or unreadable data: stay silent
                } finally {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }
}
