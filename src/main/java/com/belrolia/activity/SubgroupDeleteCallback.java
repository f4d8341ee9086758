package com.belrolia.activity;

import com.belrolia.util.RoundDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Confirm step for deleting a subgroup; the list itself is not touched here, only an event
 * carrying the entry and subgroup is posted.
 */
class SubgroupDeleteCallback implements RoundDialog.DialogCallback {
    final SubgroupMenuCallback menuCallback;

    SubgroupDeleteCallback(SubgroupMenuCallback menuCallback) {
        this.menuCallback = menuCallback;
    }

    @Override
    public void onNegativeClicked() {
    }

    @Override
    public void onPositiveClicked() {
        BuddyListFragment.BuddyEvent event = new BuddyListFragment.BuddyEvent(24);
        event.obj = menuCallback.entry;
        event.obj2 = menuCallback.subgroup;
        // Event type 24 carries the row in obj and the subgroup in obj2, whichever subscriber
        // handles it.
        EventBus.getDefault().post(event);
    }
}
