/*
 * Static helpers that build and show MaterialDialog popups with the app name or a caller title,
 * plus a white-text snackbar, call-screen launches through ActivityStack, and a PushDialogActivity
 * launch through a PendingIntent. Most overloads turn a string resource into text and pass it to a
 * few central builders, where dialogType decides between an OK-only dialog and an OK/Cancel
 * dialog. Every dialog method calls show() itself, and the ones that return a MaterialDialog hand
 * back that already-visible dialog so callers can update or dismiss it. Button presses, list picks
 * and typed input go back to the caller through MaterialDialogs callbacks.
 */
package com.belrolia.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.belrolia.activity.PushDialogActivity;
import com.belrolia.activity.VoiceCallActivity;
import com.belrolia.activity.ActivityStack;
import com.belrolia.uca.R;

import app.filetransfer.PresentationTask;

import java.util.ArrayList;

public class CmmDialog {

    private static final String TAG = "CmmDialog";

    public static final int DIALOG_POSITIVE = 0;
    public static final int DIALOG_NEGATIVE = 1;

    public static Boolean shouldClickOkayButton = true;

    /**
     * 기본적으로 사용하는 다이얼로그
     */
    public static MaterialDialog showDialog(Context context, int message)
    {
        // Resolves the message resource to text and passes it to the central builder with no
        // callbacks and DIALOG_POSITIVE, so the result is a single OK button with no app handler.
        return CmmDialog.showDialog(context, context.getResources().getString(message), null, null, DIALOG_POSITIVE);
    }

    public static MaterialDialog showDialog(Context context, int message, MaterialDialog.SingleButtonCallback onPositive)
    {
        return CmmDialog.showDialog(context, context.getResources().getString(message), onPositive, null, DIALOG_POSITIVE);
    }

    /**
     * Goes through the six-argument variant so that the cancelable flag is used. With
     * DIALOG_POSITIVE, that variant applies cancelable(false) when the flag is false.
     */
    public static MaterialDialog showDialog(Context context, int message, Boolean cancelable, MaterialDialog.SingleButtonCallback onPositive)
    {
        return CmmDialog.showDialog(context, context.getResources().getString(message), onPositive, null, DIALOG_POSITIVE, cancelable);
    }

    public static MaterialDialog showDialog(Context context, String message)
    {
        context.getResources();
        return CmmDialog.showDialog(context, message, null, null, DIALOG_POSITIVE);
    }

    public static MaterialDialog showDialog(Context context, String message, MaterialDialog.SingleButtonCallback onPositive)
    {
        return CmmDialog.showDialog(context, message, onPositive, null, DIALOG_POSITIVE);
    }

    /**
     * Central builder for dialogs titled with the app name. Only DIALOG_NEGATIVE is tested: a
     * value of 1 adds a Cancel button wired to onNegative, while 0 or any other value, such as 2,
     * gives an OK-only dialog and ignores onNegative. When a callback is null, pressing its button
     * runs no app code.
     */
    public static MaterialDialog showDialog(Context context, String message, MaterialDialog.SingleButtonCallback onPositive, MaterialDialog.SingleButtonCallback onNegative, int dialogType)
    {
        MaterialDialog dialog = null;

        if(dialogType == DIALOG_NEGATIVE)
        {
            dialog = new MaterialDialog.Builder(context)
                    .title(R.string.ucapp_name)
                    .content(message)
                    .positiveText(android.R.string.ok)
                    .onPositive(onPositive)
                    .negativeText(android.R.string.cancel)
                    .onNegative(onNegative)
                    .show();

        } else {
            dialog = new MaterialDialog.Builder(context)
                    .title(R.string.ucapp_name)
                    .content(message)
                    .positiveText(android.R.string.ok)
                    .onPositive(onPositive)
                    .show();
        }

        return dialog;
    }

