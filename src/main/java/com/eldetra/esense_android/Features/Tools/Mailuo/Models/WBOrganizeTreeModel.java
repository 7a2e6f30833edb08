/*
 * A node in an organization tree, linked both ways: childes holds the children and father points
 * back to the parent.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Models;

import java.util.ArrayList;

public class WBOrganizeTreeModel {
    public String id;
    public String pId;
    public String name;
    public String open;

    public String headerTitle;

    /**
     * Starts as an empty list, so children can be added without a null check.
     */
    public ArrayList<WBOrganizeTreeModel> childes = new ArrayList<>();
    public WBOrganizeTreeModel father;
    public String checked;
    public boolean isSelected;
}
