/*
 * Declares what a view bound to a single-value model exposes: the model and its writable form,
 * adding and removing model listeners, a read-only setting, and the SingletonViewManager the view
 * uses.
 */
package borland.jbcl.view;

import borland.jbcl.model.SingletonModel;
import borland.jbcl.model.SingletonModelListener;
import borland.jbcl.model.SingletonViewManager;
import borland.jbcl.model.WritableSingletonModel;

/**
* Core API for data-aware UI components that use SingletonModel.
*/
public interface SingletonView {
    SingletonModel getModel();
    void setModel(SingletonModel model);
    void addModelListener(SingletonModelListener listener);
    void removeModelListener(SingletonModelListener listener);
    WritableSingletonModel getWritableModel();
    boolean isReadOnly();
    void setReadOnly(boolean readOnly);
    SingletonViewManager getViewManager();
    void setViewManager(SingletonViewManager manager);
}
