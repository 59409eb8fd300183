package jclass.bwt;

import java.awt.Event;
import java.awt.Rectangle;

/**
A collection of static methods to implement list selection behaviour.
 */

class ListSelection {

	/**
	 * Shared by every list. The -999 start lets the first drag pass the 20-pixel debounce for any
	 * on-screen point.
	 */
	static int lastDragX = -999;
	static int lastDragY;

	/**
	 * Sends a selection notice to the listeners. SELECTING (0) asks each JCListListener through
	 * itemSelecting and returns false as soon as one clears selected. SELECTED (1) calls
	 * itemChanged and itemSelected and always returns true. With no listeners it returns true.
	 */
	private static boolean notifySelection(JCListComponent list, int state, Event event, int item) {

		// Events name the list interface as their source when one is set, otherwise the list
		// itself.
		JCListInterface source = list.scrollWindow != null ? (JCListInterface)list.scrollWindow : list;

		if (list.scrollWindow != null)
		{
			if (event != null)
				event.target = source;
		}

		int originalID = event != null ? event.id : 0;

		// post event if there are listeners, look to the status
		// of the item to determine with is being selected or unselected
		boolean curSelected = item < list.selected.length ? list.selected[item] : false;
		// 2 when the item is selected, 1 otherwise; a SELECTED notice always uses 1. Items past
		// the end of the selected array count as unselected.
		int cur_select = (curSelected ) ? 2 : 1;

		if (state == 1)
			cur_select = 1;

		// For a SELECTED notice the event id reports the item's new state. With no listeners the
		// method returns while the event still holds that id.
		if( state == 1 && event != null )
			event.id = curSelected ? Event.LIST_SELECT : Event.LIST_DESELECT;

		if( list.itemListeners.size() == 0 )
			return true;

		// An unselected item on a SELECTED notice gets only a plain item event with LIST_SELECT,
		// and the event id is not put back.
		if( state == 1 && !curSelected )
		{
			JCItemEvent ev = new JCItemEvent( source, Event.LIST_SELECT, list.getItem(item), 2);
			for(int i=0; i < list.itemListeners.size(); i++)
				((JCItemListener)list.itemListeners.elementAt(i)).itemChanged(ev);
			return true;
		}

		// Listeners in the loop below see the event's original id.
		if( event != null )
			event.id = originalID;

		// Modifier of the gesture: 0 none, 1 shift, 2 control.
		int cnt = list.spareIntF;

		boolean okay = true;
		JCListEvent ev = new JCListEvent( source, event, item, cnt, cur_select);
		for(int i=0; i < list.itemListeners.size(); i++)
		{
			JCItemListener l = (JCItemListener) list.itemListeners.elementAt(i);
			if( state == 1 )
				l.itemChanged(ev);
			if( l instanceof JCListListener )
			{
				if( state == 0 )
				{
					((JCListListener) l).itemSelecting(ev);
					// A veto stops the remaining listeners from being asked.
					if( !ev.selected )
					{
						okay = false;
						break;
					}
				}
				else
					((JCListListener) l).itemSelected(ev);
			}
		}
		return okay;
	}

	/**
	 * Sets items a..b inclusive, given in either order, and redraws only the items that change.
	 * Both ends must lie inside the selected array.
	 */
	private static void setRangeSelected(JCListComponent list,int a, int b, boolean s) {
	 	int lower = Math.min( a, b );
		int upper = Math.max( a, b );
		while( lower <= upper )
		{
			if( list.selected[lower] != s )
			{
				list.selected[lower] = s;
				list.redrawItem(lower);
			}
			lower++;
		}
	}

	/**
	 * Copies the shadow state back over a..b inclusive. The anchor (spareIntB) is skipped unless
	 * all is true, so it keeps its state. Every visited item is redrawn.
	 */
	private static void restoreRange(JCListComponent list,int a, int b, boolean all)
	{
	 	int lower = Math.min( a, b );
		int upper = Math.max( a, b );
		int last = list.spareIntB;
		while( lower <= upper )
		{
			if( lower != last || all )
			{
				list.selected[lower] = list.selectedShadow[lower];
				list.redrawItem(lower);
			}
			lower++;
		}
	}

