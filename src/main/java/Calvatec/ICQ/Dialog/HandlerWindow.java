/*
 * Routes dispatched events by their first code to SessionManager or to a dialog for a contact.
 * Three codes pass the second code and the data straight on to SessionManager, two of them
 * narrowed to short. Two other codes store the data as the current contact and open a message or
 * URL dialog for it. Unmatched codes, and any exception such as a failed cast, return 0.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.NetAware.StatusConstants;
import Calvatec.ICQ.Utils.DebugLog;

public class HandlerWindow implements EventHandler, StatusConstants
{
	private ContactEntry contact;
	private EventDispatcher eventSink;
	
	public HandlerWindow( EventDispatcher eventSink )
	{
		this.eventSink = eventSink;
		// Stays null until event 61204 or 61205 supplies a contact, and both dialog openers return
		// 0 while it is null.
		this.contact = null;
	}
	
	public EventDispatcher getDispatcher()
	{
		return eventSink;
	}
	
	public int handleEvent2( int a, int b, Object c )
	{
		try
		{
			switch( a )
			{
				case 145:
				{
					return forwardShortEvent( b, c );					
				}
				case 148:
				{
					return forwardShortData( b, c );					
				}
				case 1028:
				{
					return forwardIntData( b, c );					
				}
				case 61204:
				{
					// The event's data is the contact to open the dialog for.
					contact = (ContactEntry) c;
					return getContactState();
				}
				case 61205:
				{
					// The event's data is the contact to open the dialog for.
					contact = (ContactEntry) c;
					return getContactInfo();
				}
			}
		}			
		catch( Exception e )
		{
			// A payload that is not a ContactEntry fails its cast and lands here; both codes and
			// the exception are logged, and the method falls through to return 0.
			DebugLog.logString( "BCHandlerWindow, ProcessMessage: " + a + " " + b + " " + e, 0 );
		}
		return 0;
	}
	
	private int getContactState()
	{
		if( contact != null )
		{
			return SessionManager.openMessageDialog( contact, false );
		}
		return 0;
	}
	
	private int getContactInfo()
	{
		if( contact != null )
		{
			return SessionManager.openUrlDialog( contact, null );
		}
		return 0;
	}
	
	private int forwardShortData( int a, Object b )
	{
		// The cast keeps only the low 16 bits, so a value of 70000 arrives as 4464.
		return SessionManager.handleSessionEvent( (short)a, b );
	}
	
	private int forwardShortEvent( int a, Object b )
	{
		return SessionManager.handleServiceEvent( (short)a, b );
	}
	
	private int forwardIntData( int a, Object b )
	{
		return SessionManager.handleCallbackEvent( a, b );
	}
}
