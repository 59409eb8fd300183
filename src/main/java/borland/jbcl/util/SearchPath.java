/*
 * Finds a file by trying each entry of a path list in order, joined with a fixed subdirectory. The
 * first hit stores currentDirectory and drops the list. Later calls then build their File from
 * that directory alone, with no existence check.
 */
package borland.jbcl.util;

import java.io.File;

public class SearchPath {

  private String paths;
  private String subDirectory;
  private String currentDirectory;

  public SearchPath(String paths, String subDirectory) {
    this.paths = paths;
    this.subDirectory = subDirectory;
  }

  public File findFile(String file) {
    File result = null;

    if (currentDirectory != null) {
      result = new File((currentDirectory + File.separator + file +
                         File.separator));

    }

    else {
      String workingPathString = paths;

      // On a system using ':' and '/', paths "a:b" with subdirectory "lib" and file "x" tries
      // a/lib/x, then b/lib/x. An empty paths string skips the loop and returns null.
      while (workingPathString.length() > 0) {
        String path = null;

        // get the path
        int newPathIndex = workingPathString.indexOf(File.pathSeparatorChar);
        if (newPathIndex == -1) {
          path = workingPathString;
          workingPathString = "";
        }
        else {
          path = workingPathString.substring(0, newPathIndex);
          workingPathString = workingPathString.substring(newPathIndex + 1);
        }

        currentDirectory = path + File.separator + subDirectory + File.separator;
        result = new File(currentDirectory + file);

        if (result.exists()) {
          subDirectory = null;
          paths = null;
          break;
        }
      }

      // After a miss, the last candidate tried is still returned, and the stored directory is
      // cleared.
      if (!(result != null && result.exists())) {
        currentDirectory = null;
      }
    }

    return result;
  }

  public String findFilePath(String file) {
    return findFile(file).getPath();
  }

  public String toString() {
    return currentDirectory != null ?
           currentDirectory :
           (paths + "+" + subDirectory);
  }
}
