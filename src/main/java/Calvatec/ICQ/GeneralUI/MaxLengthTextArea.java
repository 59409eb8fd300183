package Calvatec.ICQ.GeneralUI;

import Calvatec.ICQ.NetAware.StatusConstants;

import java.awt.Event;
import java.awt.TextArea;

/**
 * The MaxLengthTextArea is a modified TextArea which limits the maximum
 * number of characters that may be added to the field.  Without a maximum
 * length (-1) the area is not limited.
 */
public final class MaxLengthTextArea extends TextArea
												 implements StatusConstants
{
	/** The maximum length of this TextArea */
	private int maxLength=-1;

	/**
	 * Leaves maxLength at -1, so this area accepts text of any length.
	 */
	public MaxLengthTextArea(String text, int rows, int cols, int scroll) {
		super(text,rows,cols,scroll);
	}

	/**
	 * A max of 0, or any negative other than -1, lets only action keys, backspace and delete
	 * through.
	 */
	public MaxLengthTextArea(String text, int rows, int cols, int scroll, int max) {
		super(text,rows,cols,scroll);
		maxLength=max;
	}

	/**
	 * Handle an incoming event.  If it is recognized as something that would
	 * put the TextArea beyond the maximum length, remove it from the chain.
	 * Otherwise, pass it along to the superclass to process.
	 * @param evt Event in question.
	 * @return Whether the Event was handled.
	 */
	public boolean handleEvent(Event evt)
	{
		// Tested before the key is applied: with max 10, 9 characters take one more and 10 swallow
		// the key. Action keys, backspace (8) and delete (127) always pass so a full area stays
		// editable.
		if ((maxLength==-1)||(evt.id==Event.KEY_ACTION)||(evt.key==8)||(evt.key==127)||(getText().length()<maxLength))
		{
			// Keys 254 and 65534 are sent on as a space.
			if ((evt.key==65534 || evt.key==254) && (evt.id==Event.KEY_PRESS || evt.id==Event.KEY_ACTION || evt.id==Event.KEY_ACTION_RELEASE ||evt.id==Event.KEY_RELEASE)) evt.key=' ';
			return super.handleEvent(evt);
		}
		else return true;	// Already have maximum characters
	}
}
