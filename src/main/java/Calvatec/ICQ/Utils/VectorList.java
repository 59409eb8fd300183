/*
 * Extends Vector with renamed helpers. Every removal also calls trimToSize, so capacity shrinks to
 * the element count after each one. append returns the new element's index, removeItem returns the
 * removed index or -1, and removeAllItems and clearAll do the same thing.
 */
package Calvatec.ICQ.Utils;

import java.util.Vector;

public class VectorList extends Vector
{
	public VectorList()
	{
	}

	public VectorList(int initialCapacity, int capacityIncrement)
	{
		super(initialCapacity, capacityIncrement);
	}

	public int append(Object obj)
	{
		super.addElement(obj);
		return super.size() - 1;
	}

	public synchronized int removeItem(Object obj)
	{
		int idx;
		if ((idx = super.indexOf(obj)) != -1)
		{
			super.removeElementAt(idx);
			trimToSize();
			return idx;
		}

		return -1;
	}

	public Object removeAt(int idx)
	{
		Object obj = super.elementAt(idx);

		super.removeElementAt(idx);
		trimToSize();
		return obj;
	}

	public void removeAllItems()
	{
		super.removeAllElements();
		trimToSize();
	}

	public void clearAll()
	{
		super.removeAllElements();
		trimToSize();
	}

	public int count()
	{
		return super.size();
	}

	public void insertAt(int idx, Object obj)
	{
		super.insertElementAt(obj, idx);
	}

	public void setAt(int idx, Object obj)
	{
		super.setElementAt(obj, idx);
	}

	public int findIndex(Object obj)
	{
		return super.indexOf(obj);
	}

	public Object itemAt(int idx)
	{
		return super.elementAt(idx);
	}
}
