/*
 * Measures and paints an item value as an image. loadImage turns the value into an Image, either
 * the value itself or one loaded through ImageLoader, and swaps in a disabled variant when state
 * bit 1 is set. measure reports the image's own size. paint places the image in the area by a
 * packed alignment and fills the rest of the area with the site's background. loadImage records a
 * load failure in the imageMissing field, which paint reads right after calling it to draw a
 * message instead of the image.
 */
package borland.jbcl.view;

import borland.jbcl.model.ItemPaintSite;
import borland.jbcl.model.ItemPainter;
import borland.jbcl.util.ImageLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.io.IOException;

/**
* Paints an image onto ButtonView.
* 
*/

public class ImageItemPainter implements ItemPainter {
    // Low 4 bits: horizontal alignment (2 center, 3 east, 4 stretch, otherwise west).
    // High 4 bits: vertical alignment (32 middle, 48 south, 64 stretch, otherwise north).
    protected Component component;
      protected int alignment;
      private boolean imageMissing;
      
      //CONSTRUCTOR
    public ImageItemPainter(Component component) {
          // 68 packs horizontal stretch (4) and vertical stretch (64), so by default the image
          // fills the whole area.
          this(component, 68);
      }
      
      public ImageItemPainter(Component component, int alignment) {
          this.component = component;
          this.alignment = alignment;
        }

      /**
       * 
       * Retrieves horizontal and vertical alignment of image.
       */
      public int getAlignment() {
          return alignment;
      }
      
      /**
       * Sets alignment of image inside the host button.
       */
      public void setAlignment(int alignment) {
          // High-nibble values above 64 (80 and up) throw; for example, 35 passes as 32 (middle)
          // plus 3 (east).
          if ((alignment & 0xf0) < 0 || (alignment & 0xf0) > 64) {
              throw new IllegalArgumentException(Res.formatArgs(Res.MESSAGE_INDEX_1, new Integer[]{new Integer( (alignment & 0xf0))}));
        }
        
        // Low-nibble values 5 to 15 throw.
        if ((alignment & 0xf) < 0 || (alignment & 0xf) > 4) {
            throw new IllegalArgumentException(Res.formatArgs(Res.MESSAGE_INDEX_2, new Integer[]{new Integer( (alignment & 0xf))}));
        }

        this.alignment = alignment;
      }

    public Dimension measure(Object value, Graphics g, int state, ItemPaintSite site) {
        Dimension dim;
        Image image = loadImage(value, state);
        
        if (image == null) {
            // A null value or a failed load measures as 0 by 0.
            dim = new Dimension();
        } else {
            // Sizes come from the Image with component as observer; an image that is still loading
            // can report -1.
            dim = new Dimension(image.getWidth(component), image.getHeight(component));
        }
        
        return dim;
    }

    /**
     * Draws image onto graphics.
     */
    public void paint(Object value, Graphics g, Rectangle area, int state, ItemPaintSite site) {
        Image image = loadImage(value, state);
        Color saveColor = g.getColor();
        // The background comes from the site when there is one; otherwise every fill uses whatever
        // color the Graphics already has.
        Color background = site != null ? site.getBackground() : null;

        if (background != null) {
            g.setColor(background);
        }

        if (image == null || imageMissing) {
            g.fillRect(area.x, area.y, area.width, area.height);
            
            if (imageMissing) {
                g.setColor(SystemColor.windowText);
                g.drawString(Res.getString(Res.MESSAGE_INDEX_9), area.x, area.y);
              }
        } else {
            int imageWidth = image.getWidth(component);
          int imageHeight = image.getHeight(component);
          // A nonzero paint state from the site overrides the painter's own alignment; zero falls
          // back to alignment, and with no site alignment is used directly.
          int paintState = site != null ? site.getPaintState() : alignment;
          
          if (paintState == 0) {
              paintState = alignment;
          }
          
          int x, width, y, height;
            
          switch (paintState & 0xf) {
              case 2:  // center
                x = area.x + (area.width - imageWidth) /2;
                width = imageWidth;
                break;
                case 3:  // east
                x = area.x + area.width - imageWidth;
                width = imageWidth;
                break;
                case 4:  // stretch
                x = area.x;
                width = area.width;
                break;
                default:  // west
                x = area.x;
                width = imageWidth;
          }
            
          switch (paintState & 0xf0) {
              case 32:  // middle
                y = area.y + (area.height - imageHeight) /2;
                height = imageHeight;
                break;
              case 48:  // south
                y = area.y + area.height - imageHeight;
                height = imageHeight;
                break;
              case 64:  // stretch
                y = area.y;
                height = area.height;
                break;
              default:  // north
                y = area.y;
                height = imageHeight;
          }
            
          try { // arithmetic failures while scaling are ignored
                g.drawImage(image, x, y, width, height, component);
            } catch (ArithmeticException e) {
            }

            // These four fills cover the area outside the image: a full-height strip on the left,
            // a strip above the image, a full-height strip on the right and a strip below.
            // Example: a 0,0,100,40 area with a 20 by 10 image and alignment 34 places the image
            // at 40,15. The left fill is then x 0 to 40, the top fill is 40,0,20,15, the right
            // fill is x 60 to 100, and the bottom fill is 40,25,20,15.
            if (x > area.x) {
                g.fillRect(area.x, area.y, x - area.x, area.height);
            }

            if (y > area.y) {
                g.fillRect(Math.max(x, area.x), area.y, width, y - area.y);
            }
            
            if (x + width < area.x + area.width) {
                g.fillRect(x + width, area.y, area.x + area.width - x - width, area.height);
            }
            
            if (y + height < area.y + area.height) {
                g.fillRect(x, y + height, width, area.y + area.height - y - height);
          }
          }
        
        
        g.setColor(saveColor);
      }

    /**
    * Loads image, or transforms it if the disabled bit (1) is set. 
    */
      protected Image loadImage(Object value, int state) {
          if (value == null) {
              return null;
          }

        // Reset on each non-null load, so an earlier failure does not keep the message showing.
        imageMissing = false;

        Image image;

        if (value instanceof Image) {
            image = (Image) value;
      } else {
              try {
                  image = ImageLoader.load(value, component);
                } catch (IOException e) {
                    imageMissing = true;
            image = null;
          }
        }
        
        if (image == null) {
            return null;
        }
        
        if ((state & 1) != 0) {
            return ImageLoader.disableImage(component, image);
        } else {
            return image;
          }
      }
      
}
