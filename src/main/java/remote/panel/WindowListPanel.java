/*
 * Shows the viewer's window list as a horizontal strip of rows, each with an image, an icon and a
 * kill button. The adapter is built over the same list object the viewer holds in winImages. So
 * removing an entry with its kill button also removes it from the viewer's list. The panel starts
 * hidden, and hide() returns it to that state.
 */
package remote.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.brariro.hiremoteplugin.Activity_Remote;
import com.brariro.hiremoteplugin.Layout;
import com.brariro.hiremoteplugin.ViewIds;
import com.brariro.horizontallistview.HorizontalListView;
import com.brariro.lib.ZOOKViewer;

import java.util.ArrayList;

/*
    Window list panel view controller
*/
public class WindowListPanel
{
    public Activity_Remote activity;
    public View rootView;
    public ZOOKViewer viewer;
    public ArrayList<ZOOKViewer.WinImageData> windows;
    public WindowAdapter windowAdapter;

    public WindowListPanel(Activity_Remote activity, View rootView)
    {
        this.activity = activity;
        viewer = this.activity.zookLib.viewer;
        this.rootView = rootView;
        this.rootView.setVisibility(View.GONE);

        // No copy is made. windows, the adapter's field and viewer.winImages all refer to one
        // list.
        windows = viewer.winImages;
        windowAdapter = new WindowAdapter(activity, windows);
        HorizontalListView lv;
        lv = (HorizontalListView) this.rootView.findViewById(ViewIds.exe_window_list);
        lv.setAdapter(windowAdapter);
    }

    public void hide()
    {
        this.rootView.setVisibility(View.GONE);
    }

    public class WindowAdapter extends ArrayAdapter<ZOOKViewer.WinImageData>
    {
        public ArrayList<ZOOKViewer.WinImageData> windows;

        public class WindowViewHolder
        {
            public ImageView imageView;
            public ImageView iconView;
            public Button killButton;
        }

        public WindowAdapter(Context context, ArrayList<ZOOKViewer.WinImageData> windows) {
            super(context, Layout.winlist_itemview, windows);
            this.windows = windows;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row reports itself as disabled, so rows can't be selected or clicked. Only the
            // kill button inside a row acts.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Check if an existing view is being reused, otherwise inflate the view
            View cv = convertView;
            // With an empty list, the recycled view is returned unchanged.
            if (windows.size() <= 0) return cv;

            WindowViewHolder viewHolder;
            if (cv == null) {
                viewHolder = new WindowViewHolder();
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                cv = inflater.inflate(Layout.winlist_itemview, parent, false);
                viewHolder.killButton = (Button) cv.findViewById(ViewIds.win_kill_btn);
                viewHolder.imageView = (ImageView) cv.findViewById(ViewIds.win_img);
                viewHolder.iconView = (ImageView) cv.findViewById(ViewIds.win_icon);
                cv.setTag(viewHolder);
            } else {
                // A recycled row was tagged with its holder when first inflated, so the child
                // lookups run once per row view.
                viewHolder = (WindowViewHolder) convertView.getTag();
            }

            ZOOKViewer.WinImageData winImg = windows.get(position);
            // The tag holds the row's position at bind time. After a removal, notifyDataSetChanged
            // rebinds the rows and refreshes these tags. Each bind also replaces the earlier click
            // listener.
            viewHolder.killButton.setTag(position);
            viewHolder.killButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    // The kill command uses the entry's own index field, not its list position,
                    // and reads it before the entry is removed. For example, killing position 2
                    // sends windows.get(2).index, and the entry that was at position 3 then moves
                    // to position 2.
                    viewer.SendProcessKillCmdById(windows.get(index).index);
                    windows.remove(index);
                    windowAdapter.notifyDataSetChanged();
                    // Sends message 1330 to the activity's handler only after the list and adapter
                    // have been updated.
                    activity.handler.sendEmptyMessage(1330);
                }
            });
            viewHolder.imageView.setImageBitmap(winImg.image);
            viewHolder.iconView.setImageBitmap(winImg.argbImage);

            return cv;
        }
    }

}
