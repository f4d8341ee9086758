// Stand-in for MaterialDialog of material-dialogs (com.afollestad.material-dialogs:core 0.9.x): the served
// 0.9.6.0 links against the old android.support RecyclerView, which can't load here, and no served version
// of this API uses androidx. The platform AlertDialog does the work: title, content, OK/Cancel buttons,
// a plain, single-choice or multi-choice list, a text input and a progress bar. The choice and input
// callbacks are told on OK, before onPositive; every button closes the dialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MaterialDialog extends AlertDialog {
    private ListView listView;
    private EditText inputView;
    private ProgressBar progressBar;

    protected MaterialDialog(final Builder b) {
        super(b.context);
        if (b.title != null) {
            setTitle(b.title);
        }
        if (b.content != null) {
            setMessage(b.content);
        }
        LinearLayout body = new LinearLayout(b.context);
        body.setOrientation(LinearLayout.VERTICAL);
        if (b.items != null) {
            listView = new ListView(b.context);
            int row = android.R.layout.simple_list_item_1;
            if (b.singleChoiceCallback != null) {
                row = android.R.layout.simple_list_item_single_choice;
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            } else if (b.multiChoiceCallback != null) {
                row = android.R.layout.simple_list_item_multiple_choice;
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            }
            listView.setAdapter(new ArrayAdapter<>(b.context, row, b.items));
            if (b.singleChoiceCallback != null && b.selectedIndex >= 0) {
                listView.setItemChecked(b.selectedIndex, true);
            }
            if (b.multiChoiceCallback != null && b.selectedIndices != null) {
                for (Integer i : b.selectedIndices) {
                    listView.setItemChecked(i, true);
                }
            }
            body.addView(listView);
        }
        if (b.inputCallback != null) {
            inputView = new EditText(b.context);
            inputView.setInputType(b.inputType);
            inputView.setHint(b.inputHint);
            if (b.inputPrefill != null) {
                inputView.setText(b.inputPrefill);
            }
            body.addView(inputView);
        }
        if (b.progress) {
            progressBar = b.indeterminate ? new ProgressBar(b.context)
                    : new ProgressBar(b.context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setIndeterminate(b.indeterminate);
            progressBar.setMax(b.progressMax);
            body.addView(progressBar);
        }
        if (body.getChildCount() > 0) {
            setView(body);
        }
        if (b.positiveText != null) {
            setButton(BUTTON_POSITIVE, b.positiveText, (dialog, which) -> onPositiveClick(b));
        }
        if (b.negativeText != null) {
            setButton(BUTTON_NEGATIVE, b.negativeText, (dialog, which) -> {
                if (b.onNegative != null) {
                    b.onNegative.onClick(this, DialogAction.NEGATIVE);
                }
            });
        }
        setCancelable(b.cancelable);
        if (b.dismissListener != null) {
            setOnDismissListener(b.dismissListener);
        }
    }

    private void onPositiveClick(Builder b) {
        if (b.singleChoiceCallback != null) {
            int index = listView.getCheckedItemPosition();
            b.singleChoiceCallback.onSelection(this, listView.getChildAt(index - listView.getFirstVisiblePosition()),
                    index, index >= 0 ? b.items[index] : null);
        } else if (b.multiChoiceCallback != null) {
            List<Integer> indices = new ArrayList<>();
            List<CharSequence> texts = new ArrayList<>();
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < b.items.length; i++) {
                if (checked.get(i)) {
                    indices.add(i);
                    texts.add(b.items[i]);
                }
            }
            b.multiChoiceCallback.onSelection(this, indices.toArray(new Integer[0]), texts.toArray(new CharSequence[0]));
        }
        if (b.inputCallback != null) {
            b.inputCallback.onInput(this, inputView.getText());
        }
        if (b.onPositive != null) {
            b.onPositive.onClick(this, DialogAction.POSITIVE);
        }
    }

    public final void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, android.view.View itemView, int which, CharSequence text);
    }

    public interface ListCallbackMultiChoice {
        boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }

    public static class Builder {
        final Context context;
        CharSequence title;
        CharSequence content;
        CharSequence positiveText;
        CharSequence negativeText;
        SingleButtonCallback onPositive;
        SingleButtonCallback onNegative;
        boolean cancelable = true;
        DialogInterface.OnDismissListener dismissListener;
        CharSequence[] items;
        int selectedIndex = -1;
        Integer[] selectedIndices;
        ListCallbackSingleChoice singleChoiceCallback;
        ListCallbackMultiChoice multiChoiceCallback;
        int inputType = android.text.InputType.TYPE_CLASS_TEXT;
        CharSequence inputHint;
        CharSequence inputPrefill;
        InputCallback inputCallback;
        boolean progress;
        boolean indeterminate;
        int progressMax;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder items(int itemsRes) {
            return items(context.getResources().getTextArray(itemsRes));
        }

        public Builder items(Collection collection) {
            List<CharSequence> list = new ArrayList<>();
            for (Object o : collection) {
                list.add(String.valueOf(o));
            }
            return items(list.toArray(new CharSequence[0]));
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.singleChoiceCallback = callback;
            return this;
        }

        public Builder itemsCallbackMultiChoice(Integer[] selectedIndices, ListCallbackMultiChoice callback) {
            this.selectedIndices = selectedIndices;
            this.multiChoiceCallback = callback;
            return this;
        }

        public Builder inputType(int type) {
            this.inputType = type;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.inputCallback = callback;
            return this;
        }

        public Builder input(int hintRes, int prefillRes, InputCallback callback) {
            return input(hintRes == 0 ? null : context.getText(hintRes), prefillRes == 0 ? null : context.getText(prefillRes), callback);
        }

        public Builder progress(boolean indeterminate, int max) {
            this.progress = true;
            this.indeterminate = indeterminate;
            this.progressMax = max;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
