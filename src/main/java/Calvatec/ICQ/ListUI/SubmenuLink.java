/*
 * Pairs a menu entry index with the submenu that showSubmenu opens.
 */
package Calvatec.ICQ.ListUI;

public class SubmenuLink {
    public int linkId;
    public MenuWindow submenu;

    public SubmenuLink (int linkId, MenuWindow submenu) {
        this.linkId = linkId;
        this.submenu = submenu;
    }
}
