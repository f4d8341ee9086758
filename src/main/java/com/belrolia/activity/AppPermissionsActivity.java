/*
 * Lists the app's runtime and special permissions with their granted state and drives the user
 * through granting them. loadPermissions asks AppPermissionsUtil for both lists, turns recognised
 * entries into PermissionItem rows and binds them through PermissionAdapter; it runs in onCreate
 * and again on every onResume so the list reflects changes made in system settings. The accept
 * button and onResume cooperate through permissionRequested to ask for missing permissions, and
 * once CheckAllPermission passes the activity reports RESULT_OK and finishes. Back must be pressed
 * twice within two seconds to send the task to the background.
 */
package com.belrolia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolia.data.Servers;
import com.belrolia.uca.R;
import com.belrolia.util.AppPermissionsUtil;
import com.belrolia.util.Config;
import com.belrolia.vguard.VGuardManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AppPermissionsActivity extends androidx.appcompat.app.AppCompatActivity {
    PermissionAdapter permissionAdapter;
    RecyclerView permissionListView;
    private TextView titleView, subTitleView;
    private Button acceptButton;
    private String[] permissions;
    private ArrayList<String> specialPermissions;
    /**
     * Owned by the activity and handed to each new PermissionAdapter as the same list instance;
     * loadPermissions clears and refills it, so rows never accumulate across resumes.
     */
    private ArrayList<PermissionItem> permissionItems = new ArrayList<>();
    private long lastBackPressTime;
    /**
     * Starts TRUE; the accept button sets it FALSE after requesting, which lets the next onResume
     * issue one more request and set it back to TRUE, so each accept press causes at most one
     * follow-up request.
     */
    Boolean permissionRequested = Boolean.TRUE;


    public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder> {
        private ArrayList<PermissionItem> items;
        private Context context;

        public PermissionAdapter(Context context, ArrayList<PermissionItem> items) {
            this.context = context;
            this.items = items;
        }

        public class PermissionViewHolder extends RecyclerView.ViewHolder {
            private TextView nameView;
            private TextView contentView;
            private TextView allowedView;

            public PermissionViewHolder(View itemView) {
                super(itemView);
                this.nameView = (TextView) itemView.findViewById(R.id.PermissionName);
                this.contentView = (TextView) itemView.findViewById(R.id.PermissionContent);
                this.allowedView = (TextView) itemView.findViewById(R.id.AllowedText);
            }
        }

        @Override
        public void onBindViewHolder(PermissionViewHolder holder, final int position) {
            holder.nameView.setText(items.get(position).getName());
            holder.contentView.setText(items.get(position).getContent());
            if (items.get(position).getAllowed()) {
                holder.allowedView.setText(getString(R.string.allowed));
                holder.allowedView.setTextColor(Color.parseColor("#388E3C"));
            } else {
                holder.allowedView.setText(getString(R.string.notAllowed));
                holder.allowedView.setTextColor(Color.parseColor("#D32F2F"));
            }
        }

        @Override
        public PermissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.permission_list_item, parent, false);
            return new PermissionViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    /**
     * Rebuilds the rows from scratch and installs a fresh adapter and vertical LinearLayoutManager
     * on each call, replacing whatever was bound before.
     */
    private void loadPermissions() {
        PermissionItem permissionItem;
        permissionItems.clear();
        this.permissions = AppPermissionsUtil.getPermissions();
        this.specialPermissions = AppPermissionsUtil.getSpecialPermissions();

        // Permissions not matched by a case produce no row. READ_PHONE_NUMBERS and
        // READ_PHONE_STATE share one label, so if both are returned they appear as two
        // identical-looking rows, possibly with different granted states.
        for (String permission : this.permissions) {
            Boolean allowed = AppPermissionsUtil.CheckPermission(this, permission);
            permissionItem = new PermissionItem();
            switch (permission) {
                case "android.permission.RECORD_AUDIO":
                    permissionItem.setName(getString(R.string.audio));
                    permissionItem.setContent(getString(R.string.requireAudio));
                    permissionItem.setAllowed(allowed);
                    permissionItems.add(permissionItem);
                    break;
                case "android.permission.CAMERA":
                    permissionItem.setName(getString(R.string.camera));
                    permissionItem.setContent(getString(R.string.requireCamera));
                    permissionItem.setAllowed(allowed);
                    permissionItems.add(permissionItem);
                    break;
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                    permissionItem.setName(getString(R.string.storage));
                    permissionItem.setContent(getString(R.string.requireReadStorage));
                    permissionItem.setAllowed(allowed);
                    permissionItems.add(permissionItem);
                    break;
                case "android.permission.READ_PHONE_NUMBERS":
                case "android.permission.READ_PHONE_STATE":
                    permissionItem.setName(getString(R.string.phone));
                    permissionItem.setContent(getString(R.string.requireReadPhone));
                    permissionItem.setAllowed(allowed);
                    permissionItems.add(permissionItem);
                    break;
            }
        }

        // Special permissions are checked with CheckSpecialPermission rather than CheckPermission;
        // again only the two recognised names get rows.
        if(specialPermissions.size() != 0) {
            for (String specialPermission : specialPermissions) {
                permissionItem = new PermissionItem();
                switch (specialPermission) {
                    case "android.permission.MANAGE_EXTERNAL_STORAGE":
                        permissionItem.setName(getString(R.string.allStorage));
                        permissionItem.setContent(getString(R.string.requireAllStorage));
                        permissionItem.setAllowed(AppPermissionsUtil.CheckSpecialPermission(this, specialPermission));
                        permissionItems.add(permissionItem);
                        break;
                    case "CAN_DRAW_OVERLAY":
                        permissionItem.setName(getString(R.string.windowOverlay));
                        permissionItem.setContent(getString(R.string.requireWindowOverlay));
                        permissionItem.setAllowed(AppPermissionsUtil.CheckSpecialPermission(this, specialPermission));
                        permissionItems.add(permissionItem);
                        break;
                }
            }
        }

        permissionAdapter = new PermissionAdapter(getApplicationContext(), permissionItems);
        permissionListView.setAdapter(permissionAdapter);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        permissionListView.setLayoutManager(horizontalLayoutManager);
    }

    private void initViews() {
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        LinearLayout innerLayout = (LinearLayout) findViewById(R.id.InnerLayout);
        ConstraintLayout titleLayout = (ConstraintLayout) findViewById(R.id.TitleLayout);
        this.titleView = (TextView) findViewById(R.id.Title);
        this.subTitleView = (TextView) findViewById(R.id.subTitle);
        this.permissionListView = (RecyclerView) findViewById(R.id.PermissionListView);
        acceptButton = (Button) findViewById(R.id.btnAccept);
        titleView.setText(getString(R.string.ucapp_name)+"\n"+getString(R.string.permissionGuideTitle));
        subTitleView.setText(getString(R.string.ucapp_name)+getString(R.string.permissionGuideSubTitle));

        loadPermissions();

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If everything is already granted the screen just closes; otherwise the system
                // request is issued and permissionRequested is cleared so onResume can retry once.
                if(AppPermissionsUtil.CheckAllPermission(AppPermissionsActivity.this)) {
                    finish();
                }else{
                    AppPermissionsUtil.requestPermission(AppPermissionsActivity.this);
                    permissionRequested = Boolean.FALSE;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        long gapTime = currentTime - this.lastBackPressTime;
        if (gapTime < 2000) {
            this.moveTaskToBack(true);
        }
        this.lastBackPressTime = currentTime;
        Toast.makeText(this, getString(R.string.sen025), Toast.LENGTH_SHORT ).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The requested orientation is picked from the stored rotation setting before the layout
        // is inflated; values other than 1 and 2 fall through to the last branch.
        int screenRotation = Config.sharedInstance().getCurrentScreenRotation(this);
        if (screenRotation == 2) {
            setRequestedOrientation(0);
        } else if (screenRotation == 1) {
            setRequestedOrientation(1);
        } else {
            setRequestedOrientation(-1);
        }
        setContentView(R.layout.activity_app_permissions);

        // initViews loads the list once here, and onResume loads it again right after, so the
        // first display builds the rows twice.
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1001 is handled. When some permission is still missing, the deny count
        // grows by one per result even if several entries were denied, because the loop breaks at
        // the first denial; when all are granted the screen finishes.
        switch (requestCode) {
            case 1001:
                if (!AppPermissionsUtil.CheckAllPermission(this)) {
                    for(int i : grantResults) {
                        if( i == PackageManager.PERMISSION_DENIED ) {
                            AppPermissionsUtil.addDenyCount(this);
                            break;
                        }
                    }
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // Reloading here picks up grants made outside the app. When all are granted and both
        // Servers.isHMC and enableSecuritySolution are set, an event is posted only if the VGuard
        // SDK is not ready, then RESULT_OK is returned with an empty intent.
        super.onResume();
        loadPermissions();
        if(AppPermissionsUtil.CheckAllPermission(this)) {
            if(Servers.sharedInstance().isHMC && Config.sharedInstance().enableSecuritySolution) {
                if (!VGuardManager.getInstance().isSdkReady()) {
                    EventBus.getDefault().post(new MainActivity.MessageEvent(66));
                }
            }
            setResult(RESULT_OK, new Intent());
            this.finish();
        }else{
            // Reached after the accept button's request returns; the flag is set back first so
            // this follow-up request is made only once per accept press.
            if(!permissionRequested){
                permissionRequested = Boolean.TRUE;
                AppPermissionsUtil.requestPermission(this);
            }
        }
    }

    /**
     * Plain row model filled by loadPermissions and read by PermissionAdapter; allowed is a boxed
     * Boolean.
     */
    public class PermissionItem {
        String name;
        String content;
        Boolean allowed;

        public Boolean getAllowed() {
            return allowed;
        }

        public String getContent() {
            return content;
        }

        public String getName() {
            return name;
        }

        public void setAllowed(Boolean allowed) {
            this.allowed = allowed;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