	/**
	 * Moves the far end of the anchored range from spareIntD to toPosition. New items take the
	 * anchor's state, and items left behind are cleared or restored. Example, anchor 2, end 5:
	 * moving to 8 sets 5..8; moving to 3 clears or restores 4..5; moving to 0 clears or restores
	 * 2..5, then sets 0..2.
	 */
	private static void extendRange(JCListComponent list,int toPosition)
	{
		int current = list.spareIntB;
		int end = list.spareIntD;
		int cur = toPosition;
		boolean curState = list.selected[current];
		if( current < end )
		{
			if( cur > end )
				setRangeSelected( list, end, cur, curState );
			else if( cur < end && cur >= current )
			{
				if( !curState )
					restoreRange( list, cur + 1, end, false );
				else
					setRangeSelected( list, cur+1, end, false );
			}
			else if( cur <= current )
			{
				if( !curState )
					restoreRange( list, current, end, false );
				else
					setRangeSelected( list, current, end, false );
				// The anchor is set again here because the clear above may have reset it.
				setRangeSelected( list, cur, current, curState );
			}
		}
		else if( current > end )
		{
			if( cur <= end )
				setRangeSelected( list, cur, end, curState );
			else if( cur > end && cur <= current )
			{
				if( !curState )
					restoreRange(list,end,cur-1,false);
				else
					setRangeSelected( list, end, cur-1, false );
			}
			else if( cur >= current )
			{
				if( !curState )
					restoreRange( list, end, current, false );
				else
					setRangeSelected( list, end, current, false );
				setRangeSelected( list, current, cur, curState );
			}
		}
		else
			setRangeSelected( list, current, cur, curState );
	}

	final static int SELECTING = 0;
	final static int SELECTED = 1;

