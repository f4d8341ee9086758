/*
 * Builds and shows rounded Android dialogs from static helpers: a plain confirm box, a text input
 * box, single- and multi-choice lists, a loading box, a menu list (plain dialog or bottom sheet),
 * an update history list and a color picker grid. Each full-argument show method creates a new
 * Dialog, drops the title bar, inflates its layout and makes the window background transparent so
 * the layout's own background shape is what the user sees. The text dialogs reveal their title and
 * content views only when given non-empty text, and they wire cancel and next buttons according to
 * btnMode. The input, single-choice and multi-choice dialogs store their callback in a static
 * field that their button listeners read at click time, so opening another dialog of the same kind
 * replaces the callback the earlier one's buttons call. List contents flow through the nested
 * adapters, whose item objects hold the check state that the next button reads back.
 */
package com.belrolia.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belrolia.uca.R;

import java.util.ArrayList;

public class RoundDialog {
    private static final String TAG = "RoundDialog";

    /**
     * Button modes: cancel is made visible only for SHOW_ALL_BUTTON, and next for every mode
     * except SHOW_NO_BUTTON. IMMEDIATELY_APPLY has its own meaning only in the single-choice
     * dialog, where next stays hidden and a row tap confirms the choice. In the other dialogs it
     * behaves like SHOW_SINGLE_BUTTON.
     */
    public static final int SHOW_SINGLE_BUTTON = 0;
    public static final int SHOW_ALL_BUTTON = 1;
    public static final int SHOW_NO_BUTTON = 2;
    public static final int IMMEDIATELY_APPLY = 3;

    /**
     * Style selector for showMenuListDialog: STYLE_BOTTOM_SHEET builds a Material bottom sheet,
     * and any other value, STYLE_DIALOG included, takes the plain Dialog branch.
     */
    public static final int STYLE_DIALOG = 1;
    public static final int STYLE_BOTTOM_SHEET = 2;

    private static Dialog dialog = null;

    /**
     * Callback slots per dialog kind. Only the input, single-choice and multi-choice fields are
     * written in this class, each just before its button listeners are attached, and those
     * listeners read the field when clicked. showDialog, the menu list and the color picker use
     * the callback passed in directly.
     */
    public static SingleChoiceDialogCallback singleChoiceDialogCallback = null;
    public static MultiChoiceDialogCallback multiChoiceDialogCallback = null;
    public static DialogCallback DialogCallback = null;
    public static InputDialogCallback inputDialogCallback = null;
    public static MenuListDialogCallback menuListDialogCallback = null;
    public static ColorPickerDialogCallback colorPickerDialogCallback = null;

    /**
     * 일반 다이얼로그 콜백 인터페이스
     */
    public interface DialogCallback {
        /**
         * Called by the next button of showDialog, before the dialog closes.
         */
        public void onPositiveClicked();
        /**
         * Called by the cancel button, which exists only with SHOW_ALL_BUTTON, before the dialog
         * closes.
         */
        public void onNegativeClicked();
    }

    /**
     * 일반 싱글선택 다이얼로그 콜백 인터페이스
     */
    public interface SingleChoiceDialogCallback {
        /**
         * Receives the zero-based row index and that row's text. It is called from the next
         * button, or from the row tap in IMMEDIATELY_APPLY mode, and only when the checked row's
         * text is non-empty.
         */
        public void onPositiveClicked(Integer position, CharSequence text);
        /**
         * Called by the cancel button when btnMode is SHOW_ALL_BUTTON.
         */
        public void onNegativeClicked();
    }

    /**
     * 일반 멀티선택 다이얼로그 콜백 인터페이스
     */
    public interface MultiChoiceDialogCallback {
        /**
         * Receives parallel arrays of checked row indices, in ascending order, and their texts.
         * Both arrays are empty, not null, when nothing is checked.
         */
        public void onPositiveClicked(Integer[] position, CharSequence[] text);
        public void onNegativeClicked();
    }
    /**
     * 입력 다이얼로그 콜백 인터페이스
     */
    public interface InputDialogCallback {
        /**
         * Gets the dialog itself, so that when disableDismiss keeps it open the receiver can close
         * it after checking the text. The text is the EditText content as a plain String.
         */
        public void onPositiveClicked(final Dialog dialog, CharSequence text);
        public void onNegativeClicked();
    }

    /**
     * 메뉴 선택 다이얼로그 콜백 인터페이스
     */
    public interface MenuListDialogCallback {
        /**
         * Called when the menu row owning this callback is tapped; the dialog closes right after.
         */
        public void onMenuClicked();
    }

    /**
     * ColorPicker 선택 다이얼로그 콜백 인터페이스
     */
    public interface ColorPickerDialogCallback {
        /**
         * Receives the tapped entry of the picker_colors array unchanged, the same string
         * Color.parseColor accepted when the cell was drawn.
         */
        public void onColorClicked(String ColorHexString);
    }

    /**
     * Single-button notice with only a title. A no-op callback is passed, default labels are used
     * and an outside touch closes it.
     */
    public static void showDialog( Context context, String title ) {
        showDialog( context, null, title, null, null, new DialogCallback() {
            @Override
            public void onPositiveClicked() {
                // dummy
            }

            @Override
            public void onNegativeClicked() {
                // dummy
            }
        }, SHOW_SINGLE_BUTTON, true );
    }

    /**
     * Confirm box with cancel and next buttons, default labels and an outside touch that closes
     * it.
     */
    public static void showDialog( Context context, String title, DialogCallback dialogCallback ) {
        showDialog( context, null, title, null, null, dialogCallback, SHOW_ALL_BUTTON, true );
    }

