/*
 * Passes each action event from a button straight to the FileReplaceDialog given at construction,
 * through its onReplaceAll handler.
 */
package Calvatec.ICQ.FT;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes button action events on to FileReplaceDialog.onReplaceAll.
 */
class ActionForwarder
	implements ActionListener
{

	FileReplaceDialog dialog;

	ActionForwarder(FileReplaceDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		dialog.onReplaceAll(e);
	}
}
