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

    public void setLabels(String as[])
    {
        if(as == null)
            as = new String[0];
        String as1[] = new String[as.length];
        System.arraycopy(as, 0, as1, 0, as1.length);
        if(as.length != enabledStates.length)
        {
            boolean aflag[] = new boolean[as.length];
            for(int i = 0; i < as.length; i++)
                aflag[i] = true;

            enabledStates = aflag;
        }
        labels = as1;
        markDirty();
    }

    public String[] getLabels()
    {
        String as[] = new String[labels.length];
        System.arraycopy(labels, 0, as, 0, as.length);
        return as;
    }

    public void setImageBase(String s)
    {
        imageBase = s;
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

    public void setImageNames(String as[])
    {
        if(as != null)
        {
            String as1[] = new String[as.length];
            System.arraycopy(as, 0, as1, 0, as1.length);
            imageNames = as1;
            if(displayMode == DISPLAY_IMAGE || displayMode == DISPLAY_BOTH)
            {
                loadImages();
                markDirty();
            }
        }
    }

    public String[] getImageNames()
    {
        String as[] = new String[imageNames.length];
        System.arraycopy(imageNames, 0, as, 0, as.length);
        return as;
    }

    public void setDisplayMode(int i)
    {
        if(i != DISPLAY_LABEL && i != DISPLAY_IMAGE && i != DISPLAY_BOTH)
            throw new IllegalArgumentException(Res.formatOne(31, String.valueOf(i)));
        if(i == displayMode)
            return;
        displayMode = i;
        if(displayMode == DISPLAY_IMAGE || displayMode == DISPLAY_BOTH)
            loadImages();
        markDirty();
    }

    public int getDisplayMode()
    {
        return displayMode;
    }

    public void setLayout(LayoutManager layoutmanager)
    {
        if(layoutmanager instanceof FlowLayout || layoutmanager instanceof GridLayout)
            super.setLayout(layoutmanager);
    }

    public int getAlignment2()
    {
        LayoutManager layoutmanager = getLayout();
        if(layoutmanager instanceof FlowLayout)
            return ((FlowLayout)layoutmanager).getAlignment();
        else
            return 0;
    }

    public void setAlignment2(int i)
    {
        LayoutManager layoutmanager = getLayout();
        if(layoutmanager instanceof FlowLayout)
            ((FlowLayout)layoutmanager).setAlignment(i);
    }

    public int getHgap2()
    {
        LayoutManager layoutmanager = getLayout();
        if(layoutmanager instanceof FlowLayout)
            return ((FlowLayout)layoutmanager).getHgap();
        if(layoutmanager instanceof GridLayout)
            return ((GridLayout)layoutmanager).getHgap();
        else
            return 0;
    }

    public void setHgap2(int i)
    {
        LayoutManager layoutmanager = getLayout();
        if(layoutmanager instanceof FlowLayout)
            ((FlowLayout)layoutmanager).setHgap(i);
        else
        if(layoutmanager instanceof GridLayout)
            ((GridLayout)layoutmanager).setHgap(i);
    }

    public int getVgap2()
    {
        LayoutManager layoutmanager = getLayout();
        if(layoutmanager instanceof FlowLayout)
            return ((FlowLayout)layoutmanager).getVgap();
        if(layoutmanager instanceof GridLayout)
            return ((GridLayout)layoutmanager).getVgap();
        else
            return 0;
    }

    public void setVgap2(int i)
    {
        LayoutManager layoutmanager = getLayout();
        if(layoutmanager instanceof FlowLayout)
            ((FlowLayout)layoutmanager).setVgap(i);
        else
        if(layoutmanager instanceof GridLayout)
            ((GridLayout)layoutmanager).setVgap(i);
    }

    public void setButtonEnabled(int i, boolean flag)
    {
        if(i < 0 || i >= enabledStates.length)
        {
            throw new IllegalArgumentException();
        } else
        {
            if(!layoutPending)
            {
                Object obj = buttons.at(i);
                if(obj instanceof ButtonControl)
                    ((ButtonControl)obj).setEnabled(flag);
            }
            enabledStates[i] = flag;
            return;
        }
    }

    public void setButtonEnabledByLabel(String s, boolean flag)
    {
        for(int i = 0; i < labels.length; i++)
            if(labels[i] != null && labels[i].equals(s))
            {
                setButtonEnabled(i, flag);
                return;
            }

    }

    public synchronized void addActionListener(ActionListener actionlistener)
    {
        actionListeners.add(actionlistener);
    }

    public synchronized void removeActionListener(ActionListener actionlistener)
    {
        actionListeners.remove(actionlistener);
    }

    protected void markDirty()
    {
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
            Object obj = imageBase;
            if(obj != null && ((String) (obj)).length() > 0 && !((String) (obj)).endsWith("/") && !((String) (obj)).endsWith(File.separator))
                obj = String.valueOf(obj).concat(String.valueOf("/"));
            for(int i = 0; i < imageNames.length; i++)
            {
                String s = obj != null ? String.valueOf(obj).concat(String.valueOf(imageNames[i])) : imageNames[i];
                images[i] = ImageLoader.loadImageResource(s, this);
                if(images[i] == null)
                {
                    try
                    {
                        images[i] = ImageLoader.loadImage(new URL(s), this);
                    }
                    catch(MalformedURLException malformedurlexception)
                    {
                        images[i] = ImageLoader.loadImageFile(s, this);
                    }
                    if(images[i] != null)
                        tracker.addImage(images[i], i);
                }
            }

            tracker.checkAll(true);
        }
    }

    protected void waitForImages()
    {
        if(tracker != null)
        {
            try
            {
                tracker.waitForAll(0L);
            }
            catch(InterruptedException interruptedexception) { }
            tracker = null;
        }
    }

    // Empty labels become spacers, so button indices stay aligned with label indices.
    protected void rebuildButtons()
    {
        if(layoutPending)
        {
            removeAll();
            waitForImages();
            buttons.clear();
            for(int i = 0; i < labels.length; i++)
                if(labels[i] != null && labels[i].length() > 0)
                {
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
        rebuildButtons();
        super.doLayout();
    }

    public Dimension getPreferredSize()
    {
        rebuildButtons();
        Dimension dimension = super.getPreferredSize();
        if(dimension.height == 150)
            dimension.height = 32;
        return dimension;
    }

    public void addMouseListener(MouseListener mouselistener)
    {
        super.addMouseListener(mouselistener);
        mouseListeners.addMouseListener(mouselistener);
    }

    public void removeMouseListener(MouseListener mouselistener)
    {
        super.removeMouseListener(mouselistener);
        mouseListeners.removeMouseListener(mouselistener);
    }

    public void addMouseMotionListener(MouseMotionListener mousemotionlistener)
    {
        super.addMouseMotionListener(mousemotionlistener);
        mouseMotionListeners.addMouseMotionListener(mousemotionlistener);
    }

    public void removeMouseMotionListener(MouseMotionListener mousemotionlistener)
    {
        super.removeMouseMotionListener(mousemotionlistener);
        mouseMotionListeners.removeMouseMotionListener(mousemotionlistener);
    }

    protected Component addImageButton(Image image, String s, String s1)
    {
        ButtonControl buttoncontrol = new ButtonControl(image);
        if(s != null)
            buttoncontrol.setLabel(s);
        buttoncontrol.setActionCommand(s1);
        buttoncontrol.addActionListener(actionListeners);
        buttoncontrol.addMouseListener(mouseListeners);
        buttoncontrol.addMouseMotionListener(mouseMotionListeners);
        buttoncontrol.setFocusAware(false);
        buttons.add(buttoncontrol);
        return add(buttoncontrol);
    }

    protected Component addTextButton(String s, String s1)
    {
        ButtonControl buttoncontrol = new ButtonControl();
        buttoncontrol.setLabel(s);
        buttoncontrol.setActionCommand(s1);
        buttoncontrol.addActionListener(actionListeners);
        buttoncontrol.addMouseListener(mouseListeners);
        buttoncontrol.addMouseMotionListener(mouseMotionListeners);
        buttoncontrol.setFocusAware(false);
        buttons.add(buttoncontrol);
        return add(buttoncontrol);
    }

    protected Component addDefaultSpacer()
    {
        return addSpacer(5);
    }

    protected Component addSpacer(int i)
    {
        Canvas canvas = new Canvas();
        canvas.setSize(i, 1);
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
    private Array buttons;
    private boolean enabledStates[];
    private Image images[];
    private MediaTracker tracker;
    protected transient ActionMulticaster actionListeners;
    protected transient MouseMulticaster mouseListeners;
    protected transient MouseMotionMulticaster mouseMotionListeners;
    private BorderItemPainter borderPainter2;
    private boolean layoutPending;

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
