package remote.panel;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brariro.hiremoteplugin.Activity_Remote;
import com.brariro.hiremoteplugin.Layout;
import com.brariro.hiremoteplugin.StringIds;
import com.brariro.hiremoteplugin.ViewIds;
import com.brariro.lib.ZOOKViewer;

import java.util.ArrayList;

/**
 * The remote PC's process list (tools menu, process row). AppController asks the viewer for the list
 * and shows this panel with a progress text; the activity's handler (1824) then fills items from
 * viewer.processNames and dismisses progressDialog. A chosen process can be ended by name, after
 * which the list is asked for again.
 */
public class ListPanel extends Dialog {
    public Activity_Remote activity;
    public Context context;
    public ZOOKViewer viewer;
    public ProgressDialog progressDialog = null;
    public ArrayList<String> items = new ArrayList<String>();
    public ArrayAdapter<String> adapter;
    public ListView listView;

    public ListPanel(Activity_Remote activity) {
        super(activity, android.R.style.Theme_Holo_Light_NoActionBar);
        this.activity = activity;
        this.context = activity.dialogContext;
        this.viewer = activity.zookLib.viewer;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Layout.remote_processinfo);

        // The adapter wraps items itself, so the handler refills that list and notifies the
        // adapter.
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, items);
        listView = (ListView) findViewById(ViewIds.processinfo_listview);
        // Single choice is what makes getCheckedItemPosition report the chosen row.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);

        findViewById(ViewIds.processinfo_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        findViewById(ViewIds.processinfo_refresh_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        findViewById(ViewIds.processinfo_kill_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is checked against items too, as the list may have been refilled
                // since the choice.
                int position = listView.getCheckedItemPosition();
                // nothing chosen: nothing to end
                if (position == ListView.INVALID_POSITION || position >= items.size())
                    return;
                viewer.SendProcessKillCmdByName(items.get(position));
                refresh();
            }
        });
    }

    /** Asks the viewer for the list again; the handler's 1824 fills it and ends the progress. */
    public void refresh() {
        // Choices are cleared so an old position cannot select a row in the new list.
        listView.clearChoices();
        viewer.SendProcessListCmd();
        showProgress("", context.getString(StringIds.dlg_progress_network));
    }

    public void showProgress(String title, String text) {
        // Any earlier progress dialog is dismissed so only one shows and its reference is not
        // lost.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog.show(context, title, text, true);
    }

    public void close() {
        // The progress dialog is closed with the panel so it does not stay over the screen; null
        // marks it gone.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        dismiss();
    }
}
