/*
 * Confirmation handler for deleting a chat message: the negative button does nothing, while the
 * positive button asks the chat room for a delete ChatVO and posts PresentationTask event 20 with
 * the room, that ChatVO and the original message as its three params.
 */
package com.belrolia.activity;

import com.belrolia.data.ChatVO;
import com.belrolia.util.RoundDialog;

import app.filetransfer.PresentationTask;

class DeleteConfirmCallback implements RoundDialog.DialogCallback {
    final MenuClickListener menuListener;

    @Override
    public void onNegativeClicked() {
    }

    DeleteConfirmCallback(MenuClickListener listener) {
        this.menuListener = listener;
    }

    @Override
    public void onPositiveClicked() {
        MenuClickListener menuClickListener = this.menuListener;
        ChatVO deleteChatVO = menuClickListener.activity.chatRoom.createDeleteChatVO(menuClickListener.chatVO);
        PresentationTask.Event message = new PresentationTask.Event(20);
        MenuClickListener menuClickListener2 = this.menuListener;
        message.param1 = menuClickListener2.activity.chatRoom;
        message.param2 = deleteChatVO;
        message.param3 = menuClickListener2.chatVO;
        PresentationTask.getInstance().postEvent(message);
    }
}
