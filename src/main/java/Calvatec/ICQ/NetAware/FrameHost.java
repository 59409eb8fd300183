/*
 * Lets other code obtain the AWT Frame of a window that hosts the lists.
 */
package Calvatec.ICQ.NetAware;

import java.awt.Frame;

/**
 * A window that hosts the client's lists and hands out its frame.
 */
public interface FrameHost {
    Frame asFrame();
}
