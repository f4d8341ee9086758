/*
 * Handles the result of the message list's sort dialog. On confirm with a position different from
 * the list's current sortType, it stores the position as the message sort type, posts
 * MessageListFragment event 16 carrying the position, and relabels the sort text view. Cancelling
 * does nothing.
 */
package com.belrolia.activity;

import com.belrolia.util.Config;
import com.belrolia.util.RoundDialog;

import org.greenrobot.eventbus.EventBus;

class SortChoiceListener implements RoundDialog.SingleChoiceDialogCallback {
    final SortClickListener sortClickListener;

    /**
     * Constructor.
     */

    SortChoiceListener(final SortClickListener sortClickListener) {
        this.sortClickListener = sortClickListener;
    }

    @Override
    public void onPositiveClicked(Integer position, CharSequence text) {
        // only act when a different sort type was chosen
        if(this.sortClickListener.messageListFragment.messages.sortType != position)
        {
            Config.sharedInstance().setMessageSortType(this.sortClickListener.messageListFragment.getContext(), position);
            MessageListFragment.MessageEvent event = new MessageListFragment.MessageEvent(16);
            event.intArg = position;
            EventBus.getDefault().post(event);
            // The label is chosen by the value read back from Config, so sortNames needs an entry
            // for every position the dialog offers.
            this.sortClickListener.sortTextView.setText(this.sortClickListener.sortNames[Config.sharedInstance().getMessageSortType(this.sortClickListener.messageListFragment.getContext())]);
        }
    }

    @Override
    public void onNegativeClicked() {

    }
}