	static boolean mouseSelect(JCListComponent list,Event evt)
	{
		// Multi-clicks are left to releaseSelection, which fires the action event.
		if( evt.clickCount > 1 )
			return false;
		if( list.getCount() == 0 )
			return false;

		// -999 means the point hit no row.
		int which = list.lastClickRow = list.getRowAtPoint( evt, true );
		if( which == -999 )
			return false;

		// if focus was enabled then avoid the "double-click" that
		// occurs when mouse clicks a focused, selected row
		if( list.focusEnabled && list.selected[which] && which == list.focusedRow )
			return true;

		// selection modifier: 0 none, 1 shift, 2 control
		list.spareIntF = 0;

		if( list.multipleSelection )
		{
			if( evt.shiftDown() )
				list.spareIntF = 1;
			else if( evt.controlDown() )
				list.spareIntF = 2;
		}
		// first thing we do is post an event
		if( !notifySelection(list,SELECTING,evt,which) )
			return false;
		// this flag keeps track of picking one object twice
		// and posting an X-selected and X-deselected event
		list.spareFlagA = false;

		// Taken before the clearing below. In single selection, clicking a selected row therefore
		// unselects it.
		boolean selected = which < list.selected.length ? list.selected[which] : false;

		// unless a modifier keeps the current selection, we want to
		// deselect everything...
		if( !list.spareFlagB )
		{
			// Only rows inside both the selected array and the item count are cleared.
			int len = list.getCount();
			for(int i=0; i < list.selected.length && i < len; i++)
				if( list.selected[i] )
				{
					list.selected[i] = false;
					list.redrawItem(i);
				}
		}
		if( list.multipleSelection )
		{
			if( evt.shiftDown() )
			{
				// we retain the selectedness from
				// the end position that is anchored
				selected = list.selected[list.spareIntB];
			}
			else if( evt.controlDown() )
				// toggle the state - may turn ON
				// only if it's clicked twice
				list.selected[which] = !list.selected[which];
			else
			{
				// this is a fresh click without ctrl or shift
				// therefore we toggle on our own (ignore previosuly
				// selectedness)
				list.selectedShadow[which] = list.selected[which];
				// The shadow saved above is what restoreRange later puts back.
				list.selected[which] = !list.selected[which];
			}
		}
		else
			// set the one item's status as selected
			if( which < list.selected.length )
				list.selected[which] = !selected;
		list.redrawItem(which);

		// start becomes current to support append-pick
		// mode...
		list.spareIntA = which;
		// spareIntE keeps the previous end for the shift case below.
		list.spareIntE = list.spareIntD;
		list.spareIntD = which;

		// now for multiple-selection with shift modifer... we
		// compare our current position with the begin & end (i.e.
		// the boundary of the selection where desired) & two of
		// the three should be equal. next fill in the middle position.
		if( list.multipleSelection && evt.shiftDown() )
		{
			// a is the anchor and b the previous end. A shift-click never moves the anchor.
			int a = list.spareIntB;
			int b = list.spareIntE;

			if( a < b )
			{
				if( which > b )
					setRangeSelected(list,b+1,which,selected);
				else if( which < b && which >= a )
					restoreRange( list, which+1, b, false );
				else if( which < a )
				{
					// mixed selection extension or immediate drag
					// contraction or immediate extension
					if( selected )
						setRangeSelected( list, a+1, b, false );
					else
						restoreRange( list, a+1, b, false );
					// Example, anchor 4, old end 7, click on 1: rows 5..7 are cleared or restored,
					// then 1..4 take the anchor's state.
					setRangeSelected( list, which, a, selected );
				}
			}
			else if( a > b )
			{
				if( which < b )
					setRangeSelected( list, which, b+1, selected );
				else if( which > b && which <= a )
					restoreRange( list, b, which-1, false );
				else if( which > a )
				{
					// we've dragged past the end...
					if( selected )
						setRangeSelected(list,b,a-1,false);
					else
						restoreRange( list, b, a-1, false );
					setRangeSelected( list, a, which, selected );
				}
			}
			else if( a == b )
				// makes sure middle members are (re)selected
				setRangeSelected( list, a, which, selected );
			// The shift path notifies even when spareFlagC is set.
			notifyCurrent(list,evt);
			return true;
		}

		// only treat non-multiple selection as last selection
		// or if no multiple selection... multiple selection
		// can be inspected using isSelcted func
		list.spareIntC = list.spareIntB;
		// A click without shift makes the clicked row the new anchor; spareIntC keeps the old one.
		list.spareIntB = which;

		// selectCurrent sets spareFlagC and sends its own notice, so only one notice goes out.
		if( list.multipleSelection && !list.spareFlagC )
			notifyCurrent(list,evt);

		return true;
	}

	/**
	 * Ends a click and moves the focus row. Listeners are told only if no modifier gesture in
	 * multiple selection and no earlier notice (spareFlagA) came first. A double-click fires the
	 * action event in every case.
	 */
	static boolean releaseSelection(JCListComponent list,Event evt)
	{
		if( list.getCount() == 0 )
			return false;
		int which = list.lastClickRow = list.getRowAtPoint(evt,false);

		// remember the last selected positions at release time
		list.spareIntC = list.spareIntB;
		list.spareIntE = list.spareIntD;

		if( list.focused )
		{
			if( list.multipleSelection )
			{
				list.setFocusHighlighted(list.focusedRow,false);
				list.focusedRow = which;
				list.setFocusHighlighted(list.focusedRow,true);
			}
			else
			{
				list.setFocusHighlighted(list.focusedRow,false);
				// In single selection the focus goes to the current row, not the row under the
				// release point.
				list.focusedRow = list.spareIntA;
				list.setFocusHighlighted(list.focusedRow,true);
			}
		}
		else
			list.focusedRow = which;

		// if we were in multiple select using modifiers
		// then we don't inform listeners - check
		// to saee if shift or ctrl was down
		if( (evt.shiftDown() || evt.controlDown()) && list.multipleSelection || list.spareFlagA )
		{
			if( evt.clickCount > 1 )
				list.fireActionEvent(evt,which);
		}
		else
		{
			if( evt.clickCount > 1 )
				list.fireActionEvent(evt,which);
			else
				notifyCurrent(list,evt);
		}
		list.setFocusHighlighted(list.focusedRow,true);
		list.spareFlagB = false;	// cancel any ctrl or shift down trapping

		return true;
	}