    /**
     * Same layout as the five-argument builder, plus a cancel flag. The flag is read only on the
     * single-button path. A DIALOG_NEGATIVE dialog keeps the builder's default cancel behavior
     * whatever value is passed.
     */
    public static MaterialDialog showDialog(Context context, String message, MaterialDialog.SingleButtonCallback onPositive, MaterialDialog.SingleButtonCallback onNegative, int dialogType, boolean cancelable)
    {
        MaterialDialog dialog = null;

        if(dialogType == DIALOG_NEGATIVE)
        {
            dialog = new MaterialDialog.Builder(context)
                    .title(R.string.ucapp_name)
                    .content(message)
                    .positiveText(android.R.string.ok)
                    .onPositive(onPositive)
                    .negativeText(android.R.string.cancel)
                    .onNegative(onNegative)
                    .show();

        } else {
            // When cancelable is false the builder is given cancelable(false), so a false argument
            // yields a dialog that back press and outside taps cannot close; true leaves the
            // builder default.
            if (!cancelable)
                dialog = new MaterialDialog.Builder(context)
                        .title(R.string.ucapp_name)
                        .content(message)
                        .positiveText(android.R.string.ok)
                        .onPositive(onPositive)
                        .cancelable(false)
                        .show();
            else
                dialog = new MaterialDialog.Builder(context)
                        .title(R.string.ucapp_name)
                        .content(message)
                        .positiveText(android.R.string.ok)
                        .onPositive(onPositive)
                        .show();
        }

        return dialog;
    }

    /**
     * 다이얼로그의 타이틀 변경
     */
    public static MaterialDialog showDialog(Context context, String title, String message, MaterialDialog.SingleButtonCallback onPositive, MaterialDialog.SingleButtonCallback onNegative, int dialogType)
    {
        // Chooses buttons the same way as the app-titled builder, but the caller's title replaces
        // the app name. showSipDialog uses this form.
        MaterialDialog dialog = null;

        if(dialogType == DIALOG_NEGATIVE)
        {
            dialog = new MaterialDialog.Builder(context)
                    .title(title)
                    .content(message)
                    .positiveText(android.R.string.ok)
                    .onPositive(onPositive)
                    .negativeText(android.R.string.cancel)
                    .onNegative(onNegative)
                    .show();

        } else {
            dialog = new MaterialDialog.Builder(context)
                    .title(title)
                    .content(message)
                    .positiveText(android.R.string.ok)
                    .onPositive(onPositive)
                    .show();
        }

        return dialog;
    }

    /**
     * 다이얼로그에 리스트 추가
     * @param context
     * @param message 메세지
     * @param listItem 리스트
     * @param onPositive 양수버튼 클릭
     * @return
     */
    public static MaterialDialog showDialogWithArray(Context context, int message, String[] listItem, MaterialDialog.SingleButtonCallback onPositive)
    {
        // Resolves the message resource and shows the list dialog with only an OK button.
        return CmmDialog.showDialogWithArray(context, context.getResources().getString(message), listItem, onPositive, null, DIALOG_POSITIVE);
    }

    /**
     * 다이얼로그에 리스트 추가
     * @param context
     * @param message 메세지
     * @param listItem 리스트
     * @param onPositive 양수버튼 클릭
     * @param onNegative 음수버튼 클릭
     * @param dialogType 다이얼로그 타입
     * @return dialog
     */
    public static MaterialDialog showDialogWithArray(Context context, String message, String[] listItem, MaterialDialog.SingleButtonCallback onPositive, MaterialDialog.SingleButtonCallback onNegative, int dialogType)
    {
        // Shows listItem below the message. No item-selection callback is registered here, so the
        // OK and Cancel handlers are the only responses reported back.
        MaterialDialog dialog = null;

        if(dialogType == DIALOG_NEGATIVE)
        {
            dialog = new MaterialDialog.Builder(context)
                    .title(R.string.ucapp_name)
                    .items(listItem)
                    .content(message)
                    .positiveText(android.R.string.ok)
                    .onPositive(onPositive)
                    .negativeText(android.R.string.cancel)
                    .onNegative(onNegative)
                    .show();

        } else {
            dialog = new MaterialDialog.Builder(context)
                    .title(R.string.ucapp_name)
                    .items(listItem)
                    .content(message)
                    .positiveText(android.R.string.ok)
                    .onPositive(onPositive)
                    .show();
        }

        return dialog;
    }

