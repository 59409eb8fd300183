/*
 * Offers the ListEntry constructors under a menu row name without adding any state or behaviour;
 * each constructor passes its arguments on unchanged.
 */
package Calvatec.ICQ.ListUI;

import java.awt.Image;

/**
 * A menu row under the name ContactListPanel uses, where ListEntry means the list's rows.
 */
public class MenuItem extends ListEntry {
    public MenuItem(int newIndex, boolean newVisible) {
        super(newIndex, newVisible);
    }

    public MenuItem(String newText, int newIndex, boolean newVisible) {
        super(newText, newIndex, newVisible);
    }

    public MenuItem(String newText, Image newImage, int newIndex, boolean newVisible) {
        super(newText, newImage, newIndex, newVisible);
    }
}