	static boolean mouseDrag(JCListComponent list,Event evt)
	{
		if(!list.multipleSelection)
			return false;

		// debounce drags so that they are spaced at least
		// 20 pixels...
		if( Math.abs(evt.x-lastDragX) + Math.abs(evt.y-lastDragY) < 20 )
			return false;
		// Distance is |dx|+|dy| from the last accepted drag point.
		lastDragX = evt.x;
		lastDragY = evt.y;

		list.spareFlagA = false; // never told anyone yet

		int which = list.lastClickRow = list.getRowAtPoint(evt,false);

		// Points outside any row end this drag step.
		if( which < 0 )
			return false;

		list.setRowCount(which);

		// Listeners see a drag as a shift extension.
		list.spareIntF = 1;

		// let the user stop us at this point
		if( !notifySelection(list,SELECTING,evt,which) )
			return false;

		dragSelect(list,which,evt);

		return true;
	}

	/**
	 * Sends the SELECTED notice for the current row (spareIntA) and records through spareFlagA
	 * that it was sent.
	 */
	private static void notifyCurrent(JCListComponent list,Event evt) {

		int curPos = list.spareIntA;
		list.spareFlagA = true;
		notifySelection(list,SELECTED,evt,curPos);
	}

	/**
	 * The notice at the top reports the row that was current before this step. The range then
	 * grows from the anchor to which.
	 */
	private static void dragSelect(JCListComponent list,int which, Event evt)
	{
		if( list.spareIntA == which )
			return;

		if( !list.multipleSelection )
			return;

		if( !list.spareFlagA )
			notifyCurrent(list,evt);
		list.spareFlagA = true;
		extendRange(list,which);
		list.spareIntD = which;
		list.spareIntA = which;

		if( !list.spareFlagA )
			notifyCurrent(list,evt);
	}

	/**
	 * Keyboard range extension. It does nothing unless the event carries shift.
	 */
	private static void shiftExtend(JCListComponent list,int which, Event evt)
	{
		if( list.spareIntA == which )
			return;
		if( evt.shiftDown() )
		{
			extendRange(list,which);

			list.spareIntA = which;
			list.spareIntD = which;
			notifyCurrent(list,evt);
		}
	}

	static void selectFocused(JCListComponent list,Event evt)
	{
		// doing this selection by calling our internal "single"
		// item selection (as compared to mouse select) - note:
		// we turn off multiple selection so that only one single
		// item is selected after changing the selection using
		// the up/down arrow keys
		boolean savedMultiple = list.multipleSelection;
		// Restored right after, so the list keeps its mode.
		list.multipleSelection = false;
		ListSelection.setRowSelected(list,list.focusedRow,true,evt);
		list.multipleSelection = savedMultiple;
	}

	static private boolean moveUp(JCListComponent list,Event evt)
	{
		if( list.getCount() == 0 )
			return false;
		int which = list.focusedRow-1;
		if( which < 0 )
			return false;
		// Listeners may veto before the focus moves.
		if( !notifySelection(list,SELECTING,evt,which) )
			return false;

		list.setRowCount(which);

		// move the focus highlight to the new row
		list.setFocusHighlighted(list.focusedRow,false);
		list.focusedRow = which;

		list.setFocusHighlighted(list.focusedRow,true);

		// With focusEnabled the focused row becomes the only selection. Otherwise only shift
		// extends the range.
		if( list.focusEnabled )
		{
			selectFocused(list,evt);
		}
		else if( list.multipleSelection )
			shiftExtend(list,which,evt); // handles only shift keys

		return true;
	}

	static private boolean moveDown(JCListComponent list,Event evt)
	{
		int which = list.focusedRow+1;
		if( which >= list.getCount() )
			return false;

		list.setRowCount(which);

		if( !notifySelection(list,SELECTING,evt,which) )
			return false;

		list.setFocusHighlighted(list.focusedRow,false);
		list.focusedRow = which;
		list.setFocusHighlighted(list.focusedRow,true);

		if( list.focusEnabled )
		{
			selectFocused(list,evt);
		}
		else if( list.multipleSelection )
			shiftExtend(list,which,evt);

		return true;
	}

