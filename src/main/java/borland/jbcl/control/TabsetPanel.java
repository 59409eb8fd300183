package borland.jbcl.control;

import COM.objectspace.jgl.Array;

import borland.jbcl.model.BasicVectorContainer;
import borland.jbcl.model.BasicViewManager;
import borland.jbcl.model.VectorModelEvent;
import borland.jbcl.model.VectorSelectionEvent;
import borland.jbcl.view.FocusableItemPainter;
import borland.jbcl.view.TabsetView;
import borland.jbcl.view.TextItemPainter;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Panel;

/**
 * A panel in which only one of a set of components is ever visible at a time.
 * The component to make visible is chosen via a tabset.
 */
public class TabsetPanel extends TabsetView{
	/**
	 *The components to physically display
	 *
	 */
    private Array components = new Array();
    /**
     * Parallel to the model: entry i holds the component of tab i, or a PlaceHolder when that tab
     * has no component.
     */
    CardLayout cardLayout = new CardLayout();
    /**
     *
     * @serial the margins around the cards
     */
	Insets tabInsets = new Insets (4,4,4,4);

	public TabsetPanel() {
 		super.setModel( new BasicVectorContainer());
        TextItemPainter textPainter = new TextItemPainter(33, new Insets(1,1,1,1), true);
        super.setViewManager(new BasicViewManager(new FocusableItemPainter(textPainter)));
 		setBorder(true);
		// Goes to super because this class's setLayout ignores its argument.
		super.setLayout(cardLayout);
		// Added through super so the blank card gets no tab and no entry in components. It is
		// shown when nothing usable is selected.
		super.addImpl(new Panel(),"BLANK", -1);
	}

/**
 * Select the specified component
 * @param component the component to select
 */
	public void selectComponent(Component component){
		int index = components.indexOf(component);
		if (index == -1)return;
		selectIndex(index);
	}

	/**
	 * Return the component that is currently selected
	 * @return the currently selected component, or null if none is selected
	 */
	public Component getSelectedComponent(){
		int index = firstSelectedIndex();
		if (index == -1)return null;
		Component c = (Component)components.at(index);
		// A PlaceHolder marks a tab without a component.
		if (c instanceof PlaceHolder)return null;
		return c;
	}
	/**
	 * Remove the tab of the specified component
	 * @param component the component to remove
	 */
    public void removeComponent(Component component){
    	int index = components.indexOf(component);
        if (index == -1)return;
        // Removal is by name, so with duplicate tab names the first tab of that name goes.
        removeTab((String)model.get(index));  
    }

    /**
     * Set the names of the tabs.
     * @param names the list if tabnames to display
     */
    public void setItems(String[] names) {
        super.setItems(names);
    }


    /**
	 * Add a tab name to the tabset
	 * @param item a tabname to add to the end of the tabset
	 */
    public void addItem(Object item) {
        super.addItem(item);
    }
    
    
    /**
     * Remove the named tab and its component from the panel. Does nothing when read-only.
     * @param name the name of the tab to remove
    */
	public void removeTab(String name){
		if (isReadOnly()) return ;
		int index = writableModel.indexOf(name);
        if (index != -1) {
			Component c = (Component) components.at(index);
			// The entry is dropped before the model item so components and model stay
			// index-aligned.
			components.remove(index);
			if (!(c instanceof PlaceHolder))
				super.remove(c);
			super.removeItem(name);
		}
	}

	/**
	 * Insert a tab into the tabset at the specified location and name.
	 * @param index the location in which the tab goes.
	 * @param name the actual tabname to add.
	 */
	public void insertTab(int index, String name){
		if (isReadOnly()) {
			return;
		}
		if (index != -1){
			components.insert(index, new PlaceHolder());
		}
		super.insertItem(index, name);
	}
/**
 * Internal method to add a component to the panel. A name is optional, and if it's not supplied
 * the name of the component is used. If a tab of that name already exists, its component is replaced.
 * @param component the component to add to the model and display in the panel
 * @param name the name of the tab name to add to the tabset
 * @param index the position passed on to the container. Passing -1 appends it. 
 */
    public void addImpl(Component component, Object name, int index) {
	   	// Events stay off until the list, the model and the container all hold the new component.
	   	// They are enabled again after super.addImpl.
	   	writableModel.setEventsEnabled(false);	
		if (name != null) {
			int nameindex = model.indexOf(name);
			if (nameindex != -1) {
				Component c = (Component) components.at(nameindex);
				if (! (c instanceof PlaceHolder))
				super.remove(c);
				// A tab with the same name keeps its place and gets the new component.
				components.put(nameindex, component);
			} else {
				components.add(component);
				super.addItem(name);
			}
		} else {
			components.add(component);
			// The name must be a String, because it is cast at the selection check below.
			name = component.getName();
			super.addItem(name);
		}
		// The tab name is the CardLayout constraint, so the card name equals the tab text.
		super.addImpl(component, name, index);
	
		writableModel.setEventsEnabled(true);
        
        // The selection handler could not run while events were off, so the card of the selected
        // tab is shown here.
        String selName = getSelectedItemText();
        if(selName != null && selName.equals(((String)name) )){
            cardLayout.show(this, selName);
        }
}
    
