/*
 * Serializable node of a leveled, collapsible list. Each node stores its parent node id (parnode),
 * its own node id (curnode), a three-state check status, a title, an id, a visible flag and a
 * level. Children are found by matching their parnode against another node's curnode. Because the
 * class is Serializable, lists of nodes can be passed between activities in a Bundle. New nodes
 * start visible, and their level stays 0 until setLevel is called.
 */
package com.norrovan.tplus.activity.achieveandgorssprofit;

import java.io.Serializable;

public class BaseLevelData implements Serializable {
    public static final int STATUS_UNCHECK=0;
    public static final int STATUS_CHECK=1;
    public static final int STATUS_SOMECHECK=2;
    public static final String ROOT_NODE_ID="";

    private static final long serialVersionUID = -5178306818985562448L;
	
	/**
	 * Holds the curnode of the parent, and is compared with other nodes' curnode to find the
	 * children of a node.
	 */
	protected String parnode;
	protected String curnode;
    protected int status;
    protected String title;
    protected String id;
	
	private boolean visible;
    private int level;
	public BaseLevelData(String parnode, String curnode,int status, String title,String id) {
        this.parnode = parnode;
        this.curnode = curnode;

        // The status is always one of the three constants, because any value other than 0 or 1
        // (for example 5 or -1) is stored as STATUS_SOMECHECK (2).
        this.status = status == STATUS_UNCHECK ? STATUS_UNCHECK : status == STATUS_CHECK ? STATUS_CHECK : STATUS_SOMECHECK;;
        this.title = title;
        this.id = id;
        this.visible = true;
    }

	public String getParnode() {
        return parnode;
    }

    public String getCurnode() {
        return curnode;
    }

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        // Folds the input the same way as the constructor, so a later setStatus(7) also leaves the
        // status at 2.
        this.status = status==STATUS_UNCHECK?STATUS_UNCHECK:status==STATUS_CHECK?STATUS_CHECK:STATUS_SOMECHECK;;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean vislble) {
        this.visible = vislble;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
	
}
