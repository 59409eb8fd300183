// Stands in for the missing ImageLoader of the jbcl library: loads images from resources, URLs and files.
package borland.jbcl.util;

import java.awt.Component;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import javax.swing.GrayFilter;

public class ImageLoader {

  public static Image loadImage(URL url, Component component) {
    return url == null ? null : component.getToolkit().getImage(url);
  }

  /**
   * Looks the name up beside the component's class; null when there is no such resource.
   */
  public static Image loadImageResource(String name, Component component) {
    return loadImage(component.getClass().getResource(name), component);
  }

  /**
   * Null when the file does not exist.
   */
  public static Image loadImageFile(String name, Component component) {
    return new File(name).isFile() ? component.getToolkit().getImage(name) : null;
  }

  /**
   * Takes a URL, or a name tried as a resource, then as a URL, then as a file.
   */
  public static Image load(Object source, Component component) throws IOException {
    Image image;
    if (source instanceof URL)
      image = loadImage((URL) source, component);
    else if ((image = loadImageResource(source.toString(), component)) == null) {
      try {
        image = loadImage(new URL(source.toString()), component);
      } catch (MalformedURLException e) {
        image = loadImageFile(source.toString(), component);
      }
    }
    if (image == null)
      throw new IOException(source.toString());
    return image;
  }

  public static Image disableImage(Component component, Image image) {
    return GrayFilter.createDisabledImage(image);
  }
}
