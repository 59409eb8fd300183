/*
 * Builds the chat window's controls and sends each change the local user makes to the ChatWindow3
 * session: text colour, background colour, font, the override flag, sounds, sleep and beep. The
 * constructor only creates the widgets, so buildUi must run next; it lays out the menus and
 * toolbar, registers the listeners and fills the choosers and the override checkbox from the
 * session's current values. The Display and Other menu listeners call handleDisplayAction and
 * handleOtherAction, and handleAction serves the toolbar; these open a chooser or act on the
 * session directly. A chooser's "ok" event then writes the chosen value to the session.
 * showButtonPanel and showMenuBar switch between the full layout and a single-button compact
 * layout, and compactMode records which one is showing.
 */
package Calvatec.ICQ.Chat;

import Calvatec.ICQ.Dialog.DialogPaint;
import Calvatec.ICQ.Dialog.TaskDialog;
import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.ListUI.MediaLoader;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.NetAware.StatusConstants;
import Calvatec.ICQ.Utils.CommandLine;

import borland.jbcl.control.ButtonBar;
import borland.jbcl.control.ButtonControl;
import borland.jbcl.control.ColorChooser;
import borland.jbcl.control.FontChooser;

import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Font;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;

// Referenced classes of package Calvatec.ICQ.Chat:
//            ChatProtocol, ChatWindow3, ChatMember

