/*
 * Turns a flat node list into a tree shown as flat rows. setData resets links, attaches each node
 * to its parent found by pId, and walks depth-first from the roots into mAllNodes, expanding nodes
 * above the chosen level. refreshVisible copies into mNodes only nodes whose every ancestor is
 * expanded, and mNodes backs getCount, getItem and getView. The constructor installs a click
 * handler on the ListView that maps the position past header views, toggles that node and then
 * calls the listener. getView indents each subclass-built row by 20 dp per level.
 */
package com.cytalin.unificationmanagement.library.customview.treeview.viewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.cytalin.unificationmanagement.library.customview.treeview.entity.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表适配器：setData 给出扁平节点列表，按 pId 建立父子关系后按树序显示，
 * 点击有子节点的行展开/收起，并回调 OnTreeNodeClickListener。子类实现 getConvertView 画一行
 */
public abstract class TreeListViewAdapter<T extends Node> extends BaseAdapter {

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);
    }

    protected Context mContext;
    protected LayoutInflater mInflater;
    /** 全部节点（树序） */
    protected List<T> mAllNodes = new ArrayList<T>();
    /** 当前可见的节点 */
    protected List<T> mNodes = new ArrayList<T>();
    private OnTreeNodeClickListener onTreeNodeClickListener;

    public TreeListViewAdapter(ListView mTree, Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header views shift positions: with one header, position 3 is node 2; clicks on
                // headers or footers fall outside and are ignored.
                int index = position - ((ListView) parent).getHeaderViewsCount();
                if (index < 0 || index >= mNodes.size()) {
                    return;
                }
                Node node = mNodes.get(index);
                // Toggling happens first, so the listener already sees the node's new expand
                // state.
                expandOrCollapse(index);
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(node, index);
                }
            }
        });
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener listener) {
        this.onTreeNodeClickListener = listener;
    }

    /**
     * 设置全部节点，层级小于 defaultExpandLevel 的节点展开
     */
    public void setData(List<T> datas, int defaultExpandLevel) throws IllegalAccessException {
        // Works on a copy so the caller's list is never reordered; null becomes an empty list.
        List<T> nodes = datas == null ? new ArrayList<T>() : new ArrayList<T>(datas);
        for (T node : nodes) {
            // Old links are dropped first so calling setData again does not add the same children
            // twice.
            node.getChildrenNode().clear();
            node.setParent(null);
        }
        for (T child : nodes) {
            if (child.getpId() == null) {
                continue;
            }
            for (T parent : nodes) {
                // The first node whose id equals the pId wins, a node never parents itself, and an
                // unmatched pId leaves the node a root; each pair is compared, so cost grows with
                // the square of the count.
                if (parent != child && child.getpId().equals(parent.getId())) {
                    parent.getChildrenNode().add(child);
                    child.setParent(parent);
                    break;
                }
            }
        }
        List<T> sorted = new ArrayList<T>();
        for (T node : nodes) {
            // Only parentless nodes start a walk; everything else is reached through its parent,
            // giving depth-first order.
            if (node.isRoot()) {
                addNode(sorted, node, defaultExpandLevel);
            }
        }
        mAllNodes = sorted;
        refreshVisible();
    }

    @SuppressWarnings("unchecked")
    private void addNode(List<T> result, T node, int defaultExpandLevel) {
        result.add(node);
        // This only turns expansion on: level 1 expands the roots, so their children show but stay
        // collapsed, and 0 expands nothing; nodes already expanded stay that way.
        if (node.getLevel() < defaultExpandLevel) {
            node.setExpand(true);
        }
        for (Node child : node.getChildrenNode()) {
            addNode(result, (T) child, defaultExpandLevel);
        }
    }

    private void refreshVisible() {
        List<T> visible = new ArrayList<T>();
        for (T node : mAllNodes) {
            if (isVisible(node)) {
                visible.add(node);
            }
        }
        mNodes = visible;
        // The visible list is swapped first so the notified ListView reads the new rows.
        notifyDataSetChanged();
    }

    private boolean isVisible(Node node) {
        Node parent = node.getParent();
        // A node is visible only if its parent is expanded and itself visible, up to the root.
        return parent == null || (parent.isExpand() && isVisible(parent));
    }

    /**
     * 展开或收起第 position 个可见节点
     */
    public void expandOrCollapse(int position) {
        Node node = mNodes.get(position);
        // Leaves have nothing to show, so clicking them changes no state.
        if (!node.isLeaf()) {
            node.setExpand(!node.isExpand());
            refreshVisible();
        }
    }

    public List<T> getmAllNodes() {
        return mAllNodes;
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the visible position, so it changes when rows above expand or collapse.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        // 按层级缩进
        int indent = (int) (20 * mContext.getResources().getDisplayMetrics().density) * node.getLevel();
        // Only the left padding is replaced, so a recycled row never keeps the indent of a
        // different level.
        convertView.setPadding(indent, convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom());
        return convertView;
    }

    /**
     * Subclasses build or reuse a row for the node; getView then applies the indent.
     */
    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
