package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.NetAware.StatusConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;

//
//	This is a FileDialog subclass with a fixed, non-resizable
//	400 x 250 size.
//
public final class FixedSizeFileDialog extends FileDialog implements StatusConstants
{
	public FixedSizeFileDialog( Frame parent, String title, int mode )
	{
		super( parent, title, mode );
		setSize( new Dimension( 400, 250 ) );		
		// The size is set first, then resizing is turned off so the user cannot change it.
		setResizable( false );
		setBackground( Color.lightGray );
	}
}
