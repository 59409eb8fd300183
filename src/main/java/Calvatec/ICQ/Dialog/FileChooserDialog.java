/*
 * Wraps a FixedSizeFileDialog behind the TaskDialog type: the constructor only stores the parent
 * frame, title and mode, and show builds a new file dialog on every call and displays it.
 * getDirectory and getFile read from the latest one, so show must have run first.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.NetAware.StatusConstants;

import java.awt.Frame;

public final class FileChooserDialog extends TaskDialog
  implements StatusConstants
{
  FixedSizeFileDialog fileDialog;
  Frame parentFrame;
  String title;
  int fileMode;

  FileChooserDialog(EventDispatcher paramEventDispatcher, Frame paramFrame, String paramString, int paramInt)
  {
    super(paramEventDispatcher, "");
    this.parentFrame = paramFrame;
    this.title = paramString;
    this.fileMode = paramInt;
  }

  public void show()
  {
    this.fileDialog = new FixedSizeFileDialog(this.parentFrame, this.title, this.fileMode);

    this.fileDialog.show();
  }

  public String getDirectory()
  {
    return this.fileDialog.getDirectory();
  }

  public String getFile()
  {
    return this.fileDialog.getFile();
  }
}
