/*
 * Runs when a subgroup's menu item is chosen: it opens a type 1 dialog with the sen013 message. On
 * confirm, SubgroupDeleteCallback posts BuddyEvent 24 with this entry and subgroup. Unlike group
 * deletion, nothing is removed locally here.
 */
package com.belrolia.activity;

import com.belrolia.data.SubgroupVO;
import com.belrolia.uca.R;
import com.belrolia.util.RoundDialog;

import app.tree.ListEntry;

class SubgroupMenuCallback implements RoundDialog.MenuListDialogCallback {
    final BuddyListFragment fragment;
    final ListEntry entry;
    final SubgroupVO subgroup;

    SubgroupMenuCallback(BuddyListFragment fragment, ListEntry entry,
                         SubgroupVO subgroup) {
        this.fragment = fragment;
        this.entry = entry;
        this.subgroup = subgroup;
    }

    @Override
    public void onMenuClicked() {
        // The fragment supplies both the context and the message string, so it must still be
        // attached when the menu is clicked.
        RoundDialog.showDialog(fragment.getContext(),
                null,
                fragment.getString(R.string.sen013),
                null,
                null,
                new SubgroupDeleteCallback(this),
                1,
                true
        );
    }
}