	static boolean arrowDown(JCListComponent list,Event evt)
	{
		if( !list.focused )
		{
			return false;
		}
		list.spareFlagB = false;
		list.spareIntF = 0;
		return moveDown(list,evt);
	}

	static boolean shiftArrowDown(JCListComponent list,Event evt)
	{
		if( !list.multipleSelection )
			return false;
		if( !list.focused )
		{
			return false;
		}
		list.spareFlagB = true;
   		// Shift is forced into the event so shiftExtend sees it.
   		evt.modifiers |= Event.SHIFT_MASK;
		list.spareIntF = 1;
		boolean ret = moveDown(list,evt);
		list.spareFlagB = false;
		return ret;
	}

	static boolean controlArrowDown(JCListComponent list,Event evt)
	{
		if( !list.focused )
		{
			return false;
		}
		list.spareFlagB = true;
		evt.modifiers |= Event.CTRL_MASK;
		list.spareIntF = 2;
		boolean ret = moveDown(list,evt);
		list.spareFlagB = false;
		return ret;
	}

	static boolean shiftControlArrowDown(JCListComponent list,Event evt)
	{
		if( !list.multipleSelection )
			return false;
		if( !list.focused )
		{
			return false;
		}
		list.spareFlagB = true;
		evt.modifiers |= Event.SHIFT_MASK | Event.CTRL_MASK;
		// Reported to listeners as shift even though control is also set.
		list.spareIntF = 1;
		boolean ret = moveDown(list,evt);
		list.spareFlagB = false;
		return ret;
	}

	static boolean arrowUp(JCListComponent list,Event evt)
	{
		if( !list.focused )
		{
			return false;
		}
		list.spareFlagB = false;
		list.spareIntF = 0;
		// Modifiers are cleared so moveUp does not extend the range.
		evt.modifiers &= ~Event.SHIFT_MASK;
		evt.modifiers &= ~Event.CTRL_MASK;
		evt.modifiers &= ~Event.ALT_MASK;
		return moveUp(list,evt);
	}

	static boolean shiftArrowUp(JCListComponent list,Event evt)
	{
		if( !list.multipleSelection )
			return false;
		if( !list.focused )
		{
			return false;
		}
		list.spareFlagB = true;
		evt.modifiers |= Event.SHIFT_MASK;
		list.spareIntF = 1;
		boolean ret = moveUp(list,evt);
		list.spareFlagB = false;
		return ret;
	}

	static boolean controlArrowUp(JCListComponent list,Event evt)
	{
		if( !list.focused )
		{
			return false;
		}
		list.spareFlagB = true;
		evt.modifiers |= Event.CTRL_MASK;
		list.spareIntF = 2;
		boolean ret = moveUp(list,evt);
		list.spareFlagB = false;
		return ret;
	}

	static boolean shiftControlArrowUp(JCListComponent list,Event evt)
	{
		if( !list.multipleSelection )
			return false;
		if( !list.focused )
		{
			return false;
		}
		list.spareFlagB = true;
		evt.modifiers |= Event.SHIFT_MASK | Event.CTRL_MASK;
		list.spareIntF = 1;
		boolean ret = moveUp(list,evt);
		list.spareFlagB = false;
		return ret;
	}

	
    static boolean shiftMouseSelect(JCListComponent list,Event evt) {
        if( !list.multipleSelection )
            return false;
        // Keeps the existing selection through mouseSelect; mouseUp clears the flag again.
        list.spareFlagB = true;
        evt.modifiers |= Event.SHIFT_MASK;
        return mouseSelect( list, evt );
    }
    
    static boolean mouseUp(JCListComponent list,Event evt) {
        if( !list.multipleSelection )
            return false;
        list.spareFlagB = false;
        return releaseSelection(list, evt);
    }

