/*
 * Feeds chat room records to a RecyclerView, forwarding row taps and long presses to one
 * ChatRoomListener. Each row's checkbox state is written back into its ChatMstVO. setChatRooms
 * keeps the caller's list itself rather than a copy. Neither it nor setShowCheckBoxes notifies the
 * view, so callers must request a refresh after calling them.
 */
package app.buddy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.belrolia.data.ChatMstVO;
import com.belrolia.view.ChatListViewHolder;

import java.util.ArrayList;

public class ChatRoomListAdapter extends RecyclerView.Adapter<ChatListViewHolder> {

    private ArrayList<ChatMstVO> chatRooms = new ArrayList<ChatMstVO>();

    private boolean showCheckBoxes = false;

    private ChatRoomListener listener;

    Context context;
    public ChatRoomListAdapter(Context context){
        this.context = context;

    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses view type 1, which is passed on to ChatListViewHolder.create.
        return 1;
    }

    @Override
    public ChatListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ChatListViewHolder.create(parent, viewType, context);
    }

    @Override
    public void onBindViewHolder(ChatListViewHolder holder, int position) {
        if(holder != null){
            ChatMstVO chatRoom = chatRooms.get(position);

            holder.bind(chatRoom);

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is the one captured at bind time and is handed to the
                        // listener as is.
                        listener.onItemClick(v, position);
                    }
                }
            });
            holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        // Returning true consumes the long press, so no tap follows it.
                        listener.onItemLongClick(v, position);
                    }
                    return true;
                }
            });

            holder.setCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton groupButton, boolean isChecked) {
                    // Checking a box changes the record itself, so the checked state lives in the
                    // list the caller supplied.
                    chatRoom.setChecked(isChecked);
                }
            });
            holder.setCheckBoxVisible(showCheckBoxes);
        }
    }

    @Override
    public int getItemCount() {
        return chatRooms.size();
    }

    @Override
    public long getItemId(int position) {
        // Derives the row id from the room key's hash. RecyclerView uses it only when stable ids
        // are enabled, and two keys with the same hash share an id.
        return chatRooms.get(position).getChatRoomKey().hashCode();
    }

    public void setClickListener(ChatRoomListener listener) {
        this.listener = listener;
    }

    public void setChatRooms(ArrayList<ChatMstVO> chatRooms) {
        this.chatRooms = chatRooms;
    }

    public void setShowCheckBoxes(boolean showCheckBoxes) {
        this.showCheckBoxes = showCheckBoxes;
    }
    public interface ChatRoomListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