    /**
     * Same button choice as the central builder, but the title is a string resource chosen by the
     * caller instead of the app name.
     */
    public static MaterialDialog showDownloadDialog(Context context, int titleStringResource, String message, MaterialDialog.SingleButtonCallback onPositive, MaterialDialog.SingleButtonCallback onNegative, int dialogType)
    {
        MaterialDialog dialog = null;

        if(dialogType == DIALOG_NEGATIVE)
        {
            dialog = new MaterialDialog.Builder(context)
                    .title(titleStringResource)
                    .content(message)
                    .positiveText(android.R.string.ok)
                    .onPositive(onPositive)
                    .negativeText(android.R.string.cancel)
                    .onNegative(onNegative)
                    .show();

        } else {
            dialog = new MaterialDialog.Builder(context)
                    .title(titleStringResource)
                    .content(message)
                    .positiveText(android.R.string.ok)
                    .onPositive(onPositive)
                    .show();
        }

        return dialog;
    }

    /**
     * Face 채팅 Activity
     * @param context
     * @param from_usernum
     * @param from_nick
     * @param room_num
     * @param room_name
     * @param to_usernum
     * @param to_nick
     */
    public static void showFaceCallActivity(final Context context, String from_usernum, String from_nick, String room_num, String room_name, String to_usernum, String to_nick) {
        // Starts the call through ActivityStack.startVideoChat. The target class is
        // VoiceCallActivity, the same one showVoiceCallActivity passes, so the two helpers differ
        // only in which ActivityStack method they call.
        ActivityStack.getInstance().startVideoChat(context, VoiceCallActivity.class, from_usernum, from_nick, room_num, room_name, to_usernum, to_nick);
    }

    /**
     * 사용자 입력 받는 다이얼로그
     * @param context
     * @param title 제목
     * @param hint 내용
     */
    public static void showInputDialog(Context context, int title, int hint, MaterialDialog.InputCallback inputResult) {
        // Plain-text input (TYPE_CLASS_TEXT) whose hint is a string resource. inputResult receives
        // the dialog and the entered text.
        new MaterialDialog.Builder(context)
                .title(title)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(hint, 0, inputResult)
                .show();
    }

    /**
     * Same input dialog, but with a literal hint string and prefill text placed in the field.
     */
    public static void showInputDialog(Context context, int title, String hint, String prefill, MaterialDialog.InputCallback inputResult) {
        new MaterialDialog.Builder(context)
                .title(title)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(hint, prefill, inputResult)
                .show();
    }

    /**
     * 사용자 입력 받는 다이얼로그
     * @param context
     * @param title 제목
     * @param hint 내용
     */
    public static void showInputDialogWithEmoticon(Context context, int title, String hint, String prefill, MaterialDialog.InputCallback inputResult) {
        // The prefill is parsed as HTML, and each img tag is resolved through CmmImageGetter to an
        // asset drawable 55 wide by 53 high, so emoticon images appear inside the editable text.
        // CmmImageGetter.setContent must run before this, because the getter reads its static
        // context.
        new MaterialDialog.Builder(context)
                .title(title)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(hint, Html.fromHtml(prefill, CmmImageGetter.getInstanace(55,53), null), inputResult)
                .show();
    }

    /**
     * 라디오리스트
     * @param context
     * @param title 제목
     * @param listItems 라디오 리스트
     * @param onSelection 라디오 클릭 시
     */
    public static void showListDialog(Context context, int title, ArrayList<String> listItems, MaterialDialog.ListCallbackSingleChoice onSelection) {
        // Radio list of the given strings with the first row preselected. onSelection gets the
        // chosen index and text.
        new MaterialDialog.Builder(context)
                .title(title)
                .items(listItems)
                .itemsCallbackSingleChoice(0, onSelection) // 0번 기본 선택
                .positiveText(android.R.string.ok)
                .show();
    }

    /**
     * Indeterminate spinner with content text and no buttons. The caller keeps the returned dialog
     * and has to dismiss it when the work is done.
     */
    public static MaterialDialog showLoadingDialog(Context context, int makeContent) {
        return new MaterialDialog.Builder(context)
                .content(makeContent)
                .progress(true, 0)
                .show();
    }

