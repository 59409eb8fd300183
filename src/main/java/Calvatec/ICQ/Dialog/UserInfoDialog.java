/*
 * Requests a contact's basic info as soon as the dialog is built, then reacts to the replies
 * delivered through handleEvent2. A successful data reply is decoded into the contact's name,
 * email, city and auth fields; the contact is then handed to SessionManager.attachListener and the
 * dialog closes. Error and non-success replies show an error message and close the dialog, and a
 * refresh event simply closes it.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.Events.EventPacket;
import Calvatec.ICQ.Io.BinaryDataStream;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.NetAware.SessionManager;

import java.awt.Dimension;
import java.awt.Panel;

public class UserInfoDialog extends TaskDialog{
	int mode;
	boolean flagged;
	public UserInfoDialog(EventDispatcher agent, ContactEntry contact, int mode){
		super(agent,contact);
		setTitle("Getting User Info");
		add(new Panel(),"Center");
		setSize(new Dimension(100,80));
		this.mode=mode;
		SessionManager.requestBasicInfo(contact.uin,this);
		// True only when the contact's level is exactly 1.
		flagged=(contact.level==1);
		
	}
	/**
	 * Codes 102, 111, 114 and 121 go to local handlers, which all return 1; any other code falls
	 * through to TaskDialog.
	 */
	public int handleEvent2(int idCode, int flags, Object param){
		switch(idCode){
			case 102	:
				return handleUpdate(flags,param);
			case 111	:
				return handleError(flags,param);
			case 114	:
				return handleData(flags,param);
			case 121	:
				return handleRefresh(flags,param);
			default:
				return super.handleEvent2(idCode,flags,param);
		
		
		}
	}
	/**
	 * The contact is passed to attachListener before the dialog closes.
	 */
	void refresh(){
		SessionManager.attachListener(contact,this);
		closeDialog();
	}
	int handleUpdate(int flags, Object param){
		// 114 marks a successful reply; anything else is reported as an error
		if(flags!=114){
			SessionManager.showErrorMessage(flags,this);
			closeDialog();
		}
		return 1;
	}
	int handleRefresh(int flags, Object param){
		closeDialog();
		return 1;
	}
	int handleData(int flags, Object param){
		if(flags==114){
			// Fields are read in the reply's order: one short and one int skipped, then first name,
			// last name, email, city and auth mode. Reordering these reads shifts every later
			// field.
			BinaryDataStream event=(EventPacket)param;
			event.finish();
			event.readShortSafe();
			event.readIntSafe();
			contact.firstName=event.readStringSafe();
			contact.lastName=event.readStringSafe();
			contact.emailAddress=event.readStringSafe();
			contact.homeCity=event.readStringSafe();
			contact.authMode=event.readByte();
			
			// Runs only after every field has been read, so the display text uses the new values.
			contact.updateDisplayText();
			
			refresh();
			
		}else {
			SessionManager.showErrorMessage(flags,this);
			closeDialog();
		}
		return 1;
	}
	/**
	 * Modes 1000 and 1001 get the same title; any other mode leaves the title unchanged.
	 */
	void updateTitle(){
		String sn="aa";
		if(mode==1000){
			
			setTitle(sn);
		}else {
			
			if(mode==1001){
				
				setTitle(sn);
			}
		}			
	}
	int handleError(int flags, Object param){
		SessionManager.showErrorMessage(flags,this);
		closeDialog();
		
		return 1;
	}

}
