/*
 * Builds the action footer under a buddy's profile in a tree view, with buttons for messaging, the
 * buddy list, text chat and voice chat. createNodeView inflates a layout once, then shows, hides
 * or wires each button from login-user rules and app config. Clicks go to the
 * OnFooterActionListener from setListener, which is read at click time, so it may be set after the
 * view is built.
 */
package com.belrolia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.belrolia.data.BuddyVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.uca.R;
import com.belrolia.util.Config;
import com.unnamed.b.atv.model.TreeNode;

public class BuddyFooterViewHolder extends TreeNode.BaseNodeViewHolder<BuddyVO> {
    private BuddyVO buddy = null;
    
    private View footerView = null;
    
    public interface OnFooterActionListener
    {
        public void onMessageClick();
        public void onBuddyListClick();
        public void onChatClick();
        public void onVoiceChatClick();
    }
    
    /**
     * Null until setListener is called; each click handler checks for null, so clicks before then
     * do nothing.
     */
    private BuddyFooterViewHolder.OnFooterActionListener listener = null;

    public BuddyFooterViewHolder(Context context) {
        super(context);
    }
    

    @Override
    public View createNodeView(final TreeNode node, BuddyVO value) {
        // The footer is built once per holder; a later call with a different buddy returns the
        // first footer and leaves buddy unchanged.
        if (footerView != null) return footerView;
        
        LayoutInflater inflater = LayoutInflater.from(context);
        this.buddy = value;
        
        // Only when the login user may send messages is the layout with a wired button3 used;
        // otherwise the no-message layout is inflated and button3 is never looked up.
        if (LoginUserVO.sharedInstance().getRuleMsg1CanSendMessage())
        {
            this.footerView = inflater.inflate(R.layout.holder_profile_footer, null, false);
            Button button = (Button)this.footerView.findViewById(R.id.button3);
            
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onMessageClick();
                }
            });
        }
        else
        {
            this.footerView = inflater.inflate(R.layout.holder_profile_footer_nomsg, null, false);
        }
        
        Button button = (Button)this.footerView.findViewById(R.id.button1);
        // Hidden when the shown buddy is the very same object as the login user's own buddy (a
        // reference check, not by id), or when config turns the buddy list off.
        if (LoginUserVO.sharedInstance().getBuddyVo() == value || Config.sharedInstance().disableBuddyList)
        {
            button.setVisibility(View.GONE);
        }
        else
        {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onBuddyListClick();
                }
            });
        }
        
        button = (Button)this.footerView.findViewById(R.id.button2);
        if (!LoginUserVO.sharedInstance().getRuleChat1CanCallChat())
        {
            button.setVisibility(View.GONE);
        }
        else
        {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onChatClick();
                }
            });
        }
        
        //음성채팅 버튼 활성화
        button = (Button)this.footerView.findViewById(R.id.button4);
        // Unlike the buddy-list check, this compares user ids with equals, so voice chat stays
        // hidden on one's own profile even from a separate BuddyVO instance; value's id and the
        // login user's buddy must be non-null here.
        if (Config.sharedInstance().enableVoiceChat && !value.getUserId().equals(LoginUserVO.sharedInstance().getBuddyVo().getUserId()))
        {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onVoiceChatClick();
                }
            });
            
        }
        else
        {
            button.setVisibility(View.GONE);
        }
        
        return this.footerView;
    }
    
    public void setListener(BuddyFooterViewHolder.OnFooterActionListener listener)
    {
        this.listener = listener;
    }
}
