/*
 * Vector selection event carrying an optional position or range. Dispatch calls the
 * VectorSelectionListener method that matches the change id's group, and does nothing for an
 * unknown group.
 */
package borland.jbcl.model;

import java.util.EventListener;

public class VectorSelectionEvent
 extends SelectionEvent
{
	private VectorSelection selection;
	private int location;
	private int rangeStart;
	private int rangeEnd;

	/**
	 * Leaves the location and both range ends at zero.
	 */
	public VectorSelectionEvent(VectorSelection selection,
																int changeId){
		super(selection, changeId);
		this.selection = selection;
	}

	// For single item events
	public VectorSelectionEvent(VectorSelection selection,
																int changeId, int location){
		// A single item is a range of one: location, start and end all take the same value.
		this(selection, changeId);
		this.location   = location;
		rangeStart      = location;
		rangeEnd        = location;
	}
	// For range events
	public VectorSelectionEvent(VectorSelection selection,
																int changeId,
																int start, int end){
		// Location mirrors the start, so getLocation on a range event gives the first index.
		this(selection, changeId);
		this.rangeStart = start;
		this.location   = start;
		this.rangeEnd   = end;
	}

	public VectorSelection getSelection(){return selection;}

	public int getLocation(){return location;}

	public int getRangeStart(){return rangeStart;}
	public int getRangeEnd(){return rangeEnd;}

	public void dispatch(EventListener listener){
		// ITEM_ADDED (0x1001) routes to itemSelectionChanged, and SELECTION_CLEARED routes to
		// selectionChanged.
		switch(getGroup()){
			case ITEM_GROUP:
				((VectorSelectionListener) listener).itemSelectionChanged(this);
				break;
			case RANGE_GROUP:
				((VectorSelectionListener) listener).rangeSelectionChanged(this);
				break;
			case SELECTION_GROUP:
				((VectorSelectionListener) listener).selectionChanged(this);
				break;
		}

	}
	protected String describeChange(){
		return
			super.describeChange() +
				",selection=" + selection +
				",location=" + location +
				",rangeStart=" + rangeStart +
				",rangeEnd=" + rangeEnd;
	}
}