    public static void showDialog(Context context, String title, String content, String nextBtnText, String cancelBtnText, DialogCallback dialogCallback, int btnMode, boolean cancelable) {
        // Nothing is returned or stored, so after show() this dialog is closed only by its own
        // button listeners or by user cancellation.
        final Dialog dialog = new Dialog(context);

        // The title feature has to be requested before setContentView; once content is set, the
        // window no longer accepts feature requests.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.round_dialog);
        // cancelable governs only touches outside the window. setCancelable is not called, so the
        // back key keeps the Dialog default.
        dialog.setCanceledOnTouchOutside(cancelable);

        if(dialog.getWindow() != null) {
            // A transparent window background lets the inflated layout's own background shape show
            // instead of the window's default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        TextView DialogTitle = (TextView)dialog.findViewById(R.id.Title);

        // The title view is made visible only for non-empty text. For null or empty text it keeps
        // the visibility the layout declares.
        if(!CmmStringUtil.nullCheck(title, "").equals("")) {
            DialogTitle.setText(title);
            DialogTitle.setVisibility(View.VISIBLE);
        }

        TextView DialogContent = (TextView)dialog.findViewById(R.id.Content);
        if(!CmmStringUtil.nullCheck(content, "").equals("")) {
            DialogContent.setText(content);
            DialogContent.setVisibility(View.VISIBLE);
        }

        TextView btnCancel = (TextView) dialog.findViewById(R.id.btnCancel);
        if(btnMode == SHOW_ALL_BUTTON) {
            // A null or empty label falls back to the string resource lb101.
            if (CmmStringUtil.nullCheck(cancelBtnText, "").equals(""))
                cancelBtnText = context.getString(R.string.lb101);
            btnCancel.setText(cancelBtnText);

            btnCancel.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The null check lets callers pass no callback; the dialog still
                            // closes.
                            if(dialogCallback != null) {
                                dialogCallback.onNegativeClicked();
                            }
                            // The callback runs before dismiss, so it executes while the dialog is
                            // still on screen.
                            dialog.dismiss();
                        }
                    });

