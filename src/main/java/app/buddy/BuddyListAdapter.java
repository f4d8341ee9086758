/*
 * Shows a list of buddies sorted by user name in a RecyclerView, binding each row with the current
 * offline setting and chat room. Row taps are forwarded to a single listener. setBuddies copies
 * the given list into the adapter's own list and sorts it there.
 */
package app.buddy;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belrolia.data.BuddyVO;
import com.belrolia.data.ChatMstVO;
import com.belrolia.view.BuddyViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BuddyListAdapter extends RecyclerView.Adapter<BuddyViewHolder> {
    private ArrayList<BuddyVO> buddies = new ArrayList<>();
    private ChatMstVO chatRoom;
    private OnBuddyClickListener listener;
    private Boolean showOffline = false;

    @Override
    public int getItemCount() {
        return buddies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, which is passed on to BuddyViewHolder.create.
        return 1;
    }

    @Override
    public void onBindViewHolder(BuddyViewHolder holder, final int position) {
        if (holder != null) {
            final BuddyVO buddy = buddies.get(position);
            holder.bind(buddy, showOffline, chatRoom);
            // Reads listener at tap time, so a listener set after binding still receives taps.
            holder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBuddyClick(v, buddy);
                    }
                }
            });
        }
    }

    @Override
    public BuddyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return BuddyViewHolder.create(parent, viewType);
    }

    public void setChatRoom(ChatMstVO room) {
        this.chatRoom = room;
    }

    public void setClickListener(BuddyListAdapter.OnBuddyClickListener clickListener) {
        this.listener = clickListener;
    }

    /**
     * A null list leaves the current buddies unchanged.
     */
    public void setBuddies(ArrayList<BuddyVO> buddyList) {
        if (buddyList != null) {
            buddies.clear();
            buddies.addAll(buddyList);
            BuddyNameComparator comparator = new BuddyNameComparator();
            Collections.sort(buddies, comparator);
        }
    }

    public void setShowOffline(Boolean showOffline) {
        this.showOffline = showOffline;
    }

    public interface OnBuddyClickListener {
        void onBuddyClick(View view, BuddyVO buddy);
    }

    /**
     * Compares user names in String natural order, which is case-sensitive.
     */
    class BuddyNameComparator implements Comparator<BuddyVO> {
        @Override
        public int compare(BuddyVO b1, BuddyVO b2) {
            return b1.getUserName().compareTo(b2.getUserName());
        }
    }
}
