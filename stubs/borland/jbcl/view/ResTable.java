// Stands in for the missing ResTable of the jbcl view package: the texts that view.Res reads by index,
// written anew (the empty slots are read by nothing in the tree).
package borland.jbcl.view;

import borland.jbcl.util.ArrayResourceBundle;

public class ResTable extends ArrayResourceBundle {

  static final String tableName = "borland.jbcl.view.ResTable";

  protected Object[] getContents() {
    return new String[] {
/* 0 */ null,
/* 1 */ "Invalid vertical alignment: {0}",
/* 2 */ "Invalid horizontal alignment: {0}",
/* 3 */ null,
/* 4 */ null,
/* 5 */ null,
/* 6 */ null,
/* 7 */ "leftRect or rightRect can not be null",
/* 8 */ null,
/* 9 */ "Image not found",
    };
  }
}
