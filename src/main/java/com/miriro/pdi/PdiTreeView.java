package com.miriro.pdi;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Converts a PdiTree into a Swing tree model, leaving out reserved nodes and properties.
 */
public class PdiTreeView {

    /**
     * Creates a tree node for the given property and adds it to the parent node.
     *
     * @param parent      --- node under which the property is added, may be null
     * @param pdiProperty --- property to add
     * @return the created tree node
     */
    private TreeNode pdiPropertyToTreeNode(DefaultMutableTreeNode parent, PdiProperty pdiProperty) {
        DefaultMutableTreeNode defaultMutableTreeNode = new DefaultMutableTreeNode(pdiProperty);
        if (parent != null) {
            parent.add(defaultMutableTreeNode);
        }
        return defaultMutableTreeNode;
    }

    /**
     * Creates a tree node for the given PDI node, adds it to the parent node and
     * recursively adds all non-reserved properties and child nodes.
     *
     * @param parent  --- node under which the node is added. If root,
     *                must be null
     * @param pdiNode --- node to add
     * @return the created tree node
     */
    private TreeNode pdiNodeToTreeNode(DefaultMutableTreeNode parent, PdiNode pdiNode) {
        DefaultMutableTreeNode defaultMutableTreeNode = new DefaultMutableTreeNode(pdiNode);
        
        if (parent != null) {
            parent.add(defaultMutableTreeNode);
        }
        // Properties are added before child nodes, so in the view they appear above the subnodes.
        for (PdiProperty childProperty : pdiNode.getProperties()) {
            if(!childProperty.isReserved()) {
                pdiPropertyToTreeNode(defaultMutableTreeNode, childProperty);
            }
        }
        for (PdiNode childNode : pdiNode.getChildren()) {
            // A reserved node is left out together with its entire subtree.
            if(!childNode.isReserved()) {
                pdiNodeToTreeNode(defaultMutableTreeNode, childNode);
            }
        }
        return defaultMutableTreeNode;
    }
    
    public DefaultTreeModel pdiTreeToTreeModel(PdiTree pdiTree) {
        try {
            return new DefaultTreeModel(pdiNodeToTreeNode(null, pdiTree.getRoot()));
        }
        catch(Exception e) {
            return new DefaultTreeModel(null);
        }
    }
}
