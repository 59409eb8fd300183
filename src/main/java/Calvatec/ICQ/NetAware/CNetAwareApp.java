/*
 * Starts the application. It parses the arguments, prepares the event pool and dispatcher, and
 * loads media, exiting if that fails. It then starts the session with a contact list frame bound
 * to the dispatcher and finally enters the dispatcher's processing loop.
 */
package Calvatec.ICQ.NetAware;

import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.Events.EventPool;
import Calvatec.ICQ.ListUI.MediaLoader;
import Calvatec.ICQ.Utils.CommandLine;

/**
 * Entry point of the application.
 */

public class CNetAwareApp
{
    public EventDispatcher eventDispatcher = null;

    public static void main(String args[])
    {
        new CNetAwareApp(args);
    }
    //the actual constructor
    private CNetAwareApp(String args[]) {
        // store the command line arguments
        CommandLine.parse(args);

        EventPool.initPool();

        eventDispatcher = new EventDispatcher();

        // Media loads before any window is built, because widgets such as ToggleButtonPanel read
        // MediaLoader icons in their constructors.
        if (!MediaLoader.loadAll()) {
            System.out.println("Error loading Images and Sounds");
            System.exit(0);
        }

        SessionManager.start(new ContactListFrame(eventDispatcher), null);

        // Entered last, once the session and frame exist for the dispatcher to serve.
        eventDispatcher.processLoop();
    }
}
