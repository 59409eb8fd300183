package Calvatec.ICQ.GeneralUI;

import Calvatec.ICQ.NetAware.StatusConstants;

import java.awt.Event;
import java.awt.TextField;

/**
 * The MaxLengthTextField is a modified TextField which limits the maximum
 * number of characters that may be added to the field.  Without a maximum
 * length (-1) the field is not limited.
 */
public final class MaxLengthTextField extends TextField
											   implements StatusConstants
{
	/** The maximum length of this TextField. */
	private int maxLength = -1;

	/**
	 * Leaves maxLength at -1, so this field accepts text of any length.
	 */
	public MaxLengthTextField(int numChars){
		super(numChars);
	}

	/**
	 * A max of 0, or any negative other than -1, lets only action keys, backspace and delete
	 * through, since the length is never below it.
	 */
	public MaxLengthTextField(int numChars, int max){
		super(numChars);
		maxLength=max;
	}

	public MaxLengthTextField(String text, int numChars){
		super(text,numChars);
	}

	public MaxLengthTextField(String text, int numChars, int max){
		super(text,numChars);
		maxLength=max;
	}

	/**
	 * Handle an incoming event.  If it is recognized as something that would
	 * put the TextField beyond the maximum length, remove it from the chain.
	 * Otherwise, pass it along to the superclass to process.
	 * @param evt Event in question.
	 * @return Whether the Event was handled.
	 */
	public boolean handleEvent(Event evt)
	{
		// Tested before the key reaches the field: with max 10, a 9-character text takes a tenth
		// key and a 10-character text swallows it. Action keys, backspace (8) and delete (127)
		// always pass, so a full field can still be edited.
		if ((maxLength==-1)||(evt.id==Event.KEY_ACTION)||(evt.key==8)||(evt.key==127)||(getText().length()<maxLength))
		{
			// Keys 254 and 65534 are sent on as a space.
			if ((evt.key==65534 || evt.key==254) && (evt.id==Event.KEY_PRESS || evt.id==Event.KEY_ACTION || evt.id==Event.KEY_ACTION_RELEASE ||evt.id==Event.KEY_RELEASE)) evt.key=' ';
			return super.handleEvent(evt);
		}
		else return true;	// Already have maximum characters
	}
}