    /**
     * Remove a component from the panel, but don't remove the name the component was associated with.
     * @param component the component to remove from the panel
     */
	public void remove(Component component){
		int index = components.indexOf(component);
		if (index != -1){
            // The tab stays and a PlaceHolder keeps the index in step.
            components.put(index, new PlaceHolder());
		}
		super.remove(component);
	}

	/**
	 * Remove all the components and tabs from the Panel
	 */
	public void removeAll(){
        if (isReadOnly()) {
            return;
	    }
		for (int i = 0; i < components.size(); i++){
			// PlaceHolders were never added to the container. The blank card is not in the list,
			// so it survives.
			if (! (components.at(i) instanceof PlaceHolder))
				super.remove((Component)components.at(i));
		}
			components.clear();
            writableModel.clear();
	}

	/**
	 * Get the insets for the Panel itself, plus the extra ones for the tab area
	 * @return the specified insets plus the insets surrounding the tab area
	 */
	public Insets getInsets () {
		Insets i = super.getInsets();
		// With super insets of 2 and the default 4, each side becomes 6.
		i.left +=tabInsets.left;
		i.top +=tabInsets.top;
		i.right +=tabInsets.right;
		i.bottom +=tabInsets.bottom;
		return i; 
	}

	/**
	 * Get the extra margins added around the cards
	 * @return the margins added to the insets of the panel
	 */
	public Insets getTabInsets () {
		return tabInsets;
	}

	/**
	 * Set the extra margins added around the cards
	 * @param tabInsets the margins to use; null means no margins
	 */
	public void setTabInsets (Insets tabInsets) {
		if (tabInsets == null) {
			this.tabInsets = new Insets (0,0,0,0);
		} else {
			this.tabInsets = tabInsets;
		}
		// Invalidate so the next layout uses the new margins.
		invalidate();
		repaint(100);
	}
	
	/**
	 * Show the card of the newly selected tab, or a blank card if there is no component for it.
	 * @param event the VectorSelectionEvent that describes this change
	 */
    public void selectionChanged(VectorSelectionEvent event) {
        super.selectionChanged(event);
		Component c = null;
		int index = firstSelectedIndex();
		if (index == -1){ 
			cardLayout.show(this, "BLANK");
			return;
		} else {
			c = (Component)components.at(index);
		}
	
		if (c instanceof PlaceHolder){ 
			cardLayout.show(this, "BLANK");
			return;
		}
        String name = model.get(index).toString();
		cardLayout.show(this, name);
    }

	/**
	 * Reload the cards for the model change types 1, 17 and 33.
	 * @param e the model change
	 */
	public void itemChanged(VectorModelEvent e) {
            // Only types 1, 17 and 33 rebuild the cards; all others are ignored.
            switch (e.getType()) {
                case 1:
                case 17:
                case 33:
 					reloadTabs();
                    break;
                default:
                    break;
            }
	}

	/**
	 * Re-associate each component with the tab name at its index, and pad or trim
	 * the component list to the number of tabs.
	 */
	protected void reloadTabs(){
		// Fields are still null while a superclass constructor runs.
		if (components == null)return;
		// Snapshot taken before the list is padded or trimmed.
		Component[] old = new Component[components.size()];
		for (int i = 0; i < components.size(); i++){
			old[i]= (Component)components.at(i);
		}
		int oldSelected = firstSelectedIndex();
		for (int i = 0; i < model.size(); i++){
			if (i < old.length){
				if (!(old[i] instanceof PlaceHolder)){
					// Re-registers each card under the name now at its index. If the tab at index
					// 1 changes from "A" to "B", the card becomes "B".
					cardLayout.removeLayoutComponent(old[i]);
					cardLayout.addLayoutComponent(old[i],model.get(i));
					if (oldSelected == i)cardLayout.show(this,(String)model.get(i));
				}
			} else {
				// New tabs start without a component.
				components.add(new PlaceHolder());
			}
		}
		// Trims from the end so removals don't shift indices still to visit. With 5 components and
		// 3 tabs, index 4 goes, then 3.
		for (int i = old.length -1; i >= model.size(); i-- ){
			components.remove(i);
			if (! (old[i] instanceof PlaceHolder))super.remove(old[i]);
		}
		super.reloadTabs();
	}

	/**
	 * The layout is always the panel's CardLayout.
	 * @param manager the layout manager. ignored
	 */
    public final void setLayout (LayoutManager manager){
    }

	/**
	 * Return the preferred size: 100x100 without components, else the preferred size of the cards,
	 * widened to at least that of the tabset itself.
	 * @return the preferred size
	 */
	public Dimension getPreferredSize(){
		Dimension d = new Dimension(100,100);
		if (!components.isEmpty()){
			// Placeholder-only lists are not empty, so they also take this path. The height comes
			// from the cards alone.
			d = cardLayout.preferredLayoutSize(this);
			d.width = Math.max(d.width, super.getPreferredSize().width);
		}
		return d;
	}
}
