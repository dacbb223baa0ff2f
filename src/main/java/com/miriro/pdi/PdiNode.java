package com.miriro.pdi;

import java.util.Arrays;

/**
 * Node of the PDI tree. Child nodes and properties of the node are kept in
 * separate collections, PdiNodeCollection and PdiPropertyCollection.
 */
public class PdiNode {

    private final PdiNodeCollection children; // nested PdiNode collection
    private final PdiPropertyCollection properties; // nested PdiProperty collection
    private final int[] path; // binary path of this node in the pdi tree
    private final PdiNode parentNode;
    private final String caption;
    private boolean visible;

    public PdiNode(PdiNode parentNode, String caption) {
        this.parentNode = parentNode;
        this.caption = caption;
        children = new PdiNodeCollection(this);
        properties = new PdiPropertyCollection(this);

        // last path index is resolved lazily in getPdiPath
        if (parentNode != null) {
            // Path is the parent's path plus one slot; the slot count equals the depth, so a node
            // two levels below the root gets a path of length 3.
            path = Arrays.copyOf(parentNode.getPdiPath(), getLevel());
            // -1 marks the own index as unresolved, because this node is not yet in its parent's
            // children when constructed.
            path[getLevel() - 1] = -1;
        } else {
            // this is root node
            path = new int[]{1};
        }
    }

    /**
     * Returns the visual tree path of this node, the captions of all parent
     * nodes joined by dots.
     *
     * @return Returns full path of this node on the tree.
     */
    public String getFullPath() {
        // Recursive walk to the root; a root "A" with child "B" and grandchild "C" yields "A.B.C".
        String result = caption;
        if (parentNode != null) {
            result = parentNode.getFullPath() + "." + result;
        }
        return result;
    }

    /**
     * Depth counted from the root, which is level 1; computed recursively on every call.
     */
    private int getLevel() {
        int level = 1;
        if (parentNode != null) {
            level += parentNode.getLevel();
        }
        return level;
    }

    /**
     * Binary path of this node; the index of the node within its parent's
     * children is resolved on first call.
     *
     * @return path of one-based indexes from the root to this node.
     */
    public int[] getPdiPath() {
        // Resolved on first call; if the node is not in its parent's children yet, indexOf gives
        // -1 and the slot is 0 until a later call finds the node.
        if (path[getLevel() - 1] <= 0) {
            path[getLevel() - 1] = parentNode.getChildren().indexOf(this) + 1;
        }
        return path;
    }

    public PdiNodeCollection getChildren() {
        return children;
    }

    public PdiPropertyCollection getProperties() {
        return properties;
    }

    public PdiNode getParentNode() {
        return parentNode;
    }

    public String getCaption() {
        return caption;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Check if this node is "reserved". Method returns
     * <code>true</code> if this Node don't have any child node and also any
     * node property.
     * 
     * @return <code>true</code> if node has no children and no properties.
     */
    public boolean isReserved() {
        // True only when both the child and the property collections are empty.
        return children.size() + properties.size() == 0;
    }

    /**
     * Test that node contains any property marked as live data. Note that node
     * contains only direct properties not nested in child nodes.
     *
     * @return true if node contains live data enabled property.
     */
    public boolean hasLiveData() {
        // Only direct properties are checked; live data in child nodes is not found here.
        for (PdiProperty p : getProperties()) {
            if (p.getAttribute().isLiveData()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return caption;
    }

} // class PdiNode
