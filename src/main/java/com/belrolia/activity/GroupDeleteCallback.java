/*
 * Handles the confirm dialog for deleting a group. A positive click posts BuddyEvent 21 with the
 * row and group, removes the group from the fragment's buddy data and row list, refreshes the
 * adapter, then posts PresentationTask event 27 with the group-change XML (marked "D") and the
 * full buddy XML. A negative click does nothing.
 */
package com.belrolia.activity;

import android.view.View;

import com.belrolia.data.Buddys;
import com.belrolia.util.RoundDialog;

import app.filetransfer.PresentationTask;

import org.greenrobot.eventbus.EventBus;

class GroupDeleteCallback implements RoundDialog.DialogCallback {
    final GroupMenuCallback menuCallback;

    GroupDeleteCallback(GroupMenuCallback menuCallback) {
        this.menuCallback = menuCallback;
    }

    @Override
    public void onNegativeClicked() {

    }

    @Override
    public void onPositiveClicked() {

        BuddyListFragment.BuddyEvent event = new BuddyListFragment.BuddyEvent(21);
        event.obj = menuCallback.entry;
        event.obj2 = menuCallback.group;
        EventBus.getDefault().post(event);
        menuCallback.fragment.buddys.removeGroup(menuCallback.group);
        menuCallback.fragment.nodes.remove(menuCallback.entry);
        menuCallback.fragment.adapter.updateNodes(menuCallback.fragment.nodes);
        // The empty view is shown only when the last row goes. Nothing here hides it again.
        if (menuCallback.fragment.nodes.size() == 0)
            menuCallback.fragment.emptyView.setVisibility(View.VISIBLE);
        PresentationTask.Event e = new PresentationTask.Event(27);
        // Both XML strings are built after the local removal has run.
        e.param1 = Buddys.sharedInstance().makeXmlBuddyGroupChanage(menuCallback.group,"D");
        e.param2 = Buddys.sharedInstance().makeBuddyXml();
        PresentationTask.getInstance().postEvent(e);
    }

}
