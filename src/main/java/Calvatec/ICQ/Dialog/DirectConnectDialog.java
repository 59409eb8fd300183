package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.NetAware.StatusConstants;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;

// Draws direct connect dialog and sends response to the parent frame.
class DirectConnectDialog extends TaskDialog implements StatusConstants {
	String message;
	private Panel messagePanel, buttonPanel;
	private Button sendThroughServerButton, cancelButton, retryButton;
	private Frame parentFrame;
	private ContactEntry recipient;
	private boolean serverRouteAllowed, behindFirewalls;

	// Constructor.
	DirectConnectDialog(Frame parentFrame, ContactEntry contact) {
		super(SessionManager.mainWindow.getDispatcher(), contact);
		setTitle("Can't Establish Direct Connection");
		this.recipient = contact;
		this.parentFrame = parentFrame;
	}

	// Builds and shows the dialog, or closes it if the parent frame is hidden.
	void present(boolean serverRouteAllowed, boolean behindFirewalls) {
		this.serverRouteAllowed = serverRouteAllowed;
		this.behindFirewalls = behindFirewalls;
		// A hidden parent makes the dialog close without being built or shown. Otherwise the
		// parent stays disabled until closeDialog5 runs.
		if (parentFrame != null && !parentFrame.isShowing()) {
			this.closeDialog();
			return;
		}
		if (parentFrame != null)
			parentFrame.setEnabled(false);
		buildLayout();
		if (parentFrame != null)
			centerOnParent();
		else
			centerOnScreen();
		pack();
		show();
	}

	// Draws the physical dialog.
	private void buildLayout() {
		// a Retry that failed again shows the dialog anew, without the panels of the last time
		removeAll();
		setBackground(DialogPaint.fillColor);
		setLayout(new BorderLayout());
		setFont(DialogPaint.defaultFont);
		sendThroughServerButton = new Button("Send Thru Server");
		// Send Thru Server follows serverRouteAllowed. Retry is offered only when the two parties
		// are not both behind firewalls.
		sendThroughServerButton.setEnabled(serverRouteAllowed);
		retryButton = new Button("Retry");
		if (behindFirewalls)
			retryButton.setEnabled(false);
		else
			retryButton.setEnabled(true);
		cancelButton = new Button("Cancel");
		messagePanel = new Panel();
		// Four rows fit the three firewall lines plus the question. The other case fills only two
		// rows.
		messagePanel.setLayout(new GridLayout(4, 1));
		if (behindFirewalls) {
			messagePanel.add(new Label(
					"    Cannot connect to other party as you are both behind    "));
			messagePanel.add(new Label(
					"    firewalls. Use a SOCKS proxy server. Configure the    "));
			messagePanel.add(new Label(
					"    server through the Preferences dialog.    "));
		} else {
			// status 2: contact is offline
			if (recipient.level != 2)
				messagePanel.add(new Label(
						"    Can't establish direct connection.    "));
			else
				messagePanel.add(new Label("    User is Offline.    "));
		}
		messagePanel.add(new Label("    Do you want to :    "));

		add(messagePanel, "Center");
		buttonPanel = new Panel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 30, 0));
		buttonPanel.add(sendThroughServerButton);
		buttonPanel.add(retryButton);
		buttonPanel.add(cancelButton);
		add("South", buttonPanel);
	}

	// Handle actions in the dialog.
	public boolean handleEvent(Event evt) {
		// Closing the window answers as Cancel.
		if (evt.id == Event.WINDOW_DESTROY) {
			chooseCancel();
			closeDialog5();
		}
		if (evt.id == Event.ACTION_EVENT
				|| (evt.id == Event.KEY_PRESS && evt.key == 10)) {
			// Disabling the buttons stops a second choice before the dialog closes. It closes before
			// a send or retry goes out, so their answer never meets it half disposed.
			buttonPanel.setEnabled(false);
			if (evt.target == sendThroughServerButton) {
				closeDialog5();
				chooseSendThroughServer();
			}
			// Retry
			else if (evt.target == retryButton) {
				closeDialog5();
				chooseRetry();
			} else if (evt.target == cancelButton) {
				chooseCancel();
				closeDialog5();
			}
			return true;
		}
		return super.handleEvent(evt);
	}

	// Re-enables the parent frame and closes the dialog.
	private void closeDialog5() {
		if (parentFrame != null)
			parentFrame.setEnabled(true);
		this.setVisible(false);
		this.dispose();
	}

	// Responds to the parentFrame.
	public void sendResponse(int i) {
		// The choice travels as the Integer argument of an ACTION_EVENT: 6 for send through
		// server, 7 for retry, 5 for cancel. With no parent frame nothing is sent.
		Event event = new Event(this, Event.ACTION_EVENT, new Integer(i));
		if (parentFrame != null)
			parentFrame.deliverEvent(event);
	}

	private void chooseSendThroughServer() {
		sendResponse(6);
	}

	private void chooseCancel() {
		sendResponse(5);
	}

	private void chooseRetry() {
		sendResponse(7);
	}

	public void centerOnScreen() {
		Dimension dimension = getToolkit().getScreenSize();
		Dimension dimension1 = getSize();
		// Example: a 1024x768 screen and a 200x100 dialog give (412, 334).
		int i = dimension.width / 2 - dimension1.width / 2;
		int j = dimension.height / 2 - dimension1.height / 2;
		Point point = new Point(i, j);
		setLocation(point);
	}

	public void centerOnParent() {
		Dimension dimension = parentFrame.getSize();
		Dimension dimension1 = getSize();
		Point point = parentFrame.getLocation();
		// Example: a parent at (100, 50) sized 400x300 and a 200x100 dialog give (200, 150).
		Point point1 = new Point(point.x + (dimension.width - dimension1.width)
				/ 2, point.y + (dimension.height - dimension1.height) / 2);
		setLocation(point1);
	}
}