	static boolean controlMouseSelect(JCListComponent list,Event evt) {
		if( !list.multipleSelection )
			return false;

		list.spareFlagB = true;
		evt.modifiers |= Event.CTRL_MASK;

		list.spareIntC = list.spareIntB;
		list.spareIntE = list.spareIntD;

		// copy the current state into the shadow for later restoration
		// in one of the selection-undo cases (range stuff)

		// get the lower and upper bounds of our current multiple selection
		int lower = Math.min( list.spareIntC, list.spareIntE );
		int upper = Math.max( list.spareIntC, list.spareIntE );

		// Both ends at 0 counts as no range, and nothing is copied. The left index is evaluated
		// before the right side, so lower-1 names the same row.
		if( lower != 0 || upper != 0 )
			while( lower <= upper )
				list.selectedShadow[lower++] = list.selected[lower-1];

		return mouseSelect(list,evt);
	}

	static boolean releaseMultiple(JCListComponent list,Event evt)
	{
		if( !list.multipleSelection )
			return false;
		list.spareFlagB = false;

		// reuse the logic for the release
		return releaseSelection(list,evt);
	}

    static boolean selectCurrent(JCListComponent list,Event evt) {
        if( list.focusedRow < 0 )
            return false;
        // The synthetic point lies just inside the focused row, so getRowAtPoint resolves to that
        // row.
        Rectangle r = list.getRowBounds( list.focusedRow, true );
        evt.x = r.x + 1;
        evt.y = r.y + 1;
        if( list.multipleSelection && (evt.shiftDown() || evt.controlDown()) )
            list.spareFlagB = true;

        // indicate that this is special selection which causes
        // only one invocation notifySelection to (really) be invoked
        list.spareFlagC = true;
        boolean rc = mouseSelect( list, evt );
        if( rc )
            notifyCurrent( list, evt ); // this does not check return value
        list.spareFlagC = false;
        return rc;
    }
	
    /**
     * Selects item, clearing all others in single selection. Anchor, end, current and focus are
     * then set from the bottom-most contiguous selected run.
     */
    static void setRowSelected(JCListComponent list,int item,boolean doNotify,Event evt) {
        // Arrays are grown first so the loops below stay in range.
        if( list.selected.length < list.getCount() )
            list.resizeSelectionArrays();

        if( !list.multipleSelection )
        {
            list.spareIntF = 0;
            // for single selection, it's easy to reset the selection
            // state, scanning from top to bot...
            for(int i=0; i < list.getCount(); i++ )
            {
                if( list.selected[i] )
                {
                    // The shadow is cleared too, so a later restoreRange cannot bring the row
                    // back.
                    list.selected[i] = list.selectedShadow[i] = false;
                    list.redrawItem(i);
                }
            }
        }
        else
            list.spareIntF = 1;

        list.selected[item] = list.selectedShadow[item] = true;
        list.redrawItem(item);
        list.spareIntA = item;
        if( doNotify )
            ListSelection.notifyCurrent( list, evt );

        // now reset the range information - scan from bottom of the list
        // to find the last selection hit during a loop
        for(int i=list.getCount()-1; i >= 0; i-- )
            if( list.selected[i] )
            {
                int end = i;
                while( i != 0 && list.selected[i] )
                    i--;
                // preserve range by capturing contiguous positions downward
                int begin = (i == 0 && list.selected[i]) ? i : i+1;

                // end becomes the last selected position in the list
                list.spareIntE = list.spareIntD;
                list.spareIntD = end;

                // begin becomes the start of that contiguous run
                list.spareIntC = list.spareIntB;
                list.spareIntB = begin;

                // set current to last
                list.spareIntA = end;
                // In multiple selection the new focus may be a row other than item.
                if( list.focused )
				    // remove hilite from old
                    list.setFocusHighlighted(list.focusedRow,false);

                // make special item the current one
                list.focusedRow = end;
                if( list.focused )
				// hilite from new
                    list.setFocusHighlighted(list.focusedRow,true);

                return;
            }
        // otherwise, there are no selections...
        list.spareIntE = list.spareIntD;
        list.spareIntD = 0;
        list.spareIntC = list.spareIntB;
        list.spareIntB = 0;
        list.spareIntA = 0;
    }

}
