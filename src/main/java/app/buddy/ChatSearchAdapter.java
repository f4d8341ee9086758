/*
 * Shows chat room search results in a RecyclerView and reports row taps, with their bind-time
 * position, to one ChatSearchListener. setChatRooms copies the given rooms into the adapter's own
 * list and does not notify the view, so callers refresh it afterwards.
 */
package app.buddy;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belrolia.data.ChatMstVO;
import com.belrolia.view.ChatRoomViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ChatSearchAdapter extends RecyclerView.Adapter<ChatRoomViewHolder> {

    private ArrayList<ChatMstVO> chatRooms = new ArrayList<ChatMstVO>();

    private ChatSearchListener listener;

    @Override
    public int getItemViewType(int position) {
        // All rows share view type 1.
        return 1;
    }

    @Override
    public ChatRoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        String s = "ChatListSearchHolder : " + viewType;
        return ChatRoomViewHolder.create(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ChatRoomViewHolder holder, final int position) {
        if (holder != null) {
            String s = "onBindViewHolder : " + position;
            ChatMstVO chatRoom = chatRooms.get(position);
            holder.bind(chatRoom);
            holder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return chatRooms.size();
    }

    public void setClickListener(ChatSearchListener listener) {
        this.listener = listener;
    }

    public void setChatRooms(List<ChatMstVO> chatRooms) {
        // A null argument is ignored and keeps the previous results, while an empty list clears
        // them.
        if (chatRooms != null) {
            this.chatRooms.clear();
            this.chatRooms.addAll(chatRooms);
        }
    }

    public interface ChatSearchListener {
        void onItemClick(View view, int position);
    }

}
