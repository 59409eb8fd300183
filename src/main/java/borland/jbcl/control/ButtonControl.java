package borland.jbcl.control;

import COM.objectspace.jgl.Pair;

import borland.jbcl.model.BasicSingletonContainer;
import borland.jbcl.model.BasicViewManager;
import borland.jbcl.model.ItemPainter;
import borland.jbcl.util.BlackBox;
import borland.jbcl.util.ImageLoader;
import borland.jbcl.view.ButtonView;
import borland.jbcl.view.CompositeItemPainter;
import borland.jbcl.view.FocusableItemPainter;
import borland.jbcl.view.ImageItemPainter;
import borland.jbcl.view.TextItemPainter;

import java.awt.Image;
import java.awt.Insets;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * ButtonControl is a button Component that can contain a label, an image, or both.
 *
 * <p>When both a label and an image are set, the ImageFirst property decides whether
 * the image is painted before or after the text, and the Spacing property sets the
 * gap between them.</p>
 *
 * <p>Setting an image while the control is read-only throws an IllegalStateException.</p>
 *
 * <p>See the java.awt.Component class for information about other properties.</p>
 *
 * <p><b>See Also:</b> BlackBox, ImageItemPainter
 *
 */
public class ButtonControl extends ButtonView implements BlackBox
{
  //Parameters
  private int spacing;
  /**
   * Defaults to true, so a control with both image and label paints the image before the text
   * until this is changed.
   */
  private boolean imageFirst = true;

  // Image stuff
  private Image image;
  private URL imageUrl;
  private String imageName;

  // Text
  private String text;

  // ========================================================================
  // Initialization Code
  // ------------------------------------------------------------------------

  public ButtonControl()
  {
    super();
    // The model must exist before updatePainter() runs, because updatePainter() writes the
    // painter's value into the writable model.
    setModel(new BasicSingletonContainer());
    updatePainter();
  }

  public ButtonControl(String label)
  {
    // this() runs first so that the model and painter exist before the label is applied.
    this();
    setLabel(label);
  }

  public ButtonControl(Image image)
  {
    this();
    setImage(image);
  }

  public ButtonControl(String label, Image image)
  {
    this();
    setLabel(label);
    setImage(image);
  }

  // ========================================================================
  // Bean Properties
  // ------------------------------------------------------------------------

  /**
   * Set the visual spacing between image and text.  Setting to zero causes
   * no spacing to be used.
   */
  public void setSpacing(int spacing)
  {
    this.spacing = spacing;
    updatePainter();
  }
  public int getSpacing()
  {
    return spacing;
  }

  /**
   * Set the image layout mode so that when true the image is position left
   * of the text, and when false, the image is positioned right of the text.
   */
  public void setImageFirst(boolean imageFirst)
  {
    this.imageFirst = imageFirst;
    updatePainter();
  }
  public boolean isImageFirst()
  {
    return imageFirst;
  }

  /**
   * Set's text that appears in button.
   */
  public void setLabel(String text)
  {
    this.text = text;
    updatePainter();
    invalidate();
    // Asks for a repaint within 50 milliseconds.
    repaint(50);
  }
  /**
   * Return button text.
   */
  public String getLabel()
  {
    return this.text;
  }

  /**
   * Sets the image shown in the button.  The image is prepared and stored in
   * the model; the image name is cleared.
   *
   * <b>See Also:</b> ImageName, ImageUrl.
   */
  public void setImage(Image image)
  {
    // The empty name replaces any name left from an earlier setImageUrl or setImageSource call.
    updateImage(image, "");
  }
  public Image getImage()
  {
    return this.image;
  }

  /**
   * Loads the image from the given URL and shows it in the button.  The URL's
   * text becomes the image name.
   *
   * @see #setImage
   */
  public void setImageUrl(URL url)
  {
    this.imageUrl = url;
    // The URL's text is read after loading, so a null url ends in a NullPointerException from
    // toString().
    updateImage(ImageLoader.loadImage(imageUrl, this), url.toString());
  }
  public URL getImageUrl()
  {
    return imageUrl;
  }

  /**
   * Loads the image named by the given string and shows it in the button.
   *
   * Search Order:<ol>
   * <li>Application Resources
   * <li>URL
   * <li>File
   * </ol>
   */
  public void setImageSource(String src)
  {
    // Load the image
    Image image;

    // Resources are tried first. The string is tried as a URL only if it parses as one, and as a
    // file name otherwise.
    if ((image = ImageLoader.loadImageResource(src, this)) == null) {
      try {
        URL u = new URL(src);
        image = ImageLoader.loadImage(u, this);
      } catch (MalformedURLException mfue) {
        image = ImageLoader.loadImageFile(src, this);
      }
    }

    updateImage(image, src);
  }
  public String getImageName()
  {
    return this.imageName;
  }

  // Protected methods

  /**
   * Stores the image and its name, prepares the image, pushes it into the model
   * and rebuilds the painter.  Throws when the control is read-only.
   */
  protected void updateImage(Image image, String name)
  {
    // The check comes before any field changes, so a read-only control keeps its previous image
    // and name.
    if (isReadOnly()) throw(new IllegalStateException(Res.getString(60)));
    // Starts loading the image. imageUpdate() then invalidates the layout once the width or height
    // becomes known.
    if (image != null) prepareImage( image, this );
    this.image = image;

    this.imageName = name;

    // updatePainter() then replaces this model value with the value its painter expects: the text,
    // the image, or a Pair.
    getWritableModel().setValue(this.image);
    updatePainter();
  }

  public boolean imageUpdate( Image image, int flags, int x, int y, int width, int height )
  {
    // The dimensions of the image have been updated, and the layout should reflect the
    // new info
    if ((flags & ( WIDTH | HEIGHT )) != 0)
      invalidate();

    return super.imageUpdate( image, flags, x, y, width, height );
  }

  private void updatePainter()
  {
    ImageItemPainter imagePainter = null;
    FocusableItemPainter textPainter = null;
    ItemPainter taskPainter = null;
    Object value = null;

    if (image != null) {
      imagePainter = new ImageItemPainter(this, 34);
    }
    textPainter = new FocusableItemPainter(new TextItemPainter(34, new Insets(1, 1, 1, 1), true));

    // With no image, only the text painter is used, and the label may be null.
    if (image == null) {
      taskPainter = textPainter;
      value = text;
    } else if ((image != null) && (text == null)) {
      taskPainter = imagePainter;
      value = image;
    } else if (((image != null) && (text != null))) {
      ItemPainter secondPainter, firstPainter;
      if (imageFirst) {
        firstPainter = imagePainter;
        secondPainter = textPainter;
        // The Pair order must match the painter order, so that each painter receives its own half
        // of the value.
        value = new Pair(image, text);
      } else {
        firstPainter = textPainter;
        secondPainter = imagePainter;
        value = new Pair(text, image);
      }

      // spacing is the gap between the two painters. Zero places them side by side.
      taskPainter = new CompositeItemPainter(firstPainter, secondPainter, spacing);
    }

    setViewManager(new BasicViewManager(taskPainter, null));

    // A read-only control keeps its model value; only the view manager is replaced.
    if (!isReadOnly())
      getWritableModel().setValue(value);
  }
}
