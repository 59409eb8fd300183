// Stands in for the missing ArrayResourceBundle of the jbcl library: a bundle whose entries are found by index.
package borland.jbcl.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.ResourceBundle;

public abstract class ArrayResourceBundle extends ResourceBundle {

  private Object[] contents;

  protected abstract Object[] getContents();

  public final synchronized Object getObject(int index) {
    if (contents == null)
      contents = getContents();
    return contents[index];
  }

  /**
   * The key is the index written as a number.
   */
  protected Object handleGetObject(String key) {
    try {
      return getObject(Integer.parseInt(key));
    } catch (RuntimeException e) {
      return null;
    }
  }

  public Enumeration<String> getKeys() {
    java.util.Vector<String> keys = new java.util.Vector<String>();
    for (int i = 0; i < getContents().length; i++)
      keys.add(Integer.toString(i));
    return keys.elements();
  }
}
