/*
 * Looks up message strings by integer index in the package's array resource bundle, which is
 * loaded once when the class is initialised. It fills MessageFormat placeholders and passes null
 * arguments as the text held in nullText.
 */
package borland.jbcl.view;

import borland.jbcl.util.ArrayResourceBundle;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
* Read-only resource bundle utilities for internal use within the borland.jbcl.view package. 
*/
class Res {
  private static final String nullText = "(null)";  // must be different from null for comparison
  static final ArrayResourceBundle bundle = (ArrayResourceBundle)ResourceBundle.getBundle("borland.jbcl.view.ResTable");  // NOI18N

  static final String tableName = borland.jbcl.view.ResTable.tableName;
  
  static final int MESSAGE_INDEX_0 = 0;
  static final int MESSAGE_INDEX_1 = 1;
  static final int MESSAGE_INDEX_2 = 2;
  static final int MESSAGE_INDEX_3 = 3;
  static final int MESSAGE_INDEX_4 = 4;
  static final int MESSAGE_INDEX_5 = 5;
  static final int MESSAGE_INDEX_6 = 6;
  static final int MESSAGE_INDEX_7 = 7;
  static final int MESSAGE_INDEX_8 = 8;
  static final int MESSAGE_INDEX_9 = 9;

  static String getString(int index) {
    // The index selects the bundle entry by position, and the entry is cast to String.
    return (String)bundle.getObject(index);
  }

  /**
   * Null entries in the caller's array are swapped for nullText only while formatting. They are
   * swapped back afterwards by reference comparison, so the caller's array ends as it started.
   */
  static String formatArgs(int key, Object[] messageArgs) {
        // Substitute a placeholder for null arguments while formatting
        for (int i = 0; i < messageArgs.length; i++) {
            if (messageArgs[i] == null) {
                messageArgs[i] = nullText;
          }
        }

      String message = MessageFormat.format(getString(key), messageArgs);

        // Now reset the nullText back to null
        for (int i = 0; i < messageArgs.length; i++) {
            if (messageArgs[i] == nullText) {
                messageArgs[i] = null;
        }
        }

        return message;
    }
        
    public static String formatOne(int key, Object arg1) {
        // The one-, two- and three-argument forms build a fresh array with nulls already replaced,
        // then all go through formatArgs.
        Object[] obs = {arg1 == null ? nullText : arg1};
        
        return formatArgs(key, obs);
    }
    
    public static String formatTwo(int key, Object arg1, Object arg2) {
        Object[] obs = {arg1 == null ? nullText : arg1, arg2 == null ? nullText : arg2};

        return formatArgs(key, obs);
    }
    
    public static String formatThree(int key, Object arg1, Object arg2, Object arg3) {
        Object[] obs = {arg1 == null ? nullText : arg1, arg2 == null ? nullText : arg2, arg3 == null ? nullText : arg3};

        return formatArgs(key, obs);
    }
}
