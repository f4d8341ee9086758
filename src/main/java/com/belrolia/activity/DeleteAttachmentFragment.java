/*
 * Lets the user tick attachments of a message and remove them. onCreateView shows each file of
 * message as a selectable tree node, and tapping a node toggles its selection. The delete button
 * asks for confirmation, then removes the chosen files from both the tree and the message and
 * posts MessageEvent 4 to EventBus. The close button asks ActivityStack to pop this fragment.
 */
package com.belrolia.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.belrolia.data.FileVO;
import com.belrolia.data.MessageVO;
import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.Config;
import com.belrolia.util.RoundDialog;
import com.belrolia.util.Util;
import com.belrolia.view.AttachmentViewHolder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;

public class DeleteAttachmentFragment extends Fragment {

    /**
     * Must be assigned before onCreateView, which reads its file list. Deletions call remove on
     * the list that getFileList returns.
     */
    public MessageVO message;

    private View rootView;
    private ViewGroup container;
    private TreeNode rootNode;
    private AndroidTreeView treeView;
    private ArrayList<FileVO> files;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(Config.sharedInstance().enableNewTitleBar ? R.layout.fragment_message_delete_attachment_2 : R.layout.fragment_message_delete_attachment, container, false);
        // An empty click listener makes the root view clickable, so taps on blank areas stop here
        // instead of reaching views behind the fragment.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        if (Servers.sharedInstance().isVelrolix)
            ((RelativeLayout)rootView.findViewById(R.id.titleLayout)).setBackgroundColor(Config.sharedInstance().velrolixBranchColor);

        // Applied after the Velrolix colour, so the gradient wins when both are on.
        if (Config.sharedInstance().enableBgGradient) {
            ((RelativeLayout)rootView.findViewById(R.id.titleLayout)).setBackground(Util.createBgGradient(getContext()));
        }

        this.container = (ViewGroup) rootView.findViewById(R.id.container);

        MaterialIconView btnComposeClose = rootView.findViewById(R.id.btnClose);
        btnComposeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.getInstance().postFragmentPop(DeleteAttachmentFragment.this);
            }
        });

        RelativeLayout toolbar = (RelativeLayout) rootView.findViewById(R.id.toolLayout);

        // Builds one child node per file. Each node is drawn by AttachmentViewHolder and holds its
        // FileVO as the node value, which the delete callback reads back.
        files = message.getFileList();
        rootNode = TreeNode.root();
        for (FileVO fileVO : files) {
            TreeNode node = new TreeNode(fileVO).setViewHolder(new AttachmentViewHolder(getActivity()));
            rootNode.addChildren(node);
        }
        treeView = new AndroidTreeView(getActivity(), rootNode);
        treeView.setDefaultAnimation(true);
        treeView.setUse2dScroll(false);
        treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        treeView.setDefaultViewHolder(AttachmentViewHolder.class);
        treeView.setDefaultNodeClickListener(nodeClickListener);
        // Auto toggle is off and selection mode is on, so taps reach only nodeClickListener, and
        // getSelected later returns the ticked nodes.
        treeView.setUseAutoToggle(false);
        treeView.setSelectionModeEnabled(true);

        this.container.addView(treeView.getView());

        Button deleteButton = (Button) rootView.findViewById(R.id.btDelete);
        deleteButton.setOnClickListener(deleteClickListener);

        // 뷰 리턴
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Toggles selection through the node's own view holder, which is the AttachmentViewHolder set
     * when the node was built.
     */
    TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
            AttachmentViewHolder fileHolder = (AttachmentViewHolder) node.getViewHolder();
            fileHolder.toggleNodeSelection();
        }
    };

    View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Counts the selected nodes only to pick a dialog. At least one ticked node gives a
            // confirmation dialog with a callback; none gives the sen083 notice with no callback.
            int count = 0;
            for (TreeNode node : treeView.getSelected()) {
                count++;
            }
            if (count > 0) {
                RoundDialog.showDialog(getContext(), null, getString(R.string.sen087), null, null, new RoundDialog.DialogCallback() {
                    @Override
                    public void onNegativeClicked() {
                    }

                    @Override
                    public void onPositiveClicked() {
                        // Each selected file leaves both the tree and message's file list.
                        // MessageEvent 4 is posted only if at least one file was removed.
                        int count = 0;
                        for (TreeNode node : treeView.getSelected()) {
                            FileVO fileVO = (FileVO) node.getValue();
                            treeView.removeNode(node);
                            message.getFileList().remove(fileVO);
                            count++;
                        }

                        if (count > 0) {
                            ComposeMessageFragment.MessageEvent event = new ComposeMessageFragment.MessageEvent(4);
                            EventBus.getDefault().post(event);
                        }

                    }
                }, 1, true);
            }
            else {
                RoundDialog.showDialog(getContext(), null, getString(R.string.sen083), null, null, null, 0, true);
            }
        }
    };

}
