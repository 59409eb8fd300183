/*
 * Keeps an ordered list of ManagedWindow entries, each built from an EventHandler owner, an int
 * state and a short or int index, and finds entries by a linear scan on state, on owner identity
 * or on index. Callers add entries with addEvent and then route events to them through sendEvent
 * or queueEvent. Some of those methods stop at the first match and report whether one was found,
 * while others loop over every match. Removal either drops the entry silently, calls reset on it
 * first, or first dispatches event 1002 from the owner through its own dispatcher.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.NetAware.StatusConstants;
import Calvatec.ICQ.Utils.VectorList;

public class EntryList extends VectorList implements StatusConstants {
    public void addEvent(EventHandler source, int state, short index) {
	append(new ManagedWindow(source, state, index));
    }

    /**
     * Overload for callers that hold the index as an int rather than a short; it builds the entry
     * in the same way.
     */
    public void addEvent(EventHandler source, int state, int index) {
	append(new ManagedWindow(source, state, index));
    }

    /**
     * Returns the position of the first entry whose state equals the argument, or -1 when the list
     * is empty or nothing matches, so later entries with the same state are never reached through
     * this lookup.
     */
    private int indexOfId(int state) {
	int nCount = count();

	for (int i = 0; i < nCount; i++)
	    if (((ManagedWindow) itemAt(i)).state == state)
		return i;

	return -1;
    }

    public int getIndex(int state) {
	return indexOfId(state);
    }

    public Object getData(int state) {
	int i = indexOfId(state);

	// Yields the owner of the first entry with this state, or null when no entry has it.
	return (i != -1) ? ((ManagedWindow) itemAt(i)).owner : null;
    }

    public void removeById(int state) {
	int i = indexOfId(state);

	if (i != -1)
	    removeAt(i);
    }

    /**
     * The dispatch is made before removeAt, so the entry is still in the list at the moment
     * dispatch is called.
     */
    public void removeByIdNotify(int state) {
	int i = indexOfId(state);

	if (i != -1) {
	    ManagedWindow w = (ManagedWindow) itemAt(i);

	    w.owner.getDispatcher().dispatch(w.owner, 1002, 0, null);
	    removeAt(i);
	}
    }

    /**
     * Behaves exactly like removeById, removing only the first entry with this state.
     */
    public void removeEntry(int state) {
	int i = indexOfId(state);

	if (i != -1)
	    removeAt(i);
    }

    /**
     * Compares owners with ==, not equals, so only the very object passed to addEvent is found.
     */
    private int indexOfData(Object data) {
	int nCount = count();

	for (int i = 0; i < nCount; i++)
	    if (((ManagedWindow) itemAt(i)).owner == data)
		return i;

	return -1;		/* a negative value means failure */
    }

    public void removeData(Object data) {
	int i = indexOfData(data);

	if (i != -1)
	    removeAt(i);
    }

    public void removeDataNotify(Object data) {
	int i = indexOfData(data);

	if (i != -1) {
	    ManagedWindow w = (ManagedWindow) itemAt(i);

	    w.owner.getDispatcher().dispatch(w.owner, 1002, 0, null);
	    removeAt(i);
	}
    }

    /**
     * The first-match lookup behind removeType and containsType, so removeType drops just one
     * entry even when several share the index, unlike removeAllOfType.
     */
    private int indexOfType(short index) {
	int nCount = count();

	for (int i = 0; i < nCount; i++)
	    if (((ManagedWindow) itemAt(i)).index == index)
		return i;

	return -1;
    }

    public void removeType(short index) {
	int i = indexOfType(index);

	if (i != -1)
	    removeAt(i);
    }

    public boolean containsType(short index) {
	return indexOfType(index) != -1;
    }

    public ManagedWindow getEntry(int i) {
	return (ManagedWindow) elementAt(i);
    }

    /**
     * Sends the event with id 0 and an Integer 0 payload to the first entry with this state, and
     * returns false when none has it.
     */
    public boolean setValue(int state, short event) {
	return setIntValue(state, event, 0, 0);
    }

    public boolean setValue(int state, short event, int id) {
	return setIntValue(state, event, id, 0);
    }

    public boolean setIntValue(int state, short event, int id, int data) {
	int i = indexOfId(state);

	if (i != -1) {
	    ((ManagedWindow) itemAt(i)).sendEvent(event, id, new Integer(data));
	    return true;
	}
	else
	    return false;
    }

    public boolean setObjectValue(int state, short event, int id, Object data) {
	int i = indexOfId(state);

	if (i != -1) {
	    ((ManagedWindow) itemAt(i)).sendEvent(event, id, data);
	    return true;
	}
	else
	    return false;
    }

    /**
     * Unlike the state-keyed set methods, this sends to every entry with the index and reports
     * nothing back.
     */
    public void setValueByType(short index, short event, int id, int data) {
	int nCount = count();

	for (int i = 0; i < nCount; i++) {
	    ManagedWindow w = (ManagedWindow) itemAt(i);

	    if (w.index == index)
		w.sendEvent(event, id, new Integer(data));
	}
    }

    /**
     * Same lookup as setIntValue, but it calls queueEvent instead of sendEvent, and only on the
     * first match.
     */
    public boolean updateIntValue(int state, short event, int id, int data) {
	int i = indexOfId(state);

	if (i != -1) {
	    ((ManagedWindow) itemAt(i)).queueEvent(event, id, new Integer(data));
	    return true;
	}
	else
	    return false;
    }

    /**
     * Queues the event on every entry with this state and returns true if at least one matched;
     * for example, two entries with state 7 both get the event and the result is true.
     */
    public boolean updateValueById(int state, short event, int id, Object data) {
	boolean flag = false;
	int nCount = count();

	for (int i = 0; i < nCount; i++) {
	    ManagedWindow w = (ManagedWindow) itemAt(i);

	    if (w.state == state) {
		w.queueEvent(event, id, data);
		flag = true;
	    }
	}

	return flag;
    }

    public void setValueAll(short event, int id, int data) {
	int nCount = count();

	for (int i = 0; i < nCount; i++)
	    ((ManagedWindow) itemAt(i)).sendEvent(event, id, new Integer(data));
    }

    public boolean testValue(int id, short index, short event) {
	return updateByIdAndType(id, index, event, 0, new Integer(0));
    }

    /**
     * Passes data as the event id and offset as the Integer payload: testValueInt(5, 2, e, 9, 3)
     * sends e with id 9 and Integer 3 to the entry with state 5 and index 2.
     */
    public boolean testValueInt(int id, short index, short event, int data, int offset) {
	return updateByIdAndTypeInt(id, index, event, data, offset);
    }

    public boolean updateByIdAndTypeInt(int state, int typeIndex, short event, int id, int data) {
	return updateByIdAndTypeObject(state, typeIndex, event, id, new Integer(data));
    }

    public boolean updateByIdAndType(int state, short index, short event, int id, Object data) {
	return updateByIdAndTypeObject(state, index, event, id, data);
    }

    /**
     * Stops at the first entry whose state and index both match, and the int typeIndex lets both
     * the short and the int callers share this loop.
     */
    public boolean updateByIdAndTypeObject(int state, int typeIndex, short event, int id, Object data) {
	int nCount = count();

	for (int i = 0; i < nCount; i++) {
	    ManagedWindow w = (ManagedWindow) itemAt(i);

	    if (w.state == state && w.index == typeIndex) {
		w.sendEvent(event, id, data);
		return true;
	    }
	}

	return false;
    }

    /**
     * Delivers only to the first entry with this index; setValueByType is the variant that reaches
     * all of them.
     */
    public boolean updateFirstByType(short index, short event, int id, int data) {
	int nCount = count();

	for (int i = 0; i < nCount; i++) {
	    ManagedWindow w = (ManagedWindow) itemAt(i);

	    if (w.index == index) {
		w.sendEvent(event, id, new Integer(data));
		return true;
	    }
	}

	return false;
    }

    public boolean updateByType(int index, short event, int id, Object data) {
	int nCount = count();

	for (int i = 0; i < nCount; i++) {
	    ManagedWindow w = (ManagedWindow) itemAt(i);

	    if (w.index == index) {
		w.sendEvent(event, id, data);
		return true;
	    }
	}

	return false;
    }

    public void closeEntry(int state, short index) {
	closeByIdAndType(state, index);
    }

    /**
     * Calls reset on the match before removing it, and the break right after removeAt keeps the
     * loop from running on with an nCount that no longer fits the shortened list.
     */
    public void closeByIdAndType(int state, int typeIndex) {
	int nCount = count();

	for (int i = 0; i < nCount; i++) {
	    ManagedWindow w = (ManagedWindow) itemAt(i);

	    if (w.state == state && w.index == typeIndex) {
		w.reset();
		removeAt(i);
		break;
	    }
	}
    }

    public void removeByIdAndType(int state, short index) {
	int nCount = count();

	for (int i = 0; i < nCount; i++) {
	    ManagedWindow w = (ManagedWindow) itemAt(i);

	    if (w.state == state && w.index == index) {
		removeAt(i);
		break;
	    }
	}
    }

    public void removeByIdAndTypeNotify(int state, short index) {
	int nCount = count();

	for (int i = 0; i < nCount; i++) {
	    ManagedWindow w = (ManagedWindow) itemAt(i);

	    if (w.state == state && w.index == index) {
		w.owner.getDispatcher().dispatch(w.owner, 1002, 0, null);
		removeAt(i);
		break;
	    }
	}
    }

    /**
     * Walks from the end so that each removal cannot shift the positions still to be visited: with
     * index 4 at positions 1 and 2, position 2 goes first and position 1 is still correct.
     */
    public void removeAllOfType(short index) {
	for (int i = count() - 1; i >= 0; i--)
	    if (((ManagedWindow) itemAt(i)).index == index)
		removeAt(i);
    }

    /**
     * Resets every entry owned by this exact object, matched by reference, before removing it.
     */
    public void removeAllOfData(Object data) {
	for (int i = count() - 1; i >= 0; i--) {
	    ManagedWindow w = (ManagedWindow) itemAt(i);

	    if (w.owner == data) {
		w.reset();
		removeAt(i);
	    }
	}
    }

    /**
     * Counts down with i-- so removals never disturb positions not yet visited; only entries with
     * the given state remain, and an empty list stays empty.
     */
    public void removeAllExceptId(int state) {
	int i = count();

	while (i-- > 0)
	    if (((ManagedWindow) itemAt(i)).state != state)
		removeAt(i);
    }

    /*
     * Remove the ManagedWindow objects from the list but don't reset them.
     */
    public void clearEntries() {
	int i = count();

	while (i-- > 0) {
	    ManagedWindow w = (ManagedWindow) itemAt(i);

	    removeAt(i);
	}
    }

    /**
     * Sends event 1002 to each owner from the last entry to the first, removing each entry right
     * after its own dispatch.
     */
    public void clearEntriesNotify() {
	int i = count();

	while (i-- > 0) {
	    ManagedWindow w = (ManagedWindow) itemAt(i);

	    w.owner.getDispatcher().dispatch(w.owner, 1002, 0, null);
	    removeAt(i);
	}
    }

    public boolean containsIdAndType(int state, short index) {
	int nCount = count();

	for (int i = 0; i < nCount; i++) {
	    ManagedWindow w = (ManagedWindow) itemAt(i);

	    if (w.state == state && w.index == index)
		return true;
	}

	return false;
    }

    public boolean containsId(int state) {
	return indexOfId(state) != -1;
    }

    /**
     * Empties the list through VectorList without notifying or resetting any entry.
     */
    public void clearAll() {
	removeAllItems();
    }

    /**
     * Has no body, so calling it leaves the list as it is.
     */
    public void init() {
    }

    /**
     * Calls flushBuffer on the first entry matching both state and index, and leaves that entry in
     * the list.
     */
    public void finishByIdAndType(int state, short index) {
	int nCount = count();

	for (int i = 0; i < nCount; i++) {
	    ManagedWindow w = (ManagedWindow) itemAt(i);

	    if (w.state == state && w.index == index) {
		w.flushBuffer();
		break;
	    }
	}
    }

    /**
     * Calls showWindow on the first entry with this state and leaves it in the list, returning
     * false when none matches.
     */
    public boolean stopById(int state) {
	int i;

	if ((i = indexOfId(state)) != -1) {
	    ((ManagedWindow) elementAt(i)).showWindow();
	    return true;
	}

	return false;
    }

    public boolean stopByIdAndType(int state, short index) {
	int nCount = count();

	for (int i = 0; i < nCount; i++) {
	    ManagedWindow w = (ManagedWindow) itemAt(i);

	    if (w.state == state && w.index == index) {
		w.showWindow();
		return true;
	    }
	}

	return false;
    }
}
