/*
 * Holds the root of a PDI node tree, built from a caption or an existing node, and finds nodes by
 * path arrays in the form PdiTPInterface sends.
 */
package com.miriro.pdi;

public class PdiTree {
    
    private final PdiNode root;
    
    
 
    public PdiTree(String rootCaption) {
        root = new PdiNode(null, rootCaption);
    }
    
    public PdiTree(PdiNode root) {
        this.root = root;
    }
    
    public static String getPdiPathFullNames(PdiNode pdiNode) {
        return "";
    }

    public static String getPdiPathFullNames(PdiProperty pdiProperty) {
        return "";
    }
    
    public PdiNode getRoot() {
        return root;
    }

    /**
     * Example: [1, 2, 3] goes from the root to child index 0 and then to that node's child index
     * 1. If the lookup throws, for example on a null path, the root is returned.
     */
    public PdiNode getNodeAtPDIPath(int[] path) {
        PdiNode result = this.getRoot();
        try {
            // path[0] addresses the root; the remaining entries are 1-based child indexes
            for (int i = 1; i < path.length; i++) {
                result = result.getChildren().getNodeAtIndex(path[i] - 1);
            }
        }
        catch(Exception e) {
            result = this.getRoot();
        }
        return result;
    }
}
