/*
 * Loads the client's GIF sheets and sound file paths from CommandLine.path into static fields, so
 * loadAll must run before getSmiley, the icon fields or playSound are used. loadImages waits on
 * one MediaTracker until every sheet is decoded, then cuts the sheets into cropped sub-images and
 * waits again on a second tracker. ICQ.gif and the 32-pixel animation frames go to DialogPaint,
 * and the other crops stay in this class. playSound plays one of nine .au files through
 * AudioPlayer, but only when the session's current owner has sounds turned on.
 */
package Calvatec.ICQ.ListUI;

import Calvatec.ICQ.Dialog.DialogPaint;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.NetAware.StatusConstants;
import Calvatec.ICQ.Utils.CommandLine;
import Calvatec.ICQ.Utils.DebugLog;

import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.io.FileInputStream;

import sun.audio.AudioPlayer;
import sun.audio.AudioStream;

public class MediaLoader implements StatusConstants{
    public static int SOUND_ENABLED_FLAG = 1,
	SOUND_DISABLED_FLAG = 2;
    public static final int
	ICON_0 = 0,
	ICON_1 = 1,
	ICON_2 = 2,
	ICON_3 = 3,
	ICON_4 = 4,
	ICON_5 = 5,
	ICON_6 = 6,
	ICON_7 = 7,
	ICON_8 = 8, 
	ICON_9 = 9;

    public static Image[] iconImages = null;
    public static Image onlineIcon = null,
	statusIcon = null,
	minimizeHoverIcon = null,
	minimizeIcon = null,
	sleepImage = null;
	
    private static String soundPaths[] = null;
    /**
     * Parallel lookup tables of sixteen entries each, read by getIconCode and getIconCodeAlt; an
     * index outside 0 to 15 throws ArrayIndexOutOfBoundsException.
     */
    public static final int iconCodes[] = {10, 0, 44, 47,
					   2, 8, 29, 29,
					   29, 8, 10, 8,
					   8, 33, 35, 10};
    public static final int iconCodesAlt[] = {10, 1, 45, 48,
					      3, 9, 30, 30,
					      30, 9, 10, 9,
					      9, 34, 36, 10};
    
    /**
     * Returns only the image result; the sound paths are set up either way.
     */
    public static boolean loadAll(){ 
	boolean bool = loadImages();
	loadSoundPaths();
	return bool;
    }
    

    public static int getIconCode(int n){
	return iconCodes[n];
    }

    public static int getIconCodeAlt(int n){
	return iconCodesAlt[n];
    }

    /**
     * The index must be below the number of 16-pixel tiles found in icqimages.gif, and the array
     * stays null until loadAll has run.
     */
    public static Image getSmiley(int i){
	return iconImages[i];
    }

