package com.miriro.pdi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * PdiNodeCollection is an ordered holder for child nodes of a node on the
 * tree model.
 */
public class PdiNodeCollection implements Iterable<PdiNode> {

    private final PdiNode parentNode;
    private final ArrayList<PdiNode> items;

    public PdiNodeCollection(PdiNode parentNode) {
        items = new ArrayList<>();
        this.parentNode = parentNode;
    }

    /**
     * Add new PdiNode to this collection. Note that parent node of new
     * pdi node is fixed to parent node of this collection.
     *
     * @param caption New pdi node name
     * @return new pdi node added to this collection
     */
    public PdiNode addNode(String caption) {
        // The new node's parent is the collection's parent node, so its path and full path are
        // built from that node.
        PdiNode result = new PdiNode(parentNode, caption);
        items.add(result);
        return result;
    }

    public PdiNode addNode(PdiNode pdiNode) {
        // The node is added as given; its own parent and cached path are not changed to match this
        // collection.
        items.add(pdiNode);
        return pdiNode;
    }

    public int size() {
        return items.size();
    }

    public PdiNode getNodeAtIndex(int index) {
        return items.get(index);
    }

    public int indexOf(PdiNode pdiNode) {
        // Identity of the node here decides the one-based index used in binary paths.
        return items.indexOf(pdiNode);
    }

    public ListIterator<PdiNode> getIterator() {
        return items.listIterator();
    }

    @Override
    public Iterator<PdiNode> iterator() {
        return items.iterator();
    }

} // class PdiNodeCollection
