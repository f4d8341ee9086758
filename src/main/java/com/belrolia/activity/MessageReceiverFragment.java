/*
 * Shows the receivers of one message as a tree, along with whether each has read it. onCreateView
 * inflates one of two layouts and builds an AndroidTreeView inside the container view. If a
 * message was handed in, it then posts a PresentationTask event of type 10 carrying the message
 * and sendType. MessageEvent objects from EventBus are handled on the main thread: type 0 fills
 * the tree with one node per buddy, and type 1 marks one receiver node as read. message and
 * sendType are read in onCreateView, so set them before the view is created; buddies must be set
 * before a type 0 event arrives.
 */
package com.belrolia.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.filetransfer.PresentationTask;

import com.belrolia.data.BuddyVO;
import com.belrolia.data.LetterBuddyVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.MessageVO;
import com.belrolia.data.Servers;
import com.belrolia.record.NsMessageConfirmRecord;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.Config;
import com.belrolia.util.Util;
import com.belrolia.view.ReceiverNodeHolder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageReceiverFragment extends Fragment
{
    private View rootView;
    private ViewGroup container;
    private AndroidTreeView treeView;
    private TreeNode rootNode;
    /**
     * When null, onCreateView posts no request, and the tree only fills if a type 0 event arrives.
     */
    public MessageVO message;
    /**
     * Copied into a HashSet before nodes are built, so equal buddies collapse into one node and
     * list order is not kept.
     */
    public ArrayList<BuddyVO> buddies;
    /**
     * Passed unchanged as arg1 of the posted event; it stays 1 unless the caller changes it.
     */
    public int sendType = 1;

    public MessageReceiverFragment()
    {
    }
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
    }
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState )
    {
        CmmAndUtil.checkRestartSecondFragment(getActivity());
        // Paired with the unregister in onDestroyView, so the subscription lasts exactly as long
        // as the view; a recreated view registers again after the earlier unregister.
        EventBus.getDefault().register( this );
        rootView = inflater.inflate( Config.sharedInstance().enableNewTitleBar ? R.layout.fragment_message_receiver_2 : R.layout.fragment_message_receiver, parent, false );

        // The empty listener makes the root clickable, so taps on blank areas are consumed instead
        // of falling through to views beneath the fragment.
        rootView.setOnClickListener( new View.OnClickListener()
        {
            @Override public void onClick( View v ) {}
        } );

        // The title colour depends on a Servers flag.
        if( Servers.sharedInstance().isVelrolix ) {
            RelativeLayout titleLayout = (RelativeLayout) rootView.findViewById( R.id.titleLayout );
            titleLayout.setBackgroundColor( Config.sharedInstance().velrolixBranchColor );
        }

        // Runs after the colour step, so when both apply the gradient replaces the colour.
        if (Config.sharedInstance().enableBgGradient) {
            RelativeLayout titleLayout = rootView.findViewById( R.id.titleLayout );
            titleLayout.setBackground(Util.createBgGradient(getContext()));
        }

        container = rootView.findViewById( R.id.container );

        MaterialIconView btnClose = rootView.findViewById( R.id.btnClose );
        btnClose.setOnClickListener( new View.OnClickListener()
        {
            @Override public void onClick( View v )
            {
                ActivityStack.getInstance().postFragmentPop( MessageReceiverFragment.this );
            }
        } );

        rootNode = TreeNode.root();
        treeView = new AndroidTreeView( getActivity(), rootNode );
        treeView.setDefaultAnimation( true );
        treeView.setUse2dScroll( false );
        treeView.setDefaultContainerStyle( R.style.TreeNodeStyleCustom );
        // Auto toggle is off and the default click listener does nothing, so tapping a node
        // changes nothing; nodes added in onMessage get their own ReceiverNodeHolder.
        treeView.setDefaultViewHolder( ReceiverNodeHolder.class );
        treeView.setDefaultNodeClickListener( nodeClickListener );
        treeView.setUseAutoToggle( false );
        container.addView( treeView.getView() );

        // The two branches differ only in receiverKey, chosen by a Servers flag: the message's
        // sender id in the first branch, and the logged-in user's id otherwise.
        if( message != null )
        {
            if( Servers.sharedInstance().isSAMSUNG ) {
                PresentationTask.Event event = new PresentationTask.Event( 10 );
                event.param1 = message;
                event.arg1 = sendType;
                event.receiverKey = message.getSenderId();
                PresentationTask.getInstance().postEvent( event );
            }
            else {
                PresentationTask.Event event = new PresentationTask.Event( 10 );
                event.param1 = message;
                event.arg1 = sendType;
                event.receiverKey = LoginUserVO.sharedInstance().getUserId();
                PresentationTask.getInstance().postEvent( event );
            }
        }

        return rootView;
    }
    @Override
    public void onDestroyView()
    {
        EventBus.getDefault().unregister( this );

        super.onDestroyView();
    }

    /**
     * Changes tree views, hence the main thread; event types other than 0 and 1 are ignored.
     */
    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onMessage( MessageEvent event )
    {
        switch( event.type )
        {
            case 0:
            {
                if( event.buddyLetters != null )
                {
                    // A buddy with no entry in buddyLetters, which is keyed by user id, still gets
                    // a node from a new LetterBuddyVO. Nodes are only appended, so a second type 0
                    // event adds a second set.
                    Set<BuddyVO> setAll = new HashSet<BuddyVO>( buddies );
                    for( BuddyVO vo : setAll )
                    {
                        LetterBuddyVO letterVo = event.buddyLetters.get( vo.getUserId() );
                        if( letterVo == null ) letterVo = new LetterBuddyVO( vo );
                        TreeNode node = new TreeNode( letterVo ).setViewHolder( new ReceiverNodeHolder( getActivity() ) );
                        treeView.addNode( rootNode, node );
                    }
                }
                else {
                    // A null buddyLetters map shows the sen091 message instead of building the
                    // tree.
                    Toast.makeText( getContext(), getString( R.string.sen091 ), Toast.LENGTH_SHORT ).show();
                }
            }
            break;
            case 1:
            {
                if( event.payload != null )
                {
                    // The payload must be an NsMessageConfirmRecord; any other type throws
                    // ClassCastException here.
                    NsMessageConfirmRecord record = (NsMessageConfirmRecord)event.payload;

                    List< TreeNode > rootChildren = rootNode.getChildren();
                    for( TreeNode child : rootChildren )
                    {
                        LetterBuddyVO vo = (LetterBuddyVO) child.getValue();
                        // Only the first node whose user id equals recvId is updated. Its read
                        // date becomes the record's sendDate, and reloadData redraws just that
                        // node.
                        if( vo.getUserId().equals( record.recvId ) )
                        {
                            vo.setIsRead( true );
                            vo.setMsgReadDate( record.sendDate );
                            child.setValue( vo );
                            child.reloadData();
                            break;
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Installed as the tree's default click listener; it does nothing.
     */
    TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener()
    {
        @Override
        public void onClick( TreeNode node, Object value )
        {}
    };



    // EventBus Message Class
    public static class MessageEvent
    {
        /**
         * onMessage treats 0 as a letter map in buddyLetters and 1 as a confirmation record in
         * payload.
         */
        public int type;
        /**
         * Keyed by buddy user id; null makes onMessage show a toast instead of building nodes.
         */
        public HashMap< String, LetterBuddyVO > buddyLetters;
        public Object payload;

        public MessageEvent( int type )
        {
            this.type = type;
        }
    }
}
