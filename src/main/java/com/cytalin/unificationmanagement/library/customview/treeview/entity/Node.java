/*
 * Tree node holding ids, name, type, expand and selection flags, and links to its parent and
 * children. TreeListViewAdapter.setData fills the links by matching pId against ids. Level and
 * root status come from the parent link alone, and collapsing a node collapses its whole subtree.
 */
package com.cytalin.unificationmanagement.library.customview.treeview.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 树节点：id、父 id（pId）、名称、类型，展开/选中状态，父子关系由 TreeListViewAdapter 按 pId 建立
 */
public class Node implements Serializable {

    private String id;
    private String pId;
    private String name;
    private String type;
    private boolean isExpand = false;
    private boolean isSelected = false;
    private Node parent;
    /**
     * The mutable list itself is returned by getChildrenNode; setData clears and refills it in
     * place.
     */
    private List<Node> childrenNode = new ArrayList<Node>();

    public Node() {
    }

    public Node(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * 收起时子节点也一并收起
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        if (!isExpand) {
            for (Node child : childrenNode) {
                // The recursion folds every descendant, so reopening a node shows its children
                // collapsed.
                child.setExpand(false);
            }
        }
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildrenNode() {
        return childrenNode;
    }

    public boolean isRoot() {
        // Decided by the parent link, not by pId: a node whose pId matches no id is still a root.
        return parent == null;
    }

    public boolean isLeaf() {
        return childrenNode.isEmpty();
    }

    /**
     * 层级，根为 0
     */
    public int getLevel() {
        // Computed by walking up on each call: root 0, child 1, grandchild 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }
}