public class ChatFrame extends TaskDialog
    implements StatusConstants, ChatProtocol
{

    /**
     * The session that receives every setting change; it is assigned in the constructor and must
     * be set before buildUi, which reads its colours, font and override state.
     */
    protected ChatWindow3 chatSession;
    protected EventHandler eventHandler;
    /**
     * True while buttonPanel replaces the menu bar and toolbar; showButtonPanel and showMenuBar
     * each check it, so calling either one twice in a row changes nothing the second time.
     */
    protected boolean compactMode;
    Panel menuPanel;
    Panel buttonPanel;
    ButtonControl actionButton;
    MenuBar menuBar;
    MenuItem placeholderItem;
    Menu displayMenu;
    MenuItem fontItem;
    CheckboxMenuItem overrideItem;
    MenuItem backColorItem;
    Menu otherMenu;
    MenuItem sleepItem;
    MenuItem beepItem;
    CheckboxMenuItem soundsItem;
    MenuItem colorItem;
    ButtonBar toolBar;
    BorderLayout mainLayout;
    BorderLayout menuLayout;
    BorderLayout buttonLayout;
    ColorChooser textColorChooser;
    FontChooser fontChooser;
    ColorChooser backColorChooser;

    void redraw()
    {
        closeDialog();
    }

    /**
     * This hook and the empty ones after it do nothing in this class; subclasses in this package
     * can override them.
     */
    void onMemberJoined(ChatMember chatmember)
    {
    }

    void onRefresh()
    {
    }

    void applyStyle(String s, Font font, Color color)
    {
    }

    void onContactStatus(ChatMember chatmember, byte byte0)
    {
    }

    void onContactNote(ChatMember chatmember, String s)
    {
    }

    void onLineEnded(ChatMember chatmember)
    {
    }

    void onContactRemoved(ChatMember chatmember)
    {
    }

    void onMemberLeft(ChatMember chatmember)
    {
    }

    void onSettingsChanged()
    {
    }

    void onBackColorChanged(Color color)
    {
    }

    void onTextColorChanged(Color color)
    {
    }

    void onFontChanged(Font font)
    {
    }

    /**
     * toggleOverride and applyOverride both call this after they have already pushed the new flag
     * to the session.
     */
    protected void onOverrideChanged(boolean flag)
    {
    }

    /**
     * The window title is the current owner's first name from SessionManager; no widget is added
     * to the window until buildUi runs.
     */
    ChatFrame(EventHandler handler, ChatWindow3 localSession)
    {
        super(handler.getDispatcher(), SessionManager.currentOwner.firstName);
        compactMode = false;
        menuPanel = new Panel();
        buttonPanel = new Panel();
        actionButton = new ButtonControl(MediaLoader.sleepImage);
        menuBar = new MenuBar();
        placeholderItem = new MenuItem();
        displayMenu = new Menu();
        fontItem = new MenuItem();
        overrideItem = new CheckboxMenuItem();
        backColorItem = new MenuItem();
        otherMenu = new Menu();
        sleepItem = new MenuItem();
        beepItem = new MenuItem();
        soundsItem = new CheckboxMenuItem();
        colorItem = new MenuItem();
        toolBar = new ButtonBar();
        mainLayout = new BorderLayout();
        menuLayout = new BorderLayout();
        buttonLayout = new BorderLayout();
        textColorChooser = new ColorChooser();
        fontChooser = new FontChooser();
        backColorChooser = new ColorChooser();
        setIconImage(MediaLoader.iconImages[44]);
        chatSession = localSession;
        eventHandler = handler;
        setResizable(true);
        setBackground(DialogPaint.fillColor);
    }

    /**
     * Declared to throw Exception, so callers must handle failures from widget setup; the window
     * ends in the full layout (menu bar plus menuPanel), which matches compactMode being false.
     */
    public void buildUi()
        throws Exception
    {
        setLayout(mainLayout);
        addWindowListener(new ChatWindowCloseListener(this));
        displayMenu.setLabel("Display");
        displayMenu.addActionListener(new DisplayMenuListener(this));
        colorItem.setLabel("Color");
        colorItem.setActionCommand("Color");
        backColorItem.setLabel("Back Color");
        backColorItem.setActionCommand("BackColor");
        fontItem.setLabel("Font");
        fontItem.setActionCommand("Font");
        overrideItem.setLabel("Override");
        overrideItem.setActionCommand("Override");
        otherMenu.setLabel("Other");
        otherMenu.addActionListener(new OtherMenuListener(this));
        soundsItem.setLabel("Enable Sounds");
        // The menu item's command string is "Sounds", but its changes are handled through the item
        // listener added below.
        soundsItem.setActionCommand("Sounds");
        // Beeps start on in the session.
        soundsItem.setState(true);
        soundsItem.addItemListener(new ItemForwarder(this));
        beepItem.setLabel("Beep Users (CTRL-G)");
        beepItem.setActionCommand("Beep");
        sleepItem.setLabel("Sleep (CTRL-S)");
        sleepItem.setActionCommand("Sleep");
        textColorChooser.setButtonCode(1);
        textColorChooser.addActionListener(new ActionForwarder(this));
        textColorChooser.setOwner(this);
        textColorChooser.setTitle("Choose Color");
        backColorChooser.setButtonCode(1);
        backColorChooser.setOwner(this);
        backColorChooser.setTitle("Choose Background Color");
        fontChooser.setButtonCode(1);
        fontChooser.setFrame(this);
        fontChooser.setTitle("Choose Font");
        toolBar.setDisplayMode(2);
        // The image and label arrays are parallel, with 16 slots each; only slots 1, 3, 8, 10 and
        // 15 are filled. handleAction tests for these label texts, including "Back Color" with a
        // space.
        toolBar.setImageNames(new String[] {
            "", "Sleep.gif", "", "Override.gif", "", "", "", "", "BackColor.gif", "", 
            "Color.gif", "", "", "", "", "Font.gif"
        });
        // Image file names are resolved under an Images/ folder, with CommandLine.path prepended
        // directly and no separator added.
        toolBar.setImageBase((new StringBuffer()).append(CommandLine.path).append("Images/").toString());
        toolBar.setLabels(new String[] {
            "", "Sleep", "", "Override", "", "", "", "", "Back Color", "", 
            "Color", "", "", "", "", "Font"
        });
        toolBar.addActionListener(new ActionRelay(this));
        actionButton.addActionListener(new ChatButtonListener(this));
        menuPanel.setLayout(menuLayout);
        buttonPanel.setLayout(buttonLayout);
        menuBar.add(displayMenu);
        menuBar.add(otherMenu);
        displayMenu.add(colorItem);
        displayMenu.add(backColorItem);
        displayMenu.addSeparator();
        displayMenu.add(fontItem);
        displayMenu.addSeparator();
        displayMenu.add(overrideItem);
        otherMenu.add(soundsItem);
        otherMenu.addSeparator();
        otherMenu.add(beepItem);
        otherMenu.add(sleepItem);
        // menuPanel holds the toolbar for the full layout; buttonPanel holds only actionButton and
        // is shown only in compact mode.
        menuPanel.add(toolBar, "North");
        buttonPanel.add(actionButton, "Center");
        setMenuBar(menuBar);
        add(menuPanel, "Center");
        // Seeds the checkbox from the session before its listener is attached, so the window opens
        // showing the session's current override state.
        overrideItem.setState(chatSession.isOverride());
        overrideItem.addItemListener(new ChatItemStateListener(this));
        // The choosers start from the session's values, so a chooser shows the colour or font
        // currently in use when it opens.
        textColorChooser.setColor(chatSession.textColor);
        backColorChooser.setColor(chatSession.backgroundColor);
        backColorChooser.addActionListener(new ActionForwarder2(this));
        fontChooser.setFont(chatSession.font);
        fontChooser.addActionListener(new ChatCommandListener(this));
    }

    private void beepUsers()
    {
        chatSession.beep();
    }

    void sleep()
    {
        chatSession.sleep();
    }

    private void setSounds()
    {
        chatSession.setBeepEnabled(soundsItem.getState());
    }

    private void chooseTextColor()
    {
        textColorChooser.setVisible(true);
    }

    private void chooseBackColor()
    {
        backColorChooser.setVisible(true);
    }

    private void chooseFont()
    {
        fontChooser.setVisible(true);
    }

    /**
     * Flips the checkbox itself because a toolbar click does not pass through the menu item; for
     * example, a state of false becomes true, and true is then sent to the session and to
     * onOverrideChanged.
     */
    private void toggleOverride()
    {
        boolean flag = !overrideItem.getState();
        overrideItem.setState(flag);
        chatSession.setOverride(flag);
        onOverrideChanged(flag);
    }

    /**
     * Used after the user has clicked the menu checkbox, which has already changed its state, so
     * this reads the state as it is instead of flipping it a second time.
     */
    private void applyOverride()
    {
        boolean flag = overrideItem.getState();
        chatSession.setOverride(flag);
        onOverrideChanged(flag);
    }

    /**
     * Removing the MenuBar and menuPanel and adding buttonPanel leaves only actionButton in the
     * window; pack then shrinks the window to fit that content.
     */
    void showButtonPanel()
    {
        if(!compactMode)
        {
            compactMode = true;
            remove(menuBar);
            remove(menuPanel);
            add(buttonPanel, "Center");
            pack();
        }
    }

    /**
     * Undoes showButtonPanel: restores the menu bar, swaps buttonPanel back out for menuPanel and
     * packs again.
     */
    void showMenuBar()
    {
        if(compactMode)
        {
            compactMode = false;
            setMenuBar(menuBar);
            remove(buttonPanel);
            add(menuPanel, "Center");
            pack();
        }
    }

    /**
     * Matches the toolbar's label texts; any other command, such as an empty one, is ignored.
     * Beeping is not offered here.
     */
    void handleAction(ActionEvent event)
    {
        String command = event.getActionCommand();
        if(command.equals("Sleep"))
            sleep();
        else
        if(command.equals("Override"))
            toggleOverride();
        else
        if(command.equals("Color"))
            chooseTextColor();
        else
        if(command.equals("Back Color"))
            chooseBackColor();
        else
        if(command.equals("Font"))
            chooseFont();
    }

    /**
     * Menu items use the command "BackColor" with no space, unlike the toolbar's "Back Color";
     * Override is not matched here because its changes arrive through the item listener.
     */
    void handleDisplayAction(ActionEvent event)
    {
        String command = event.getActionCommand();
        if(command.equals("Color"))
            chooseTextColor();
        else
        if(command.equals("Font"))
            chooseFont();
        else
        if(command.equals("BackColor"))
            chooseBackColor();
    }

    void handleOtherAction(ActionEvent event)
    {
        String command = event.getActionCommand();
        if(command.equals("Sleep"))
            sleep();
        else
        if(command.equals("Beep"))
            beepUsers();
    }

    /**
     * Only the "ok" command applies the colour, so any other command from the chooser leaves the
     * session unchanged; getRGB passes the colour as one packed int.
     */
    void onBackColorOk(ActionEvent event)
    {
        if(event.getActionCommand().equals("ok"))
            chatSession.setBackgroundColor(backColorChooser.getColor().getRGB());
    }

    void onFontOk(ActionEvent event)
    {
        if(event.getActionCommand().equals("ok"))
        {
            // The name goes first with two zero bytes, followed by size and style, as three
            // separate session calls read from the same chosen Font.
            chatSession.setFontName(fontChooser.getFont().getName(), (byte)0, (byte)0);
            chatSession.setFontSize(fontChooser.getFont().getSize());
            chatSession.setFontStyle(fontChooser.getFont().getStyle());
        }
    }

    void onTextColorOk(ActionEvent event)
    {
        if(event.getActionCommand().equals("ok"))
            chatSession.setForegroundColor(textColorChooser.getColor().getRGB());
    }

    void onShowMenu(ActionEvent event)
    {
        showMenuBar();
    }

    void onOverrideToggled(ItemEvent event)
    {
        applyOverride();
    }

    void onSoundsToggled(ItemEvent event)
    {
        setSounds();
    }

    /**
     * Closes the session first and only then posts the close event to the handler's dispatcher.
     */
    void onWindowClosing(WindowEvent event)
    {
        chatSession.close();
        eventHandler.getDispatcher().postEvent(eventHandler, 1055, 117, null);
    }
}
