/*
 * Shows a grid of preset chat-room background colors from a string array resource and returns the
 * one the user taps. initViews reads Config's current background, passes it to ColorAdapter so the
 * matching swatch is marked, and sizes the grid via configureGridLayout, which also runs again on
 * configuration changes. A tap posts a BackgroundSettingFragment.BackgroundEvent of type 1
 * carrying the lowercased color string and closes the screen; the close icon finishes without
 * posting.
 */
package com.belrolia.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolia.uca.R;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;

public class ColorPickerActivity extends AppCompatActivity {
    RecyclerView colorListView;
    ColorAdapter colorAdapter;

    private void initViews(){
        colorListView = (RecyclerView) findViewById(R.id.colorListView);

        configureGridLayout();

        String selectedColor = "";

        String bgColor =  Config.sharedInstance().background;
        // Only a non-empty background beginning with '#' counts as a preselected color; any other
        // value leaves selectedColor empty so no check mark is drawn.
        if(!"".equals(CmmStringUtil.nullCheck(bgColor, "")) && Config.sharedInstance().background.startsWith("#")){
            selectedColor = bgColor;
        }

        String[] colorArray = getResources().getStringArray(R.array.chat_room_colors);
        colorAdapter = new ColorAdapter(getApplicationContext(), colorArray, selectedColor);
        colorListView.setAdapter(colorAdapter);

        MaterialIconView closeIcon = (MaterialIconView) findViewById(R.id.btnClose);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickBack(view);
            }
        });
    }

    private void configureGridLayout(){
        // Column count is the display's real width in pixels divided by 310, floored at 3: a
        // 1080-pixel width gives 3 (1080/310 = 3), a 1440-pixel width gives 4.
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(point);
        int screenWidth = point.x / 310;
        if(screenWidth < 3){
            screenWidth = 3;
        }
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, screenWidth);
        colorListView.setLayoutManager(mGridLayoutManager);
    }

    public void onClickBack(View view){
        this.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configureGridLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_picker);
        initViews();
    }

    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
        private String[] colors;
        private Context context;
        /**
         * 99 marks no selection; onBindViewHolder checks for it before comparing with the
         * position.
         */
        private int selectedIndex = 99;

        public ColorAdapter(Context context, String[] colors, String selectedColor) {
            this.context = context;
            this.colors = colors;
            // Matching ignores case, so '#FFAA00' selects an entry '#ffaa00'; the loop does not
            // stop at a match, so with duplicate entries the last one is marked.
            if(!"".equals(CmmStringUtil.nullCheck(selectedColor, ""))){
                for(int i = 0; i < colors.length; i++){
                    if(colors[i].toLowerCase().equals(selectedColor.toLowerCase())){
                        this.selectedIndex = i;
                    }
                }
            }
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder {
            private ImageView colorView;
            private ImageView checkIconView;

            public ColorViewHolder(View itemView) {
                super(itemView);
                this.colorView = (ImageView) itemView.findViewById(R.id.colorItem);
                this.checkIconView = (ImageView) itemView.findViewById(R.id.checkIcon);
            }
        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, final int position) {
            // Color.parseColor throws IllegalArgumentException for an unparseable string, so every
            // array entry must be a valid color such as '#RRGGBB'.
            holder.colorView.setBackgroundColor(Color.parseColor(colors[position]));
            if(selectedIndex != 99 && selectedIndex == position){
                holder.checkIconView.setVisibility(View.VISIBLE);
            }else{
                holder.checkIconView.setVisibility(View.GONE);
            }

            holder.colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is posted before finish(), and both sit inside the try, so if
                    // posting throws, the exception is only printed and the picker stays open.
                    try{
                        BackgroundSettingFragment.BackgroundEvent event = new BackgroundSettingFragment.BackgroundEvent(1);
                        event.path = colors[position].toLowerCase();
                        EventBus.getDefault().post(event);
                        finish();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.color_gridview_item, parent, false);
            return new ColorViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }
}
