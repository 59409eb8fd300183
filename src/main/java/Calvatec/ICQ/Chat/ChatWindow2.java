/*
 * Shows a chat session as a frame with the text area on the left, the member list on the right and
 * a one-line input field below. Each key typed goes straight to chatSession, and finished lines
 * come back through onLineEnded to be drawn with the sender's nick. Member, color and font changes
 * from ChatFrame are passed on to the three components and followed by a repaint.
 */
package Calvatec.ICQ.Chat;

import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.ListUI.ContactListPanel;
import Calvatec.ICQ.NetAware.StatusConstants;

import borland.jbcl.control.SplitPanel;
import borland.jbcl.layout.PaneConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.TextField;

public final class ChatWindow2 extends ChatFrame
    implements StatusConstants, ChatProtocol
{
    private boolean initialized;
    private boolean focused;
    private Dimension minSize;
    private Dimension prefSize;
    private Dimension maxSize;
    private Dimension size;
    private GridBagLayout gridLayout;
    private GridBagConstraints gridConstraints;
    private SplitPanel splitPanel;
    private TextField inputField;
    private BorderLayout borderLayout;
    private ChatLinePanel textArea;
    private ContactListPanel userList;
    private Cursor cursor;
    private int state;

    ChatWindow2(EventHandler eventHandler, ChatWindow3 chatWindow3)
    {
        // Exceptions from buildUi are swallowed, so the frame is packed and shown anyway; focus
        // goes to the input field so keys reach handleEvent.
        super(eventHandler, chatWindow3);
        initialized = false;
        focused = false;
        gridConstraints = new GridBagConstraints();
        splitPanel = new SplitPanel();
        inputField = new TextField();
        borderLayout = new BorderLayout();
        try
        {
            buildUi();
        }
        catch(Exception exception) { }
        pack();
        show();
        inputField.requestFocus();
    }

    public boolean handleEvent(Event event)
    {
        // Ids are java.awt.Event constants: 205 WINDOW_MOVED, 401 KEY_PRESS, 501 MOUSE_DOWN, 1001
        // ACTION_EVENT. Moving the window closes any open member-list menu.
        if(event.id == 205)
            userList.hideMenus();
        // Each keystroke is forwarded at once as a single byte, so characters above 255 are
        // truncated. Ctrl-S sleeps the window, as its menu item does, and sends nothing.
        if(event.id == 401 && event.target == inputField && event.key == 19)
        {
            sleep();
            return true;
        }
        if(event.id == 401 && event.target == inputField)
            chatSession.onByteReceived((byte)event.key, 1);
        // A click in the text area also closes the member-list menus.
        if(event.target == textArea && event.id == 501)
            userList.hideMenus();
        // Enter fires ACTION_EVENT on the field; its text was already sent key by key, so the
        // field is only cleared.
        if(event.id == 1001 && event.target == inputField)
            inputField.setText("");
        // Every event except Ctrl-S still reaches ChatFrame, forwarded keys included.
        return super.handleEvent(event);
    }

    void onMemberJoined(ChatMember chatMember)
    {
        super.onMemberJoined(chatMember);
        // Added to the list after ChatFrame has handled the join, then laid out again.
        userList.insertItem(chatMember);
        userList.validate();
        userList.repaint();
    }

    void applyStyle(String s, Font font, Color color)
    {
        super.applyStyle(s, font, color);
        textArea.addLine(s, font, color);
    }

    void onContactStatus(ChatMember chatMember, byte status)
    {
        super.onContactStatus(chatMember, status);
    }

    void onContactNote(ChatMember chatMember, String s)
    {
        super.onContactNote(chatMember, s);
    }

    void onLineEnded(ChatMember chatMember)
    {
        super.onLineEnded(chatMember);
        // Builds "<nick> text" in the member's font and color; nick sam with output hello gives
        // "<sam> hello".
        String s = "<";
        s = (new StringBuffer()).append(s).append(chatMember.info.getNick()).toString();
        s = (new StringBuffer()).append(s).append("> ").toString();
        s = (new StringBuffer()).append(s).append(chatMember.output.toString()).toString();
        textArea.addLine(s, chatMember.font, chatMember.textColor);
    }

    void onContactRemoved(ChatMember chatMember)
    {
        super.onContactRemoved(chatMember);
    }

    void onMemberLeft(ChatMember chatMember)
    {
        userList.removeContact(chatMember);
        userList.repaint();
    }

    void onSettingsChanged()
    {
        userList.repaint();
    }

    void repaintAll()
    {
        repaint();
        userList.repaint();
        textArea.repaint();
    }

    void onBackColorChanged(Color color)
    {
        // Sets the text area, input field and both list backgrounds, then repaints every
        // component.
        textArea.setChatBackground(color);
        inputField.setBackground(color);
        userList.setBackground(color);
        userList.setListBackground(color);
        repaintAll();
    }

    void onTextColorChanged(Color color)
    {
        textArea.setForeground(color);
        inputField.setForeground(color);
        userList.setForeground(color);
        repaintAll();
    }

    void onFontChanged(Font font)
    {
        textArea.setFont(font);
        repaintAll();
    }

    protected void onOverrideChanged(boolean flag)
    {
        // flag is passed with the session's current font and color to the text area's setStyle.
        textArea.setStyle(flag, chatSession.font, chatSession.textColor);
        repaintAll();
    }

    /**
     * Colors and font come from chatSession. The text area takes the left pane, and the member list
     * is split off it on the right with proportion 0.2.
     */
    public void buildUi()
        throws Exception
    {
        super.buildUi();
        // Starts in the session's font and colors; onFontChanged and the color hooks change them
        // later.
        textArea = new ChatLinePanel(chatSession.font, chatSession.textColor);
        textArea.setChatBackground(chatSession.backgroundColor);
        userList = new ContactListPanel(this, 11, true);
        userList.setListBackground(chatSession.backgroundColor);
        userList.setPreferredWidth(120);
        userList.setPreferredHeight(300);
        inputField.setFont(chatSession.font);
        inputField.setForeground(chatSession.textColor);
        inputField.setBackground(chatSession.backgroundColor);
        // menuPanel holds the input field at South and the split panel at Center.
        menuPanel.add(inputField, "South");
        splitPanel.add(textArea, new PaneConstraints("taTextArea", "taTextArea", "Left", 1.0F));
        splitPanel.add(userList, new PaneConstraints("panelUsers", "taTextArea", "Right", 0.2F));
        menuPanel.add(splitPanel, "Center");
    }
}
