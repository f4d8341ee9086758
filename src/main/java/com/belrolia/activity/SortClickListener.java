/*
 * Click handler for the message list's sort control: it opens a single-choice dialog over
 * R.array.sortMessage with the stored sort type preselected. It then hands itself to a
 * SortChoiceListener, which reads these fields once a choice is confirmed.
 */
package com.belrolia.activity;

import android.view.View;
import android.widget.TextView;

import com.belrolia.uca.R;
import com.belrolia.util.Config;
import com.belrolia.util.RoundDialog;

class SortClickListener implements View.OnClickListener {
    /**
     * These labels are indexed by sort type, and SortChoiceListener shows sortNames[type] after a
     * change, so their order must follow R.array.sortMessage.
     */
    final String[] sortNames;
    final TextView sortTextView;
    final MessageListFragment messageListFragment;


    /**
     * Constructor.
     */
    SortClickListener(final MessageListFragment messageListFragment, final TextView sortTextView, final String[] sortNames) {
        this.messageListFragment = messageListFragment;
        this.sortTextView = sortTextView;
        this.sortNames = sortNames;
    }

    @Override
    public void onClick(View v) {
        // Show sort dialog.
        RoundDialog.showSingleChoiceDialog(messageListFragment.getContext(), null, R.array.sortMessage, Config.sharedInstance().getMessageSortType(this.messageListFragment.getContext()), new SortChoiceListener(this), 3, true);
    }
}
