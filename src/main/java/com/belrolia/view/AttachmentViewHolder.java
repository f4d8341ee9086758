/*
 * Renders one attachment row in a message's file tree, in one of two forms chosen when the view is
 * first built. A file with a translated path shows the translated name and label and hides
 * selection. Its button either posts a download event or, once the file is downloaded, opens it.
 * Any other file shows its size, allows selection unless a config or user rule blocks it, and has
 * an open button that routes to a server-specific opener. The selection methods keep three copies
 * in step: the tree node flag, the checkbox and the FileVO's own isSelected flag.
 */
package com.belrolia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belrolia.activity.BaseActivity;
import com.belrolia.data.FileVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.unnamed.b.atv.model.TreeNode;

import app.translate.TranslateUtil;

import org.greenrobot.eventbus.EventBus;

public class AttachmentViewHolder extends TreeNode.BaseNodeViewHolder<FileVO> {

    private View rootView;
    private TextView fileNameText;
    private TextView fileSizeText;
    private CheckBox selectBox;
    private Button openButton;
    private ConstraintLayout transFileLayout;
    private LinearLayout rightLayout;

    public AttachmentViewHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, final FileVO value) {

        // Everything inside this block, including every click listener, is bound to the node and
        // FileVO of the first call; later calls only resync the checkbox from the value they are
        // given.
        if (rootView == null) {

            rootView = LayoutInflater.from(context).inflate(R.layout.holder_message_attachment, null, false);
            rightLayout = rootView.findViewById(R.id.rightLayout);
            fileNameText = rootView.findViewById(R.id.tvFileName);
            fileNameText.setText(value.getFileName());
            fileSizeText = rootView.findViewById(R.id.tvFileSize);
            openButton = rootView.findViewById(R.id.btOpen);
            selectBox = rootView.findViewById(R.id.node_selector);
            transFileLayout = rootView.findViewById(R.id.transFileLayout);

            // A non-null translated path selects the translated layout. The normal right-side
            // block and the checkbox are hidden, and the box is disabled so it cannot be ticked.
            if(value.getTFilePath() != null) {
                rightLayout.setVisibility(View.GONE);
                transFileLayout.setVisibility(View.VISIBLE);
                selectBox.setVisibility(View.GONE);
                selectBox.setEnabled(false);

                TextView transFileNameText = rootView.findViewById(R.id.transFileName);
                TextView translatedMark = rootView.findViewById(R.id.translated_mark);
                translatedMark.setText(TranslateUtil.getTranslatedLabel(value.getTarget_lang()));
                transFileNameText.setText(TranslateUtil.getTranslatedPrefix(value.getTarget_lang()) + value.getFileName());
                // Until the translated file is downloaded, the button posts a FileActionEvent with
                // code 7 holding this file on the default EventBus; afterwards it opens the file
                // directly.
                if(value.checkTFileDownloaded() == false){
                    openButton.setVisibility(View.VISIBLE);
                    openButton.setText(context.getString(R.string.lb088));
                    openButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                BaseActivity.FileActionEvent event = new BaseActivity.FileActionEvent(7);
                                event.file = value;
                                EventBus.getDefault().post(event);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else{
                    openButton.setVisibility(View.VISIBLE);
                    openButton.setText(context.getString(R.string.lb126));
                    openButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try{

                                CmmAndUtil.doFileOpen(context, (FileVO) node.getValue());

                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    });
                }

            }else {
                fileSizeText.setText(CmmStringUtil.getFileSizeFormat(value.getFileSize()));
                transFileLayout.setVisibility(View.GONE);
                // Selection is blocked in four cases: movie transfer disabled with file kind 1,
                // the rule 36 upload ban with file kind 3, a P2P file, or viewer rule 1. In those
                // cases no listener is attached, so the box never writes to the node.
                if ((Config.sharedInstance().disableMovieTransfer && value.getChatFileKind() == 1)
                        || (LoginUserVO.sharedInstance().getRuleComp36MobileFilePreventUpload()
                        && value.getChatFileKind() == 3)
                        || value.isP2P()
                        || LoginUserVO.sharedInstance().getRuleFuncViewer1()) {
                    selectBox.setEnabled(false);
                } else {
                    selectBox.setEnabled(true);
                    selectBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                        public void onCheckedChanged(CompoundButton buttonView, boolean isSelected) {
                            node.setSelected(isSelected);
                        }
                    });
                }

                // checkDownloaded runs before getIsDownDone is read, so the button layout below
                // follows that check.
                value.checkDownloaded();

                if (value.getIsDownDone()) {

                    // A downloaded file hides the open button only when both viewer rules are on.
                    if (LoginUserVO.sharedInstance().getRuleFuncViewer1()
                            && LoginUserVO.sharedInstance().getRuleFuncViewer2()) {
                        openButton.setVisibility(View.GONE);
                    } else {
                        openButton.setVisibility(View.VISIBLE);
                    }

                } else {

                    // A file not yet downloaded hides the button and sets the right block's margin
                    // to pixelTodp(5); showOpenButton later widens it to 100.
                    openButton.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
                    params.rightMargin = CmmAndUtil.pixelTodp(5.0f, context);
                    rightLayout.setLayoutParams(params);
                }

                openButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The two server flags pick dedicated openers that also take the
                            // logged-in user id; any other server uses the plain doFileOpen.
                            if (Servers.sharedInstance().isCHEONGSHIM) {
                                CmmAndUtil.doFileOpenCheungshim(context, (FileVO) node.getValue(), LoginUserVO.sharedInstance().getUserId());
                            } else if (Servers.sharedInstance().isHanWhaParm) {
                                CmmAndUtil.doFileOpenHanWhaParm(context, (FileVO) node.getValue(), LoginUserVO.sharedInstance().getUserId());
                            } else {
                                CmmAndUtil.doFileOpen(context, (FileVO) node.getValue());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }

        // Restores the checkbox from the FileVO's own flag, not from the node; when the state
        // changes and a listener is attached, the node follows.
        selectBox.setChecked(value.getIsSelected());

        return rootView;
    }

    public void showOpenButton() {
        // Acts only when the button is hidden, so repeated calls do not keep resetting the margin.
        if(openButton.getVisibility() == View.GONE){
            openButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)rightLayout.getLayoutParams();
            params.rightMargin = CmmAndUtil.pixelTodp(100.0f,context);
            rightLayout.setLayoutParams(params);
        }
    }

    /**
     * Clears the node flag and the checkbox but leaves the FileVO's isSelected flag unchanged.
     */
    public void deselectNode() {

        mNode.setSelected(false);
        if(selectBox != null){
            selectBox.setChecked(false);
        }
    }

    public void toggleNodeSelection() {

        // Repeats the blocking rules from createNodeView; a blocked file is forced to unselected
        // on the node, the box and the FileVO instead of being flipped.
        FileVO fvo = (FileVO)mNode.getValue();
        if ((Config.sharedInstance().disableMovieTransfer && fvo.getChatFileKind() == 1)) {
            mNode.setSelected(false);
            selectBox.setChecked(false);
            ((FileVO)mNode.getValue()).setIsSelected(false);
            return;
        }else if (LoginUserVO.sharedInstance().getRuleComp36MobileFilePreventUpload()
                && fvo.getChatFileKind() == 3){
            mNode.setSelected(false);
            selectBox.setChecked(false);
            ((FileVO)mNode.getValue()).setIsSelected(false);
            return;
        }else if(fvo.isP2P() || LoginUserVO.sharedInstance().getRuleFuncViewer1()){
            mNode.setSelected(false);
            selectBox.setChecked(false);
            ((FileVO)mNode.getValue()).setIsSelected(false);
            return;
        }

        // Example: an unblocked, unselected file becomes selected, the box is ticked and the
        // FileVO flag is set to true; a second call reverses all three.
        mNode.setSelected(!mNode.isSelected());
        selectBox.setChecked(mNode.isSelected());
        ((FileVO)mNode.getValue()).setIsSelected(mNode.isSelected());
    }

    public void selectNode() {

        // Sets only the node and the checkbox; unlike setNodeSelected it skips the FileVO flag,
        // and like it, it skips the blocking rules.
        mNode.setSelected(true);
        if(selectBox != null){
            selectBox.setChecked(true);
        }
    }

    public void setNodeSelected(boolean selected) {

        // Applies the state to all three copies without checking the blocking rules that
        // toggleNodeSelection applies.
        mNode.setSelected(selected);
        selectBox.setChecked(mNode.isSelected());
        ((FileVO)mNode.getValue()).setIsSelected(mNode.isSelected());
    }

    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {

    }
}