    /**
     * 정말 로그아웃 하시겠습니까?
     * @param context 로그아웃 여부 체크
     */
    public static void showLogoutDialog(Context context) {
        // Asks for logout confirmation with OK and Cancel. OK posts a PresentationTask event with
        // code 104. The Cancel handler is empty, so Cancel only closes the dialog.
        CmmDialog.showDialog(context, context.getResources().getString(R.string.sen126), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                PresentationTask.getInstance().postEvent(new PresentationTask.Event(104));
            }
        }, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            }
        }, DIALOG_NEGATIVE);
    }

    /**
     * Checkbox list from an array resource. The indices in selectedIndices start checked, and
     * onSelection receives the chosen set.
     */
    public static void showMultiChoiceDialog(Context context, int title, int listResource, Integer[] selectedIndices, MaterialDialog.ListCallbackMultiChoice onSelection) {
        new MaterialDialog.Builder(context)
                .title(title)
                .items(listResource)
                .itemsCallbackMultiChoice(selectedIndices, onSelection)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .show();
    }

    /**
     * 다이얼로그 진행 바 추가
     * @param context
     * @param content 다운로드 진행 중인 파일 제목
     * @param dismissListener 취소 버튼 클릭 시 이벤트
     * @return
     */
    public static MaterialDialog showProgressDialog(Context context, String content, DialogInterface.OnDismissListener dismissListener) {
        // Determinate bar with a maximum of 100, so callers should report progress as a value from
        // 0 to 100; for example, 42 of 84 MB is 50. dismissListener runs on any dismissal,
        // including a dismiss() call from code, not only when the user backs out.
        return new MaterialDialog.Builder(context)
                .content(content)
                .progress(false, 100)
                .dismissListener(dismissListener)
                .show();
    }

    //PushDialogActivity 팝업창 보이기
    public static void showPushDialog(Context context, String sendUserName,  String sendMsg, String push_kind, String push_key, int my_cid){
        // PendingIntent 생성
        Intent intent = new Intent(context, PushDialogActivity.class);
        // PushDialogActivity reads these extras by key; my_cid is carried under the key count.
        intent.putExtra("action","fcm");
        intent.putExtra("sendName", sendUserName);
        intent.putExtra("message", sendMsg);
        intent.putExtra("kind", push_kind);
        intent.putExtra("key", push_key);
        intent.putExtra("count", my_cid);
        // NEW_TASK is needed because the context may be an application or service context rather
        // than an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ONE_SHOT 한번만 사용할거야!
        PendingIntent sender = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        // The one-shot PendingIntent is sent at once. If sending throws, for example because the
        // intent was canceled, the stack trace is printed and no popup appears.
        try {
            sender.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The positive label comes from okaybuttonResource and triggers okayAction. Cancel has no
     * handler and only closes the dialog.
     */
    public static MaterialDialog showRetryDialog(Context context, int contentResource, int okaybuttonResource, MaterialDialog.SingleButtonCallback okayAction) {
        Resources resources = context.getResources();
        return new MaterialDialog.Builder(context)
                .title(R.string.ucapp_name)
                .content(contentResource)
                .positiveText(resources.getString(okaybuttonResource))
                .onPositive(okayAction)
                .negativeText(android.R.string.cancel)
                .onNegative(null)
                .show();
    }

    /**
     * Like showListDialog, but the items come from an array resource, the first row is
     * preselected, and a Cancel button is added.
     */
    public static void showSingleChoiceDialog(Context context, int title, int listResource, MaterialDialog.ListCallbackSingleChoice onSelection) {
        new MaterialDialog.Builder(context)
                .title(title)
                .items(listResource)
                .itemsCallbackSingleChoice(0, onSelection) // 0번 기본 선택
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .show();
    }

    public static MaterialDialog showSipDialog(Context context, String title, String message) {
        MaterialDialog dialog = null;

        // Uses the caller's title with an OK-only dialog and no callbacks.
        dialog = showDialog(context, title, message, null, null, DIALOG_POSITIVE);

        return dialog;
    }

    public static void showSnackBar(LinearLayout view, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        // Looks up the snackbar's text view by the Material snackbar_text id so its text can be
        // made white before the snackbar is shown.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    public static void showVoiceCallActivity(final Context context, String from_usernum, String from_nick, String room_num, String room_name, String to_usernum, String to_nick) {
        // Same arguments as the video path, but routed to ActivityStack.startVoiceChat.
        ActivityStack.getInstance().startVoiceChat(context, VoiceCallActivity.class, from_usernum, from_nick, room_num, room_name, to_usernum, to_nick);
    }
}
