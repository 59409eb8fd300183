package Calvatec.ICQ.GeneralUI;

import Calvatec.ICQ.ListUI.ListEntry;
import Calvatec.ICQ.ListUI.MenuWindow;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;

/**
 * <font color="RED">Type: General GUI</font><br><br>
 * The PopupInputPanel handles drawing a TextField (which has no events); and
 * a Button, both located in a Panel.  When the button is pressed, the MenuWindow
 * is displayed.
 */
public class PopupInputPanel extends Panel
{
	/** What pops up when the button is pressed. */
	private MenuWindow popup;
	/** The button that shows or hides the popup. */
	private Button dropButton;
	/** The selected value is displayed here. */
	private TextField display;
	/** The frame used to place the popup and to receive selection events. */
	private Frame frame;
	/** The offset at which to place the popup. */
	private Point popupOffset;

	/** This is set to true if this is the first value set.  If so, the first one is displayed. */
	private boolean firstValue=true;

	/**
	 * Set up the panel, including the popup and button and display.
	 * @param frame The frame the panel belongs to.
	 * @param offset Where to place the popup.
	 * @param size The width of the display.
	 */
	public PopupInputPanel(Frame frame, Point offset, int size)
	{
		this.frame = frame;
		popupOffset=offset;
		// The popup is given this panel, so its selections arrive here as ACTION_EVENTs targeted
		// at the popup.
		popup = new MenuWindow(frame,this);
		popup.updateBaseSize();

		display = new TextField(size);
		// Read-only: the shown text changes only through setValue or a popup selection.
		display.setEditable(false);
		dropButton = new Button("v");

		Panel temp = new Panel();
		temp.setLayout(new FlowLayout(FlowLayout.CENTER,0,0));
		temp.add(display);
		temp.add(dropButton);

		add(temp);
	}

	/**
	 * Add another item to the list.
	 * @param text Text of item to add to list.
	 * @param type Index reported when the item is selected.
	 */
	public void setValue(String text, int type)
	{
		popup.addItem(new ListEntry(text,null,type,true));
		// Only the first item added is shown; later items are just appended to the popup.
		if (firstValue)
		{
			firstValue=false;
			display.setText(text);
		}
	}

	/**
	 * Handle an ACTION_EVENT: if it's from the button, show the popup; if it's
	 * from the popup, set the display to the selected value.
	 * @param evt The Event to check
	 * @return Whether the Event was handled
	 */
	public boolean handleEvent(Event evt)
	{
		if (evt.id==Event.ACTION_EVENT)
		{
			if (evt.target==popup)
			{
				ListEntry entry = (ListEntry) evt.arg;
				// Selections are re-posted with this panel as target and the entry's index as an
				// Integer, so the frame sees the panel rather than the popup. Without a frame only
				// the display is updated.
				Event pass = new Event(this,Event.ACTION_EVENT,new Integer(entry.index));
				display.setText(entry.text);
				if (frame!=null)
				{
					frame.deliverEvent(pass);
				}
				return true;
			}
			else if (evt.target==dropButton)
			{
				// The button toggles the popup.
				if (popup.isShowing()) hidePopup();
				else
				{
					Point pFrameLoc = frame.getLocation();
					Point pLoc = getLocation();
					Dimension pSize = getSize();
					// The popup opens just below the panel, shifted by popupOffset. Example: frame
					// at (100,50), panel at (10,200), offset (0,0), height 30 gives (110,280).
					int x = pFrameLoc.x+pLoc.x+popupOffset.x;
					int y = pFrameLoc.y+pLoc.y+popupOffset.y+pSize.height;
					popup.showAt(x,y);
				}
			}
		}
		// Button presses also reach the superclass; popup selections have already returned true.
		return super.handleEvent(evt);
	}

	/** Hide the popup MenuWindow. */
	public void hidePopup()
	{
		if (popup!=null && popup.isShowing()) popup.hideMenu();
	}
}
