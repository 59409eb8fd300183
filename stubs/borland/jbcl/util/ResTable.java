// Stands in for the missing ResTable of the jbcl util package: its texts are not in the tree, and nothing reads them.
package borland.jbcl.util;

public class ResTable extends ArrayResourceBundle {

  static final String TABLE_KEY = "borland.jbcl.util.ResTable";

  protected Object[] getContents() {
    return new Object[0];
  }
}
