/*
 * Holds one node's properties in a list, kept in the order they were added. Properties are
 * appended, counted, found by equality and iterated, and the parent node is kept alongside them.
 */
package com.miriro.pdi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

public class PdiPropertyCollection implements Iterable<PdiProperty> {
	private final ArrayList<PdiProperty> items = new ArrayList<>();
	private final PdiNode  parentNode;
	
	public PdiPropertyCollection(PdiNode parent) {
		this.parentNode = parent;
	}
	
	public void addProperty(PdiProperty pdiProperty) {
		items.add(pdiProperty);
	}

	public int size() {
		return items.size();
	}
	
	public int indexOf(PdiProperty p) {
		return items.indexOf(p);
	}
	
	/**
	 * Returns a list iterator, which can also step backwards and report positions; changes made
	 * through it alter this collection itself.
	 */
	public ListIterator<PdiProperty>getIterator(){
		return items.listIterator();
	}
	
	@Override
	public Iterator<PdiProperty> iterator() {
		return items.iterator();
	}
}
