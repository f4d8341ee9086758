/*
 * Runs when the group's menu item is chosen: it opens a type 1 dialog with the sen013 message.
 * GroupDeleteCallback reads the fragment, entry and group held here.
 */
package com.belrolia.activity;

import com.belrolia.data.GroupVO;
import com.belrolia.uca.R;
import com.belrolia.util.RoundDialog;

import app.tree.ListEntry;

class GroupMenuCallback implements RoundDialog.MenuListDialogCallback {
    final BuddyListFragment fragment;
    final ListEntry entry;
    final GroupVO group;

    GroupMenuCallback(BuddyListFragment fragment, ListEntry entry,
                      GroupVO group) {
        this.fragment = fragment;
        this.entry = entry;
        this.group = group;
    }

    @Override
    public void onMenuClicked() {

        // The dialog's only action is given through GroupDeleteCallback. Its negative button does
        // nothing.
        RoundDialog.showDialog(fragment.getContext(),
                null,
                fragment.getString(R.string.sen013),
                null,
                null,
                new GroupDeleteCallback(this),
                1,
                true);
    }
}