    private static boolean loadImages(){

        int trackerId = 0; 
        MediaTracker baseTracker;
        Image allIcons, anim, smileys, minimize, statusIcons, sleep;
        // This Frame is never shown; it only supplies the Toolkit and serves as the component each
        // MediaTracker needs.
        Frame frame = new Frame();
	baseTracker = new MediaTracker(frame);
        allIcons = frame.getToolkit()
	    .getImage(CommandLine.path + "Images/ICQ.gif");
	baseTracker.addImage(allIcons, 0);
	DialogPaint.image = allIcons;
        
        minimize = frame.getToolkit()
	    .getImage(CommandLine.path + "Images/minimize.gif");
	baseTracker.addImage(minimize, 0);
        
        statusIcons = frame.getToolkit()
	    .getImage(CommandLine.path + "Images/allonline.gif");
	baseTracker.addImage(statusIcons, 0);

        smileys = frame.getToolkit()
	    .getImage(CommandLine.path + "Images/icqimages.gif");
	baseTracker.addImage(smileys, 0);

        sleep = frame.getToolkit()
	    .getImage(CommandLine.path + "Images/Sleep.gif");
	baseTracker.addImage(sleep, 0);
	sleepImage = sleep;

        anim = frame.getToolkit()
	    .getImage(CommandLine.path + "Images/anim.gif");
        baseTracker.addImage(anim, 0);
        
        // The crop code below reads the sheets' widths, so decoding must finish first; any load
        // error makes loadImages return false before any crop is made.
        try {
            baseTracker.waitForAll();
            while (!baseTracker.checkAll(true));
            if (baseTracker.isErrorAny())
		return false;
        }
	catch (Exception exception) {
	    DebugLog.logString("UCGraphics, LoadAllImages: "+exception,
			       0);
	    return false;
        }
       
	// A fresh tracker, so the second wait covers only the cropped images, each under its own
	// increasing ID.
	baseTracker = new MediaTracker(frame);
        // CropImageFilter takes x, y, width and height, so the online icon is the left 30 by 16
        // pixels of allonline.gif, and statusIcon starts at x = 30 with a width of 49.
        onlineIcon = frame.createImage(new FilteredImageSource
				       (statusIcons.getSource(), 
					new CropImageFilter(0, 0, 30, 16)));
        baseTracker.addImage(onlineIcon, trackerId++);
        statusIcon = frame.createImage(new FilteredImageSource
				       (statusIcons.getSource(), 
					new CropImageFilter(30, 0, 49, 16)));
        baseTracker.addImage(statusIcon, trackerId++);
        minimizeIcon = frame.createImage(new FilteredImageSource
					 (minimize.getSource(), 
					  new CropImageFilter(0, 0, 14, 16)));
        baseTracker.addImage(minimizeIcon, trackerId++);
        minimizeHoverIcon = frame.createImage(new FilteredImageSource
					      (minimize.getSource(),
					       new CropImageFilter(13, 0, 14, 16)));
        baseTracker.addImage(minimizeHoverIcon, trackerId++);

        // Cuts one 16-pixel square icon per tile across the sheet; a sheet 160 pixels wide gives
        // 10 icons, cropped at x = 0, 16, ..., 144.
        int amount = smileys.getWidth(null) / 16;
        iconImages = new Image[amount];
        for (int i = 0;i < amount;i ++) {
            Image source = frame.createImage(new FilteredImageSource
				 (smileys.getSource(),
				  new CropImageFilter(i * 16, 0, 16, 16)));
            iconImages[i] = source;
            baseTracker.addImage(source, trackerId++);
        }

        // Animation frames are 32 by 32, so an anim.gif 96 pixels wide yields three frames, at x =
        // 0, 32 and 64.
        amount = anim.getWidth(null) / 32;
        DialogPaint.images = new Image[amount];
        trackerId++;
        for (int j = 0;j < amount;j ++) {
            Image image = frame.createImage(new FilteredImageSource
				(anim.getSource(),
				 new CropImageFilter(j * 32, 0, 32, 32)));
            DialogPaint.images[j] = image;
            baseTracker.addImage(image, trackerId++);
        }

        try {
            baseTracker.waitForAll();
            while (!baseTracker.checkAll(true));
            if (baseTracker.isErrorAny())
		return false;
        }
	catch (Exception exception) {
	    DebugLog.logString("UCGraphics, LoadAllImages: "+exception,
			       0);
	    return false;
        }
        return true;
    }
    private static boolean loadSoundPaths(){

        // The array index is the code playSound expects: 0 Online, 1 Message, 2 URL, 3 System, 4
        // Notify, 5 EMail, 6 Chat, 7 ChatBeep, 8 File.
        soundPaths = new String[9];
        try {
            soundPaths[0] = new String(CommandLine.path + "Sounds/Online.au");
            soundPaths[1] = new String(CommandLine.path + "Sounds/Message.au");
            soundPaths[2] = new String(CommandLine.path + "Sounds/URL.au");
            soundPaths[3] = new String(CommandLine.path + "Sounds/System.au");
            soundPaths[4] = new String(CommandLine.path + "Sounds/Notify.au");
            soundPaths[5] = new String(CommandLine.path + "Sounds/EMail.au");
            soundPaths[6] = new String(CommandLine.path + "Sounds/Chat.au");
            soundPaths[7] = new String(CommandLine.path + "Sounds/ChatBeep.au");
            soundPaths[8] = new String(CommandLine.path + "Sounds/File.au");
        }
	catch (Exception exception) {
	}
	return true;
    }

    /**
     * Any failure is caught and ignored, such as a missing file, an index outside 0 to 8 or paths
     * not yet loaded, so no sound plays and nothing is reported.
     */
    public static void playSound(int i){
	if (SessionManager.currentOwner != null &&
	    SessionManager.currentOwner.isPlaySounds()){ 
	    try {
		AudioPlayer.player.start
		    (new AudioStream(new FileInputStream(soundPaths[i])));
	    }catch (Exception e){}
	}
    }
}