            btnCancel.setVisibility(View.VISIBLE);
        }

        TextView btnNext = (TextView) dialog.findViewById(R.id.btnNext);
        // Next shows for SHOW_SINGLE_BUTTON, SHOW_ALL_BUTTON and IMMEDIATELY_APPLY alike, and its
        // label falls back to the string resource lb047.
        if(btnMode != SHOW_NO_BUTTON) {
            if(CmmStringUtil.nullCheck(nextBtnText, "").equals(""))
                nextBtnText = context.getString(R.string.lb047);
            btnNext.setText(nextBtnText);

            btnNext.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(dialogCallback != null) {
                                dialogCallback.onPositiveClicked();
                            }
                            dialog.dismiss();
                        }

                    });

            btnNext.setVisibility(View.VISIBLE);
        }

        dialog.show();
    }

    public static void showInputDialog( Context context, String title, InputDialogCallback inputDialogCallback, int btnMode, boolean cancelable  ) {
        // Forwards with no content, preset text, hint or custom labels, and closes the dialog
        // after next.
        showInputDialog( context, title, null, null, null, null, null,  inputDialogCallback, btnMode, cancelable, false );
    }

    public static void showInputDialog( Context context, String title, InputDialogCallback inputDialogCallback, int btnMode, boolean cancelable, boolean disableDismiss  ) {
        // Same as above, but disableDismiss can keep the dialog open after next so the callback
        // decides when to close it.
        showInputDialog( context, title, null, null, null, null, null,  inputDialogCallback, btnMode, cancelable, disableDismiss );
    }

    public static void showInputDialog( Context context, String title, String content, InputDialogCallback inputDialogCallback, int btnMode, boolean cancelable  ) {
        // The content argument is forwarded into the hintText slot of the full method, so it
        // appears as the EditText hint, not in the content view.
        showInputDialog( context, title, null, null, content, null, null,  inputDialogCallback, btnMode, cancelable, false );
    }

    public static void showInputDialog( Context context, String title, String content, InputDialogCallback inputDialogCallback, int btnMode, boolean cancelable, boolean disableDismiss  ) {
        // Like the previous overload, content lands in the hintText slot, and disableDismiss is
        // passed through.
        showInputDialog( context, title, null, null, content, null, null,  inputDialogCallback, btnMode, cancelable, disableDismiss );
    }

    public static void showInputDialog( Context context, String title, String content, String inputText, InputDialogCallback inputDialogCallback, int btnMode, boolean cancelable  ) {
        // Arguments shift by one slot here: content becomes the prefilled inputText and inputText
        // becomes the hint, while the content view stays hidden.
        showInputDialog(context, title, null, content, inputText, null, null, inputDialogCallback, btnMode, cancelable, false);
    }

    public static void showInputDialog(Context context, String title, String content, final String inputText, String hintText, String nextBtnText, String cancelBtnText, final InputDialogCallback inputDialogCallback, int btnMode, boolean cancelable, final boolean disableDismiss) {
        // Fresh Dialog per call, configured the same way as showDialog: no title bar, input
        // layout, outside-touch cancel and transparent background.
        final Dialog InputDialog = new Dialog(context);

        InputDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        InputDialog.setContentView(R.layout.round_input_dialog);
        InputDialog.setCanceledOnTouchOutside(cancelable);

        if(InputDialog.getWindow() != null ) {
            InputDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        TextView InputDialogTitle = (TextView)InputDialog.findViewById(R.id.Title);
        if (!CmmStringUtil.nullCheck(title, "").equals("")) {
            InputDialogTitle.setText(title);
            InputDialogTitle.setVisibility(View.VISIBLE);
        }

        TextView InputDialogContent = (TextView)InputDialog.findViewById(R.id.Content);
        if(!CmmStringUtil.nullCheck(content, "").equals("")) {
            InputDialogContent.setText(content);
            InputDialogContent.setVisibility(View.VISIBLE);
        }

        final EditText InputDialogInputText = (EditText)InputDialog.findViewById(R.id.inputText);
        // A hint is set only when non-empty; otherwise the layout's own hint, if any, stays.
        if(!CmmStringUtil.nullCheck(hintText, "").equals(""))
            InputDialogInputText.setHint(hintText);

        // On API 24 and later, the preset is parsed as HTML with images resolved by the getter
        // from CmmImageGetter, so markup renders as styled text. On older APIs the raw string,
        // tags included, goes into the field.
        if(!CmmStringUtil.nullCheck(inputText, "").equals("")) {
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N )
                InputDialogInputText.setText( Html.fromHtml(inputText, CmmImageGetter.getInstanace(55,53), null) );
            else
                InputDialogInputText.setText( inputText );
        }

        // Stored statically before the listeners are attached. Both listeners below read this
        // field, not the parameter, when clicked.
        RoundDialog.inputDialogCallback = inputDialogCallback;

        TextView btnCancel = (TextView) InputDialog.findViewById(R.id.btnCancel);
        if(btnMode == SHOW_ALL_BUTTON) {
            if (CmmStringUtil.nullCheck(cancelBtnText, "").equals(""))
                cancelBtnText = context.getString(R.string.lb101);
            btnCancel.setText(cancelBtnText);

            btnCancel.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RoundDialog.inputDialogCallback.onNegativeClicked();
                            // Cancel reports first and then closes, whatever disableDismiss says.
                            InputDialog.dismiss();
                        }
                    });

            btnCancel.setVisibility(View.VISIBLE);
        }

        TextView btnNext = (TextView) InputDialog.findViewById(R.id.btnNext);
        if(btnMode != SHOW_NO_BUTTON) {
            if(CmmStringUtil.nullCheck(nextBtnText, "").equals(""))
                nextBtnText = context.getString(R.string.lb047);
            btnNext.setText(nextBtnText);

            btnNext.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Text is read at click time and converted to a plain String, so any
                            // spans from an HTML preset are not passed on.
                            String inputText = InputDialogInputText.getText().toString();
                            RoundDialog.inputDialogCallback.onPositiveClicked(InputDialog, inputText);
                            // With disableDismiss set, the dialog stays open and closing is left
                            // to the callback through the Dialog it received, for example after it
                            // rejects empty input.
                            if (disableDismiss == false)
                                InputDialog.dismiss();
                        }
                    });

            btnNext.setVisibility(View.VISIBLE);
        }

        InputDialog.show();

    }

    public static void showSingleChoiceDialog(Context context, String title, Integer itemsArrayId, SingleChoiceDialogCallback singleChoiceDialogCallback, int btnMode, boolean cancelable) {
        // String-array resource as the items, no preselected row, no content text and default
        // labels.
        showSingleChoiceDialog( context, title, null, itemsArrayId, null, null, null, null, singleChoiceDialogCallback, btnMode,  cancelable);
    }

    public static void showSingleChoiceDialog(Context context, String title, Integer itemsArrayId, Integer selectPos, SingleChoiceDialogCallback singleChoiceDialogCallback, int btnMode, boolean cancelable) {
        // Resource items with selectPos checked on first display.
        showSingleChoiceDialog( context, title, null, itemsArrayId, null, selectPos, null, null, singleChoiceDialogCallback, btnMode,  cancelable);
    }

    public static void showSingleChoiceDialog(Context context, String title, ArrayList<String> itemsArray, SingleChoiceDialogCallback singleChoiceDialogCallback, int btnMode, boolean cancelable) {
        // Runtime list as the items, nothing preselected.
        showSingleChoiceDialog( context, title, null, null, itemsArray, null, null, null, singleChoiceDialogCallback, btnMode,  cancelable);
    }

    public static void showSingleChoiceDialog(Context context, String title, ArrayList<String> itemsArray, Integer selectPos, SingleChoiceDialogCallback singleChoiceDialogCallback, int btnMode, boolean cancelable) {
        // Runtime list with selectPos checked on first display.
        showSingleChoiceDialog( context, title, null, null, itemsArray, selectPos, null, null, singleChoiceDialogCallback, btnMode,  cancelable);
    }

    public static void showSingleChoiceDialog(Context context, String title, String content, Integer itemsArrayId, ArrayList<String> itemsArray, Integer selectPos, String nextBtnText, String cancelBtnText, SingleChoiceDialogCallback singleChoiceDialogCallback, int btnMode, boolean cancelable) {
        // Same window setup as the other dialogs, using the choice layout that the multi-choice
        // dialog shares.
        final Dialog SingleChoiceDialog = new Dialog(context);

        SingleChoiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        SingleChoiceDialog.setContentView(R.layout.round_choice_dialog);
        SingleChoiceDialog.setCanceledOnTouchOutside(cancelable);

        if(SingleChoiceDialog.getWindow() != null ) {
            SingleChoiceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        TextView SingleChoiceDialogTitle = (TextView)SingleChoiceDialog.findViewById(R.id.Title);
        if (!CmmStringUtil.nullCheck(title, "").equals("")) {
            SingleChoiceDialogTitle.setText(title);
            SingleChoiceDialogTitle.setVisibility(View.VISIBLE);
        }

        TextView SingleChoiceDialogContent = (TextView)SingleChoiceDialog.findViewById(R.id.Content);
        if(!CmmStringUtil.nullCheck(content, "").equals("")) {
            SingleChoiceDialogContent.setText(content);
            SingleChoiceDialogContent.setVisibility(View.VISIBLE);
        }

        ListView choiceListView = (ListView) SingleChoiceDialog.findViewById(R.id.choiceListView);
        // The resource id wins when both sources are given. With neither, no adapter is set and
        // the list stays empty.
        SingleListItemAdapter singleListItemAdapter;
        if(itemsArrayId != null) {
            String[] singleList_item_array = context.getResources().getStringArray(itemsArrayId);
            // Only immediate mode with a non-null callback gets the adapter that knows the
            // callback and the dialog. Every other case gets the plain adapter, where a row tap
            // only moves the check mark.
            if(btnMode == IMMEDIATELY_APPLY && singleChoiceDialogCallback != null)
                singleListItemAdapter = new SingleListItemAdapter(singleList_item_array, selectPos, btnMode, singleChoiceDialogCallback, SingleChoiceDialog);
            else
                singleListItemAdapter = new SingleListItemAdapter(singleList_item_array, selectPos);
            choiceListView.setAdapter(singleListItemAdapter);

        }else if(itemsArray != null) {
            // toArray into a presized array copies the entries, so later changes to itemsArray do
            // not reach the adapter.
            String[] singleList_item_array = itemsArray.toArray(new String[itemsArray.size()]);
            if(btnMode == IMMEDIATELY_APPLY && singleChoiceDialogCallback != null)
                singleListItemAdapter = new SingleListItemAdapter(singleList_item_array, selectPos, btnMode, singleChoiceDialogCallback, SingleChoiceDialog);
            else
                singleListItemAdapter = new SingleListItemAdapter(singleList_item_array, selectPos);
            choiceListView.setAdapter(singleListItemAdapter);
        }

        // Stored statically; the cancel and next listeners below read this field at click time.
        RoundDialog.singleChoiceDialogCallback = singleChoiceDialogCallback;

        TextView btnCancel = (TextView) SingleChoiceDialog.findViewById(R.id.btnCancel);
        if(btnMode == SHOW_ALL_BUTTON) {
            if (CmmStringUtil.nullCheck(cancelBtnText, "").equals(""))
                cancelBtnText = context.getString(R.string.lb101);
            btnCancel.setText(cancelBtnText);

            btnCancel.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RoundDialog.singleChoiceDialogCallback.onNegativeClicked();
                            SingleChoiceDialog.dismiss();
                        }
                    });

            btnCancel.setVisibility(View.VISIBLE);
        }

        TextView btnNext = (TextView) SingleChoiceDialog.findViewById(R.id.btnNext);
        // Next is revealed only for the single and all-button modes, because in IMMEDIATELY_APPLY
        // the row tap takes its place.
        if(btnMode != SHOW_NO_BUTTON && btnMode != IMMEDIATELY_APPLY) {

            if(CmmStringUtil.nullCheck(nextBtnText, "").equals(""))
                nextBtnText = context.getString(R.string.lb047);
            btnNext.setText(nextBtnText);

            // The adapter is read back from the ListView so the listener works on the instance
            // whose items hold the check state.
            final SingleListItemAdapter finalSingleList_item_adapter = (SingleListItemAdapter) choiceListView.getAdapter();
            btnNext.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // getCheckPosition returns the first checked index, or -1 when none is
                            // checked, for example when no selectPos was given and no row has been
                            // tapped.
                            int singleSelected = finalSingleList_item_adapter.getCheckPosition();

                            if(singleSelected != -1) {

                                if(itemsArrayId != null || itemsArray != null) {
                                    CharSequence singleSelectedItem = finalSingleList_item_adapter.getCheckName();
                                    // A checked row with empty text counts as no answer: the
                                    // callback is skipped, but the dialog still closes.
                                    if(!CmmStringUtil.nullCheck(singleSelectedItem.toString(), "").equals("")) {
                                        RoundDialog.singleChoiceDialogCallback.onPositiveClicked(singleSelected, singleSelectedItem);
                                    }
                                }
                                SingleChoiceDialog.dismiss();
                            } else {
                                // With nothing checked, a short toast shows the string resource
                                // sen114 and the dialog stays open so the user can pick.
                                Toast.makeText(context, context.getString(R.string.sen114), Toast.LENGTH_SHORT).show();
                            }
                        }

                    });

            btnNext.setVisibility(View.VISIBLE);
        }

        SingleChoiceDialog.show();
    }


    public static void showMultiChoiceDialog(Context context, String title, Integer itemsArrayId, MultiChoiceDialogCallback multiChoiceDialogCallback, int btnMode , boolean cancelable) {
        // Resource items, no preselection, default labels and no content text.
        showMultiChoiceDialog( context, title, null, itemsArrayId, null, null, null, multiChoiceDialogCallback, btnMode, cancelable );
    }

    public static void showMultiChoiceDialog(Context context, String title, Integer itemsArrayId, Integer[] selectPos, MultiChoiceDialogCallback multiChoiceDialogCallback, int btnMode , boolean cancelable) {
        // Resource items with every valid index in selectPos checked from the start.
        showMultiChoiceDialog( context, title, null, itemsArrayId, selectPos, null, null, multiChoiceDialogCallback, btnMode, cancelable );
    }

    public static void showMultiChoiceDialog(Context context, String title, String content, Integer itemsArrayId, Integer[] selectPos, String nextBtnText, String cancelBtnText, MultiChoiceDialogCallback multiChoiceDialogCallback, int btnMode , boolean cancelable ) {
        // Same window setup as the single-choice dialog, on the shared choice layout.
        final Dialog MultiChoiceDialog = new Dialog(context);

        MultiChoiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        MultiChoiceDialog.setContentView(R.layout.round_choice_dialog);
        MultiChoiceDialog.setCanceledOnTouchOutside(cancelable);

        if(MultiChoiceDialog.getWindow() != null) {
            MultiChoiceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        TextView MultiChoiceDialogTitle = (TextView)MultiChoiceDialog.findViewById(R.id.Title);
        if (!CmmStringUtil.nullCheck(title, "").equals("")) {
            MultiChoiceDialogTitle.setText(title);
            MultiChoiceDialogTitle.setVisibility(View.VISIBLE);
        }

        TextView MultiChoiceDialogContent = (TextView)MultiChoiceDialog.findViewById(R.id.Content);
        if(!CmmStringUtil.nullCheck(content, "").equals("")) {
            MultiChoiceDialogContent.setText(content);
            MultiChoiceDialogContent.setVisibility(View.VISIBLE);
        }

        ListView choiceListView = (ListView) MultiChoiceDialog.findViewById(R.id.choiceListView);
        // Only a string-array resource is accepted here. With a null id, no adapter is set.
        if(itemsArrayId != null) {
            String[] multiList_item_array = context.getResources().getStringArray(itemsArrayId);
            // Indices in selectPos outside the item range are dropped by the adapter constructor
            // rather than causing an error.
            final multiListItemAdapter finalMultiList_item_adapter = new multiListItemAdapter(multiList_item_array, selectPos);
            choiceListView.setAdapter(finalMultiList_item_adapter);
        }

        // Stored statically; both button listeners read this field when clicked.
        RoundDialog.multiChoiceDialogCallback = multiChoiceDialogCallback;

        TextView btnCancel = (TextView) MultiChoiceDialog.findViewById(R.id.btnCancel);
        if(btnMode == SHOW_ALL_BUTTON) {
            if (CmmStringUtil.nullCheck(cancelBtnText, "").equals(""))
                cancelBtnText = context.getString(R.string.lb101);
            btnCancel.setText(cancelBtnText);

            btnCancel.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RoundDialog.multiChoiceDialogCallback.onNegativeClicked();
                            MultiChoiceDialog.dismiss();
                        }
                    });

            btnCancel.setVisibility(View.VISIBLE);
        }

        TextView btnNext = (TextView) MultiChoiceDialog.findViewById(R.id.btnNext);
        // Next shows for every mode except SHOW_NO_BUTTON, IMMEDIATELY_APPLY included, since
        // multi-choice rows only toggle and never confirm on their own.
        if(btnMode != SHOW_NO_BUTTON) {
            if(CmmStringUtil.nullCheck(nextBtnText, "").equals(""))
                nextBtnText = context.getString(R.string.lb047);
            btnNext.setText(nextBtnText);

            final multiListItemAdapter finalMultiList_item_adapter = (multiListItemAdapter) choiceListView.getAdapter();
            btnNext.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ArrayList<Integer> multiSelected = new ArrayList<>();
                            ArrayList<CharSequence> multiSelectedItem = new ArrayList<>();

                            // Both lists come from the same ascending scan, so index i of one
                            // matches index i of the other. The empty lists created just above are
                            // simply replaced.
                            multiSelected = finalMultiList_item_adapter.getCheckPositions();
                            multiSelectedItem = finalMultiList_item_adapter.getCheckNames();

                            // Copied into arrays for the callback. For items A, B, C with A and C
                            // checked, the positions are {0, 2} and the texts {A, C}. With nothing
                            // checked, both arrays have length 0 and the callback still runs
                            // before the dialog closes.
                            Integer[] returnSelectedPos = new Integer[multiSelected.size()];
                            for (int i = 0; i < returnSelectedPos.length; i++) {
                                returnSelectedPos[i] = multiSelected.get(i).intValue();
                            }

                            CharSequence[] returnSelectedItem = new CharSequence[multiSelectedItem.size()];
                            for (int i = 0; i < returnSelectedItem.length; i++) {
                                returnSelectedItem[i] = multiSelectedItem.get(i);
                            }

                            RoundDialog.multiChoiceDialogCallback.onPositiveClicked(returnSelectedPos, returnSelectedItem);
                            MultiChoiceDialog.dismiss();

                        }

                    });

            btnNext.setVisibility(View.VISIBLE);
        }

        MultiChoiceDialog.show();

    }

    /**
     * Shows a loading box that an outside touch cannot close and returns it. No listener is
     * attached here, so closing is left to whoever holds the returned Dialog.
     */
    public static Dialog showLoadingDialog(Context context, String title, String content) {
        final Dialog LoadingDialog = new Dialog(context);

        LoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LoadingDialog.setContentView(R.layout.round_loading_dialog);
        LoadingDialog.setCanceledOnTouchOutside(false);

        if (LoadingDialog.getWindow() != null) {
            LoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        TextView LoadingDialogTitle = (TextView)LoadingDialog.findViewById(R.id.Title);
        if (!CmmStringUtil.nullCheck(title, "").equals("")) {
            LoadingDialogTitle.setText(title);
            LoadingDialogTitle.setVisibility(View.VISIBLE);
        }

        TextView LoadingDialogContent = (TextView)LoadingDialog.findViewById(R.id.Content);
        if(!CmmStringUtil.nullCheck(content, "").equals("")) {
            LoadingDialogContent.setText(content);
            LoadingDialogContent.setVisibility(View.VISIBLE);
        }

        LoadingDialog.show();
        // Returned after show() so the caller can dismiss it when its work ends.
        return LoadingDialog;
    }

    /**
     * Same setup as showLoadingDialog, but the dialog is returned without being shown, so the
     * caller picks the moment to call show().
     */
    public static Dialog getLoadingDialog(Context context, String title, String content) {
        final Dialog LoadingDialog = new Dialog(context);

        LoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LoadingDialog.setContentView(R.layout.round_loading_dialog);
        LoadingDialog.setCanceledOnTouchOutside(false);

        if (LoadingDialog.getWindow() != null) {
            LoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        TextView LoadingDialogTitle = (TextView)LoadingDialog.findViewById(R.id.Title);
        if (!CmmStringUtil.nullCheck(title, "").equals("")) {
            LoadingDialogTitle.setText(title);
            LoadingDialogTitle.setVisibility(View.VISIBLE);
        }

        TextView LoadingDialogContent = (TextView)LoadingDialog.findViewById(R.id.Content);
        if(!CmmStringUtil.nullCheck(content, "").equals("")) {
            LoadingDialogContent.setText(content);
            LoadingDialogContent.setVisibility(View.VISIBLE);
        }

        return LoadingDialog;
    }

    public static void showMenuListDialog( Context context, ArrayList<MenuListItem> menuListItems ) {
        // No title, cancelable on outside touch, plain dialog style.
        showMenuListDialog( context, null, menuListItems, true, STYLE_DIALOG );
    }

    public static void showMenuListDialog( Context context, ArrayList<MenuListItem> menuListItems, int menuListStyle ) {
        // No title, cancelable, with the caller choosing plain or bottom-sheet style.
        showMenuListDialog( context, null, menuListItems, true, menuListStyle );
    }

    public static void showMenuListDialog( Context context, String title, ArrayList<MenuListItem> menuListItems ) {
        // With a title, cancelable, plain dialog style.
        showMenuListDialog( context, title, menuListItems, true, STYLE_DIALOG );
    }

    public static void showMenuListDialog( Context context, String title, ArrayList<MenuListItem> menuListItems, int menuListStyle ) {
        // With a title, cancelable, caller-chosen style.
        showMenuListDialog( context, title, menuListItems, true, menuListStyle );
    }

    public static void showMenuListDialog( Context context, String title, ArrayList<MenuListItem> menuListItems, boolean cancelable , int menuListStyle ) {


        // Assigned in exactly one of the two branches below and shown once at the end.
        Dialog MenuListDialog = null;

        if( menuListStyle == STYLE_BOTTOM_SHEET ) {
            // The sheet is built on a ContextThemeWrapper carrying the BottomSheetDialog style, so
            // that theme applies to this sheet without changing the caller's context.
            MenuListDialog = new BottomSheetDialog( new ContextThemeWrapper( context, R.style.BottomSheetDialog) );
            MenuListDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
            MenuListDialog.setContentView( R.layout.round_menu_list_bottom_sheet_dialog );
            MenuListDialog.setCanceledOnTouchOutside( cancelable );

            if(MenuListDialog.getWindow() != null ) {
                MenuListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            TextView MenuListDialogTitle = (TextView)MenuListDialog.findViewById(R.id.Title);
            if (!CmmStringUtil.nullCheck(title, "").equals("")) {
                MenuListDialogTitle.setText(title);
                MenuListDialogTitle.setVisibility(View.VISIBLE);
            }

            ListView menuListView = (ListView)MenuListDialog.findViewById(R.id.MenuListView);
            if(menuListItems != null) {
                // The adapter receives the dialog so a tapped row can dismiss it after running its
                // callback.
                menuListView.setAdapter( new MenuListItemAdapter( menuListItems, MenuListDialog ));
            }

            // Skipping the collapsed state and starting expanded makes the sheet open at full
            // height, and dragging it down hides it instead of stopping at a peek height.
            BottomSheetBehavior<FrameLayout> bottomSheetBehavior = ((BottomSheetDialog) MenuListDialog).getBehavior();
            bottomSheetBehavior.setSkipCollapsed(true);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // create() builds the dialog immediately, ahead of the show() call after the branches.
            MenuListDialog.create();
        } else {
            MenuListDialog = new Dialog( context );

            MenuListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            MenuListDialog.setContentView(R.layout.round_menu_list_dialog);
            MenuListDialog.setCanceledOnTouchOutside(cancelable);

            if(MenuListDialog.getWindow() != null ) {
                MenuListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            TextView MenuListDialogTitle = (TextView)MenuListDialog.findViewById(R.id.Title);
            if (!CmmStringUtil.nullCheck(title, "").equals("")) {
                MenuListDialogTitle.setText(title);
                MenuListDialogTitle.setVisibility(View.VISIBLE);
            }

            ListView menuListView = (ListView)MenuListDialog.findViewById(R.id.MenuListView);
            // A null item list leaves the ListView without an adapter, so the dialog shows just
            // the title, if one is given.
            if(menuListItems != null) {
                menuListView.setAdapter( new MenuListItemAdapter( menuListItems, MenuListDialog ));
            }
        }

        MenuListDialog.show();
    }

    public static void showUpdateHistoryDialog( Context context, String version, String[] contents ) {
        // Uses the update-history layout, and the close button is its only dismiss path besides
        // cancellation.
        final Dialog UpdateHistoryDialog = new Dialog(context);

        UpdateHistoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        UpdateHistoryDialog.setContentView(R.layout.round_update_history_dialog);
        // Outside touches are ignored.
        UpdateHistoryDialog.setCanceledOnTouchOutside(false);

        if (UpdateHistoryDialog.getWindow() != null) {
            UpdateHistoryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The window width is set to the full display width in pixels; on a 1080 px wide
            // display, params.width becomes 1080. Any exception here is printed and the dialog
            // keeps its default width.
            try {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                WindowManager.LayoutParams params = UpdateHistoryDialog.getWindow().getAttributes();

                params.width = size.x;
                // horizontalMargin is a fraction of the container width; 0 keeps the full width
                // from being reduced.
                params.horizontalMargin = 0f;

                UpdateHistoryDialog.getWindow().setAttributes(params);

            } catch( Exception e ) {
                e.printStackTrace();
            }
        }

        TextView Version = (TextView)UpdateHistoryDialog.findViewById(R.id.Version);
        Version.setText( version );

        ListView Content = (ListView)UpdateHistoryDialog.findViewById(R.id.Content);

        // Null or empty contents leave the list without an adapter, so only the version line and
        // the close button show.
        if( contents != null && contents.length != 0 ) {

            // The array is copied into an ArrayList because the adapter is built on a list.
            ArrayList<String> array = new ArrayList<>();
            for( int i=0, len = contents.length; i < len; i++ )
                array.add( contents[ i ]);

            UpdateHistoryListItemAdapter items = new UpdateHistoryListItemAdapter( array );
            Content.setAdapter( items );

        }

        ImageView btnClose = UpdateHistoryDialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only dismisses; no callback is involved.
                UpdateHistoryDialog.dismiss();
            }
        });

        UpdateHistoryDialog.show();
    }

    /**
     * Turns each entry into one row: text that both starts with '<' and ends with '>' is shown as
     * a subject line, and anything else as body text.
     */
    public static class UpdateHistoryListItemAdapter extends BaseAdapter {

        private ArrayList<String> Items = new ArrayList<>();

        public UpdateHistoryListItemAdapter( ArrayList<String> Items ) {
            this.Items = Items;
        }

        @Override
        public int getCount() {
            return Items.size();
        }

        @Override
        public Object getItem(int position) {
            return Items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent) {

            final Context context = parent.getContext();

            // A row is inflated only when the ListView offers no recycled view; recycled rows are
            // refilled below.
            if ( convertView == null )
                convertView = ( (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE ) ).inflate( R.layout.update_history_list_item, parent, false );

            String content = Items.get( position );
            // Empty entries skip all updates, so the row keeps whatever the inflated or recycled
            // view already shows.
            if( !content.isEmpty() ) {
                TextView textSubject = (TextView) convertView.findViewById( R.id.textSubject );
                TextView textContent = (TextView) convertView.findViewById( R.id.textContent );

                // For example, "<Fixes>" goes to textSubject with its brackets kept, and "Faster
                // start" goes to textContent. Exactly one of the two views is visible afterwards.
                if( content.startsWith( "<" ) && content.endsWith( ">" ) ) {
                    textSubject.setText( content );
                    textSubject.setVisibility( View.VISIBLE );
                    textContent.setVisibility( View.GONE );

                } else {
                    textContent.setText( content );
                    textContent.setVisibility( View.VISIBLE );
                    textSubject.setVisibility( View.GONE );
                }

            }

            return convertView;
        }
    }


    /**
     * Shows each MenuListItem's name as a row. A tap runs that item's callback and then closes the
     * dialog handed to the constructor.
     */
    public static class MenuListItemAdapter extends BaseAdapter {

        private ArrayList<MenuListItem> Items = new ArrayList<MenuListItem>();
        Dialog dialog;

        public MenuListItemAdapter( ArrayList<MenuListItem> Items, Dialog dialog ) {
            this.Items = Items;
            this.dialog = dialog;
        }

        @Override
        public int getCount() {		// 카운트
            return Items.size();
        }

        @Override
        public Object getItem(int position) {
            return Items.get( position );
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final Context context = parent.getContext();

            if ( convertView == null )
                convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_menu_dialog, parent, false);

            TextView name = (TextView) convertView.findViewById(R.id.text1);
            RelativeLayout itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);

            name.setText(Items.get(position).getName());

            // The listener is set on every bind because the row view may be recycled from another
            // position; the new listener captures this position.
            itemLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An item with a null callback ignores taps and leaves the dialog
                            // open.
                            if( Items.get(position).getCallback() != null ) {
                                Items.get(position).getCallback().onMenuClicked();
                                dialog.dismiss();
                            }
                        }
                    });

            return convertView;
        }
    }

    /**
     * Pairs a row label with the callback run when that row is tapped.
     */
    public static class MenuListItem {
        String name = "";
        MenuListDialogCallback callback = null;

        public MenuListItem( String name, MenuListDialogCallback callback ) {
            this.name = name;
            this.callback = callback;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public MenuListDialogCallback getCallback() {
            return callback;
        }

        public void setCallback(MenuListDialogCallback callback) {
            this.callback = callback;
        }
    }

    /**
     * Holds one SingleSelectItem per label, and a tap clears every item before checking the tapped
     * one. The selectPosition preset is not applied up front but while rows are bound, guarded by
     * isStart.
     */
    public static class SingleListItemAdapter extends BaseAdapter {

        private ArrayList<SingleSelectItem> Items = new ArrayList<SingleSelectItem>();
        private String[]  items;
        private Integer selectPosition;
        /**
         * Stays true until the row at selectPosition has been bound once. While it is true, each
         * bound row's check flag is overwritten from selectPosition.
         */
        private Boolean isStart = true;
        /**
         * IMMEDIATELY_APPLY only when built by the five-argument constructor in that mode. The
         * two-argument constructor leaves it at 0.
         */
        private int type;
        private SingleChoiceDialogCallback singleChoiceDialogCallback = null;
        private Dialog dialog;


        /**
         * Every item starts unchecked; the preset is applied later, in getView.
         */
        public SingleListItemAdapter( String[] items, Integer selectPosition ) {
            this.items = items;
            this.selectPosition = selectPosition;
            if (items != null) {
                for(String item : items) {
                    Items.add(new SingleSelectItem(item, false));
                }
            }
        }

        /**
         * Used for immediate mode: the callback and dialog let a row tap report and close without
         * a next button.
         */
        public SingleListItemAdapter( String[] items, Integer selectPosition, int type, SingleChoiceDialogCallback singleChoiceDialogCallback, Dialog dialog) {
            this.items = items;
            this.selectPosition = selectPosition;
            this.type = type;
            this.singleChoiceDialogCallback = singleChoiceDialogCallback;
            this.dialog = dialog;
            if (items != null) {
                for(String item : items) {
                    Items.add(new SingleSelectItem(item, false));
                }
            }
        }

        @Override
        public int getCount() {		// 카운트
            return Items.size();
        }

        @Override
        public Object getItem(int position) {
            return Items.get( position );
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final Context context = parent.getContext();

            if ( convertView == null )
                convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_mutiple_choice_dialog, parent, false);

            TextView name = (TextView) convertView.findViewById(R.id.text1);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            RelativeLayout itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);

            name.setText(Items.get(position).getName());

            // selectPosition is an Integer compared with an int, so it unboxes and compares by
            // value. Example with selectPosition 2: rows 0 and 1 bind first and are forced
            // unchecked, then row 2 is checked and isStart turns false, after which rows keep
            // their stored state.
            if (selectPosition != null && isStart) {
                if (selectPosition == position) {
                    Items.get(position).setCheck(true);
                    checkBox.setChecked(true);
                    isStart = false;
                } else {
                    Items.get(position).setCheck(false);
                    checkBox.setChecked(false);
                }
            }
            // Final sync from the item, so a recycled checkbox never keeps another row's state.
            checkBox.setChecked(Items.get(position).getCheck());

            itemLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Every stored item is cleared first, so at this point the tapped row
                            // is the only checked one.
                            for(int i = 0; i<Items.size();i++){
                                Items.get(i).setCheck(false);
                                Items.set(i, Items.get(i));
                            }

                            Items.get(position).setCheck(true);
                            Items.set(position, Items.get(position));

                            // Redraws the visible rows so the previous check mark disappears.
                            notifyDataSetChanged();

                            // In immediate mode the tap itself confirms: the checked index and its
                            // text go to the callback, and the dialog closes.
                            if(type == IMMEDIATELY_APPLY && singleChoiceDialogCallback != null ) {
                                int singleSelected = getCheckPosition();

                                if( singleSelected != -1 ) {

                                    if(Items != null) {
                                        CharSequence singleSelectedItem = getCheckName();
                                        // Empty row text skips the callback, but the dialog still
                                        // closes below.
                                        if(!CmmStringUtil.nullCheck(singleSelectedItem.toString(), "").equals("")) {
                                            singleChoiceDialogCallback.onPositiveClicked(singleSelected, singleSelectedItem);
                                        }
                                    }

                                    dialog.dismiss();

                                } else {
                                    Toast.makeText(context, context.getString(R.string.sen114), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                notifyDataSetChanged();
                            }


                        }
                    });


            return convertView;
        }
        /**
         * Returns the label of the first checked item, or "" when none is checked.
         */
        public CharSequence getCheckName(){
            for (int i = 0; i < Items.size(); i++) {
                SingleSelectItem pItem = Items.get(i) ;
                if (pItem.getCheck()) {
                    return pItem.getName();
                }
            }
            return "";
        }

        /**
         * Returns the index of the first checked item, or -1 when none is checked.
         */
        public Integer getCheckPosition(){
            for (int i = 0; i < Items.size(); i++) {
                SingleSelectItem pItem = Items.get(i) ;
                if (pItem.getCheck()) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * A mutable label plus a check flag. The adapters change the flag in place, so the list
     * entries themselves carry the selection.
     */
    public static class SingleSelectItem {
        String name = "";
        Boolean check = false;

        public SingleSelectItem( String name, Boolean check ) {
            this.name = name;
            this.check = check;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Boolean getCheck() {
            return check;
        }

        public void setCheck(Boolean check) {
            this.check = check;
        }

    }

    /**
     * One MultiSelectItem per label. Taps toggle rows independently, and the two getters report
     * checked rows in list order.
     */
    public static class multiListItemAdapter extends BaseAdapter {

        private ArrayList<MultiSelectItem> Items = new ArrayList<MultiSelectItem>();
        private String[]  items;
        private Integer[] selectPosition;

        public multiListItemAdapter( String[] items, Integer[] selectPosition ) {
            this.items = items;
            this.selectPosition = selectPosition;
            if (items != null) {
                for(String item : items) {
                    Items.add(new MultiSelectItem(item, false));
                }
            }
            // Preset indices are applied once here. Negative indices and those at or past the item
            // count are skipped, and duplicates just check the same row again; for three items,
            // {0, 5, -1, 0} checks only row 0.
            if (selectPosition != null) {
                for (Integer selectPos : selectPosition) {
                    if (selectPos >= 0 && selectPos < Items.size()) {
                        Items.get(selectPos).setCheck(true);
                    }
                }
            }
        }

        @Override
        public int getCount() {		// 카운트
            return Items.size();
        }

        @Override
        public Object getItem(int position) {
            return Items.get( position );
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final Context context = parent.getContext();

            if ( convertView == null )
                convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_mutiple_choice_dialog, parent, false);

            TextView name = (TextView) convertView.findViewById(R.id.text1);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            RelativeLayout itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);

            name.setText(Items.get(position).getName());
            // Presets from selectPosition are applied once in the constructor, so a rebind after
            // scrolling keeps the user's toggles.
            checkBox.setChecked(Items.get(position).getCheck());

            itemLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Flips this row's flag without touching the others.
                            if( Items.get(position).getCheck() ) {
                                Items.get( position ).setCheck( false );
                            } else {
                                Items.get( position ).setCheck( true );
                            }



                            Items.set(position, Items.get(position));

                            // Only this row's checkbox is updated directly, instead of redrawing
                            // the whole list.
                            checkBox.setChecked(Items.get(position).getCheck());

                        }
                    });


            return convertView;
        }



        /**
         * Ascending indices of the checked rows, or an empty list when none is checked.
         */
        public ArrayList<Integer> getCheckPositions(){
            ArrayList<Integer> checkPosition = new ArrayList<>();
            for (int i = 0; i < Items.size(); i++) {
                MultiSelectItem pItem = Items.get(i) ;
                if (pItem.getCheck()) {
                    checkPosition.add(i);
                }
            }
            return checkPosition;
        }


        /**
         * Labels of the checked rows, in the same order as getCheckPositions.
         */
        public ArrayList<CharSequence> getCheckNames(){
            ArrayList<CharSequence> checkNames = new ArrayList<>();
            for (int i = 0; i < Items.size(); i++) {
                MultiSelectItem pItem = Items.get(i) ;
                if (pItem.getCheck()) {
                    checkNames.add(pItem.getName());
                }
            }
            return checkNames;
        }


    }

    /**
     * A mutable label plus a check flag, changed in place by multiListItemAdapter.
     */
    public static class MultiSelectItem {
        String name = "";
        Boolean check = false;

        public MultiSelectItem(String name, Boolean check) {
            this.name = name;
            this.check = check;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Boolean getCheck() {
            return check;
        }

        public void setCheck(Boolean check) {
            this.check = check;
        }

    }

    /**
     * Shows a grid of color swatches from the picker_colors array. A tap hands that entry's string
     * to the callback and closes the dialog.
     */
    public static void showColorPickerDialog( Context context, ColorPickerDialogCallback colorPickerDialogCallback ) {

        final Dialog colorPickerDialog = new Dialog(context);

        colorPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        colorPickerDialog.setContentView(R.layout.round_color_picker_dialog);
        // An outside touch closes the picker without calling the callback.
        colorPickerDialog.setCanceledOnTouchOutside(true);

        if( colorPickerDialog.getWindow() != null ) {
            colorPickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Each entry must be a string Color.parseColor accepts, such as "#RRGGBB". A bad entry
        // throws IllegalArgumentException when its cell is bound.
        String[] colors = context.getResources().getStringArray( R.array.picker_colors );

        ArrayList<String> array = new ArrayList<>();
        for(String s : colors) {
            array.add(s);
        }

        RecyclerView recyclerView = (RecyclerView)colorPickerDialog.findViewById(R.id.ColorPickerView);
        // Four columns, so a 10-color array lays out as rows of 4, 4 and 2.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);

        // The callback goes straight into the adapter instead of through the static
        // colorPickerDialogCallback field.
        ColorPickerItemAdapter itemAdapter = new ColorPickerItemAdapter(array, colorPickerDialog, colorPickerDialogCallback);
        recyclerView.setLayoutManager( layoutManager );
        recyclerView.setAdapter( itemAdapter );

        colorPickerDialog.show();
    }

    public static class ColorPickerItemAdapter extends RecyclerView.Adapter<ColorPickerItemAdapter.ViewHolder> {

        private ArrayList<String> Items = new ArrayList<>();
        Dialog dialog;
        ColorPickerDialogCallback callback;

        public ColorPickerItemAdapter(ArrayList<String> Items, Dialog dialog, ColorPickerDialogCallback callback) {
            this.Items =  Items;
            this.dialog = dialog;
            this.callback = callback;
        }

        @Override
        public ColorPickerItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the dialog's context, so the cells use the same context as the dialog
            // window.
            View listView = LayoutInflater.from(dialog.getContext()).inflate(R.layout.list_item_color_dialog, parent, false);
            ViewHolder vh = new ViewHolder(listView);

            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position ) {

            // The color string is parsed on every bind, and the listener is reattached with the
            // current position.
            holder.ColorView.setBackgroundColor( Color.parseColor(Items.get( position )) );
            holder.itemLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback is invoked without a null check, so the picker needs a
                        // non-null callback.
                        callback.onColorClicked( Items.get(position) );
                        dialog.dismiss();
                    }
                });

        }

        @Override
        public int getItemCount() {
            return Items.size();
        }

        /**
         * Each position reports its own view type, so the RecyclerView puts each recycled holder
         * back only into the same position.
         */
        @Override
        public int getItemViewType( int position ) {
            return position;
        }

        /**
         * Caches the swatch view and the clickable row found once per inflated cell.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout itemLayout;
            private TextView ColorView;

            public ViewHolder(View itemView) {
                super(itemView);
                ColorView = (TextView)itemView.findViewById(R.id.ColorView);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemLayout);
            }
        }
    }

}
