/*
 * Builds a row of buttons from a label array, optionally showing images loaded from names relative
 * to a base path. Setters only store state and call markDirty. The children are removed and
 * recreated lazily in rebuildButtons, which both doLayout and getPreferredSize call first, so
 * changes appear on the next layout pass. The arrays labels, enabledStates and images and the
 * buttons list share one index per label, with spacers filling the empty slots. Every button
 * reports through the bar's three shared multicasters.
 */
package borland.jbcl.control;

import COM.objectspace.jgl.Array;

import borland.jbcl.util.ActionMulticaster;
import borland.jbcl.util.BlackBox;
import borland.jbcl.util.ImageLoader;
import borland.jbcl.util.MouseMotionMulticaster;
import borland.jbcl.util.MouseMulticaster;
import borland.jbcl.view.BorderItemPainter;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.MediaTracker;
import java.awt.SystemColor;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class ButtonBar extends BevelPanel
    implements BlackBox
{

    /**
     * Stores a copy of the labels, and null means no buttons. Enabled states are reset to all true
     * only when the label count changes. Example: three labels with the second disabled, replaced
     * by three others, keep the second disabled; replaced by four, all start enabled.
     */
    public void setLabels(String newLabels[])
    {
        if(newLabels == null)
            newLabels = new String[0];
        String labelsCopy[] = new String[newLabels.length];
        System.arraycopy(newLabels, 0, labelsCopy, 0, labelsCopy.length);
        if(newLabels.length != enabledStates.length)
        {
            boolean states[] = new boolean[newLabels.length];
            for(int i = 0; i < newLabels.length; i++)
                states[i] = true;

            enabledStates = states;
        }
        labels = labelsCopy;
        markDirty();
    }

    public String[] getLabels()
    {
        String copy[] = new String[labels.length];
        System.arraycopy(labels, 0, copy, 0, copy.length);
        return copy;
    }

    public void setImageBase(String base)
    {
        imageBase = base;
        // Images are loaded only while the display mode shows them. In label mode the base is just
        // stored and used once the mode changes.
        if(displayMode == DISPLAY_IMAGE || displayMode == DISPLAY_BOTH)
        {
            loadImages();
            markDirty();
        }
    }

    public String getImageBase()
    {
        return imageBase;
    }

    public void setImageNames(String names[])
    {
        // A null array is ignored, and the current names are kept.
        if(names != null)
        {
            String namesCopy[] = new String[names.length];
            System.arraycopy(names, 0, namesCopy, 0, namesCopy.length);
            imageNames = namesCopy;
            if(displayMode == DISPLAY_IMAGE || displayMode == DISPLAY_BOTH)
            {
                loadImages();
                markDirty();
            }
        }
    }

    public String[] getImageNames()
    {
        String copy[] = new String[imageNames.length];
        System.arraycopy(imageNames, 0, copy, 0, copy.length);
        return copy;
    }

    public void setDisplayMode(int mode)
    {
        // Only the three DISPLAY_ constants are accepted; anything else throws before any state
        // changes.
        if(mode != DISPLAY_LABEL && mode != DISPLAY_IMAGE && mode != DISPLAY_BOTH)
            throw new IllegalArgumentException(Res.formatOne(31, String.valueOf(mode)));
        if(mode == displayMode)
            return;
        displayMode = mode;
        if(displayMode == DISPLAY_IMAGE || displayMode == DISPLAY_BOTH)
            loadImages();
        markDirty();
    }

    public int getDisplayMode()
    {
        return displayMode;
    }

    public void setLayout(LayoutManager layout)
    {
        // Layouts other than FlowLayout or GridLayout, including null, are silently ignored.
        if(layout instanceof FlowLayout || layout instanceof GridLayout)
            super.setLayout(layout);
    }

    public int getAlignment2()
    {
        LayoutManager layout = getLayout();
        // GridLayout has no alignment, so 0 is reported for it just as for any other layout.
        if(layout instanceof FlowLayout)
            return ((FlowLayout)layout).getAlignment();
        else
            return 0;
    }

    public void setAlignment2(int alignment)
    {
        LayoutManager layout = getLayout();
        if(layout instanceof FlowLayout)
            ((FlowLayout)layout).setAlignment(alignment);
    }

    public int getHgap2()
    {
        LayoutManager layout = getLayout();
        if(layout instanceof FlowLayout)
            return ((FlowLayout)layout).getHgap();
        if(layout instanceof GridLayout)
            return ((GridLayout)layout).getHgap();
        else
            return 0;
    }

    public void setHgap2(int gap)
    {
        LayoutManager layout = getLayout();
        if(layout instanceof FlowLayout)
            ((FlowLayout)layout).setHgap(gap);
        else
        if(layout instanceof GridLayout)
            ((GridLayout)layout).setHgap(gap);
    }

    public int getVgap2()
    {
        LayoutManager layout = getLayout();
        if(layout instanceof FlowLayout)
            return ((FlowLayout)layout).getVgap();
        if(layout instanceof GridLayout)
            return ((GridLayout)layout).getVgap();
        else
            return 0;
    }

    public void setVgap2(int gap)
    {
        LayoutManager layout = getLayout();
        if(layout instanceof FlowLayout)
            ((FlowLayout)layout).setVgap(gap);
        else
        if(layout instanceof GridLayout)
            ((GridLayout)layout).setVgap(gap);
    }

    public void setButtonEnabled(int index, boolean enabled)
    {
        if(index < 0 || index >= enabledStates.length)
        {
            throw new IllegalArgumentException();
        } else
        {
            // Live buttons exist only after a rebuild. While one is pending, the state is just
            // recorded and applied when the buttons are recreated. Spacer slots are not
            // ButtonControls and are skipped.
            if(!layoutPending)
            {
                Object button = buttons.at(index);
                if(button instanceof ButtonControl)
                    ((ButtonControl)button).setEnabled(enabled);
            }
            enabledStates[index] = enabled;
            return;
        }
    }

    public void setButtonEnabledByLabel(String label, boolean enabled)
    {
        // Only the first button whose label matches is changed; when nothing matches, nothing
        // happens.
        for(int i = 0; i < labels.length; i++)
            if(labels[i] != null && labels[i].equals(label))
            {
                setButtonEnabled(i, enabled);
                return;
            }

    }

    public synchronized void addActionListener(ActionListener listener)
    {
        actionListeners.add(listener);
    }

    public synchronized void removeActionListener(ActionListener listener)
    {
        actionListeners.remove(listener);
    }

    protected void markDirty()
    {
        // The flag makes the next doLayout or getPreferredSize recreate every button.
        layoutPending = true;
        invalidate();
    }

    protected void loadImages()
    {
        if(images != null)
            images = null;
        if(imageNames.length > 0)
        {
            images = new Image[imageNames.length];
            tracker = new MediaTracker(this);
            Object base = imageBase;
            // Appends "/" to a base that does not already end in "/" or the platform separator.
            // Example: base "img" and name "open.gif" give "img/open.gif".
            if(base != null && ((String) (base)).length() > 0 && !((String) (base)).endsWith("/") && !((String) (base)).endsWith(File.separator))
                base = String.valueOf(base).concat(String.valueOf("/"));
            for(int i = 0; i < imageNames.length; i++)
            {
                String path = base != null ? String.valueOf(base).concat(String.valueOf(imageNames[i])) : imageNames[i];
                // Tries a resource first, then a URL, and if the string is not a valid URL, a file
                // path. An image that none of these finds stays null.
                images[i] = ImageLoader.loadImageResource(path, this);
                if(images[i] == null)
                {
                    try
                    {
                        images[i] = ImageLoader.loadImage(new URL(path), this);
                    }
                    catch(MalformedURLException malformedurlexception)
                    {
                        images[i] = ImageLoader.loadImageFile(path, this);
                    }
                    // Only images from the URL or file fallback are registered with the tracker,
                    // each under its label index as ID.
                    if(images[i] != null)
                        tracker.addImage(images[i], i);
                }
            }

            // Starts loading every tracked image without waiting for it.
            tracker.checkAll(true);
        }
    }

    protected void waitForImages()
    {
        if(tracker != null)
        {
            try
            {
                // Blocks until every tracked image finishes or fails; an interruption ends the
                // wait early. The tracker is dropped afterwards so later rebuilds do not wait
                // again.
                tracker.waitForAll(0L);
            }
            catch(InterruptedException interruptedexception) { }
            tracker = null;
        }
    }

    // Empty labels become spacers, so button indices stay aligned with label indices.
    protected void rebuildButtons()
    {
        // Does nothing unless markDirty ran, so repeated layout calls reuse the existing children.
        if(layoutPending)
        {
            removeAll();
            waitForImages();
            buttons.clear();
            // Every label adds exactly one entry to buttons, either a button or a spacer, so
            // buttons.at(i) is the entry just added for label i.
            for(int i = 0; i < labels.length; i++)
                if(labels[i] != null && labels[i].length() > 0)
                {
                    // Uses a text button in label mode or when this index has no image name;
                    // otherwise images and labels are matched by index. The label doubles as the
                    // action command, so listeners tell buttons apart by their label text.
                    if(displayMode == DISPLAY_LABEL || imageNames == null || i >= imageNames.length)
                        addTextButton(labels[i], labels[i]);
                    else
                    if(displayMode == DISPLAY_BOTH)
                        addImageButton(images[i], labels[i], labels[i]);
                    else
                        addImageButton(images[i], null, labels[i]);
                    ((ButtonControl)buttons.at(i)).setEnabled(enabledStates[i]);
                } else
                {
                    addDefaultSpacer();
                }

            layoutPending = false;
        }
    }

    public void doLayout()
    {
        // Rebuilds first so the new children exist before the layout positions them.
        rebuildButtons();
        super.doLayout();
    }

    public Dimension getPreferredSize()
    {
        rebuildButtons();
        Dimension size = super.getPreferredSize();
        // 150 is the height BevelPanel substitutes when the layout asks for 10 or less, as with no
        // buttons. The bar asks for 32 in that case.
        if(size.height == 150)
            size.height = 32;
        return size;
    }

    public void addMouseListener(MouseListener listener)
    {
        // Registered both on the bar and on the multicaster that every button reports to, so the
        // listener hears events from the bar and from its buttons.
        super.addMouseListener(listener);
        mouseListeners.addMouseListener(listener);
    }

    public void removeMouseListener(MouseListener listener)
    {
        super.removeMouseListener(listener);
        mouseListeners.removeMouseListener(listener);
    }

    public void addMouseMotionListener(MouseMotionListener listener)
    {
        super.addMouseMotionListener(listener);
        mouseMotionListeners.addMouseMotionListener(listener);
    }

    public void removeMouseMotionListener(MouseMotionListener listener)
    {
        super.removeMouseMotionListener(listener);
        mouseMotionListeners.removeMouseMotionListener(listener);
    }

    protected Component addImageButton(Image image, String label, String command)
    {
        ButtonControl button = new ButtonControl(image);
        if(label != null)
            button.setLabel(label);
        button.setActionCommand(command);
        // The shared multicasters are registered instead of individual listeners, so listeners
        // added later still hear buttons that are already built.
        button.addActionListener(actionListeners);
        button.addMouseListener(mouseListeners);
        button.addMouseMotionListener(mouseMotionListeners);
        button.setFocusAware(false);
        buttons.add(button);
        return add(button);
    }

    protected Component addTextButton(String label, String command)
    {
        ButtonControl button = new ButtonControl();
        button.setLabel(label);
        button.setActionCommand(command);
        button.addActionListener(actionListeners);
        button.addMouseListener(mouseListeners);
        button.addMouseMotionListener(mouseMotionListeners);
        button.setFocusAware(false);
        buttons.add(button);
        return add(button);
    }

    protected Component addDefaultSpacer()
    {
        return addSpacer(5);
    }

    protected Component addSpacer(int width)
    {
        // A spacer is a Canvas width pixels wide and 1 pixel high. It also goes into buttons so
        // the indexes stay aligned with the labels.
        Canvas canvas = new Canvas();
        canvas.setSize(width, 1);
        repaint(100L);
        buttons.add(canvas);
        return super.add(canvas);
    }

    public static final int DISPLAY_LABEL = 1;
    public static final int DISPLAY_IMAGE = 2;
    public static final int DISPLAY_BOTH = 3;
    private int displayMode;
    private String imageBase;
    private String labels[];
    private String imageNames[];
    /**
     * One entry per label, in label order: a ButtonControl or a spacer Canvas. rebuildButtons
     * refills it.
     */
    private Array buttons;
    /**
     * Kept at the same length as labels by setLabels, and survives rebuilds.
     */
    private boolean enabledStates[];
    private Image images[];
    /**
     * Tracks the images still loading from the last loadImages; it becomes null once they have
     * been waited for.
     */
    private MediaTracker tracker;
    protected transient ActionMulticaster actionListeners;
    protected transient MouseMulticaster mouseListeners;
    protected transient MouseMotionMulticaster mouseMotionListeners;
    private BorderItemPainter borderPainter2;
    /**
     * True when the children no longer match the labels, images or display mode.
     */
    private boolean layoutPending;

    /**
     * BevelPanel's constructor has already set a lowered outer bevel. This one switches to a
     * left-aligned FlowLayout with no gaps and pads the buttons 2 pixels inside the border.
     */
    public ButtonBar()
    {
        displayMode = DISPLAY_BOTH;
        labels = new String[0];
        imageNames = new String[0];
        buttons = new Array();
        enabledStates = new boolean[0];
        actionListeners = new ActionMulticaster();
        mouseListeners = new MouseMulticaster();
        mouseMotionListeners = new MouseMotionMulticaster();
        borderPainter2 = new BorderItemPainter(2);
        super.setLayout(new FlowLayout(0, 0, 0));
        super.setBackground(SystemColor.control);
        setExtraInsets(new Insets(2, 2, 2, 2));
    }
}
