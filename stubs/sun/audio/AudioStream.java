// Stand-in for sun.audio.AudioStream (removed from the JDK after Java 8): an input stream of sound
// data (.au, .wav ...) for AudioPlayer, buffered so that javax.sound.sampled can read its header.
package sun.audio;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioStream extends FilterInputStream {

    public AudioStream(InputStream in) throws IOException {
        // The header is not checked here, unlike sun.audio.AudioStream, whose constructor throws
        // IOException for data it can't read.
        super(new BufferedInputStream(in));
    }
}
