/*
 * Relays jclass.bwt action events to the SearchDirectoryDialog it was built with, which handles
 * them in onResultsAction.
 */
package Calvatec.ICQ.Dialog;

import jclass.bwt.JCActionEvent;
import jclass.bwt.JCActionListener;

class JCActionRelay
  implements JCActionListener
{
  SearchDirectoryDialog owner;

  JCActionRelay(SearchDirectoryDialog paramSearchDirectoryDialog)
  {
    this.owner = paramSearchDirectoryDialog;
  }

  public void actionPerformed(JCActionEvent paramJCActionEvent) {
    this.owner.onResultsAction(paramJCActionEvent);
  }
}
