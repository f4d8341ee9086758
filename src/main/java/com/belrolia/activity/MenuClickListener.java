/*
 * Menu callback bound to one ChatViewActivity and ChatVO; a menu click opens a RoundDialog
 * confirmation whose callback, DeleteConfirmCallback, reuses this listener's activity and message.
 */
package com.belrolia.activity;

import com.belrolia.data.ChatVO;
import com.belrolia.uca.R;
import com.belrolia.util.RoundDialog;

class MenuClickListener implements RoundDialog.MenuListDialogCallback {
    final ChatViewActivity activity;
    final ChatVO chatVO;

    MenuClickListener(ChatViewActivity activity, ChatVO chatVO) {
        this.activity = activity;
        this.chatVO = chatVO;
    }

    @Override
    public void onMenuClicked() {
        ChatViewActivity chatViewActivity = this.activity;
        RoundDialog.showDialog(chatViewActivity, chatViewActivity.getString(R.string.lb095), this.activity.getString(R.string.sen090), null, null, new DeleteConfirmCallback(this), 1, true);
    }
}
