/*
 * Shows one category of emoticon images from app assets as a swipeable set of grid pages, with a
 * tab strip marking the pages. The fragment's page argument, starting at 1, picks which asset
 * folder whose name contains "tab_" is shown, and page 1 also uses a denser 24-item, 8-column
 * layout. EmoticonPagerAdapter lists the folders and their image files once, splits the chosen
 * folder's files into pages, and gives each page a GridView backed by EmoticonGridAdapter. Tapping
 * a cell sends "folder/file" to the host ChatViewActivity. The static loadEmoticon later resolves
 * such a path and shows it with Glide, preferring an animated .gif.
 */
package com.belrolia.activity;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.tabs.TabLayout;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmStringUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import lombok.NonNull;

public class EmoticonTabFragment extends Fragment {

    public ViewPager viewPager;

    TabLayout tabLayout;

    Context context;

    ChatViewActivity activity;

    private EmoticonPagerAdapter adapter;

    /**
     * Category number read from ARG_PAGE, starting at 1; a value of 1 also selects the
     * 24-per-page, 8-column layout.
     */
    private int pageIndex;

    /**
     * Pixel height of each emoticon grid, computed in onCreate and used by both the pager pages
     * and the grid cells.
     */
    int gridHeight = 0;

    public EmoticonTabFragment() {
    }

    /**
     * Decodes one asset file into a Drawable on the calling thread; it returns null when the asset
     * can't be opened or decoded, which leaves the ImageView empty.
     */
    private Drawable loadAssetDrawable(String filePath) {

        try {

            InputStream drawable = context.getAssets().open(filePath);
            return Drawable.createFromStream(drawable, null);

        } catch (Exception e) {

            e.printStackTrace();
            return null;

        }

    }

    /**
     * Shows the emoticon at filePath in target and returns the asset path actually loaded,
     * preferring a .gif with the same base name as a .png.
     */
    public static String loadEmoticon(Context mContext, ImageView target, String filePath) {

        String[] names = filePath.split("/");
        String assetPath;

        // A three-part path keeps only its first two parts, so "tab_a/smile.png/x" becomes
        // "tab_a/smile.png"; a path with any other number of parts is used as given.
        if(names.length == 3) {

            assetPath = names[0] + "/" + names[1];

        } else {

            assetPath = filePath;

        }

        try {

            String fileName = "";

            if(assetPath.endsWith(".png")) {

                // For example, "tab_a/smile.png" is tried as "tab_a/smile.gif" first.
                fileName = assetPath.replace(".png", ".gif");

            } else if(assetPath.endsWith(".gif")) {

                fileName = assetPath;

            }

            // AssetManager.open throws FileNotFoundException for a missing asset rather than
            // returning null, so this test passes whenever the .gif exists and otherwise jumps to
            // the still-image branch.
            if (mContext.getAssets().open(fileName) != null) {

                Glide.with(mContext).load(Uri.parse("file:///android_asset/" + fileName)).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(target);

            }

            filePath = fileName;

        } catch (FileNotFoundException notFound) {

            notFound.printStackTrace();

            // No animated version: show the asset as a still image
            Glide.with(mContext).load(Uri.parse("file:///android_asset/" + assetPath)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(target);

            filePath = assetPath;

        } catch (Exception e) {

            // Any other failure returns filePath as it was passed in.
            e.printStackTrace();

        }

        return filePath;

    }

    /**
     * @return A new instance of fragment EmoticonTabFragment.
     */
    public static EmoticonTabFragment newInstance(int page) {

        // The page number goes into the arguments so onCreate can read it back, including when the
        // system recreates the fragment.
        Bundle args = new Bundle();
        args.putInt("ARG_PAGE", page);

        EmoticonTabFragment fragment = new EmoticonTabFragment();
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Needs onCreateView to have run first, since tabLayout is assigned there.
     */
    public void selectFirstTab() {

        tabLayout.getTabAt(0).select();

    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        // The host must be a ChatViewActivity, because grid taps call insertEmoticon on it.
        activity = (ChatViewActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Needs the ARG_PAGE argument that newInstance sets; a fragment built without arguments
        // has none here.
        pageIndex = getArguments().getInt("ARG_PAGE");

        context = getActivity();

        // Integer division truncates before scaling: a dpToPx result of 600 gives 600 / 100 * 70 =
        // 420, while 550 gives 5 * 70 = 350.
        gridHeight = CmmAndUtil.dpToPx(200.0F, getResources()) / 100 * 70;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_emoticon_tab, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        adapter = new EmoticonPagerAdapter(context, pageIndex);
        viewPager.setAdapter(adapter);

        tabLayout = (TabLayout) view.findViewById(R.id.menuindicator);

        // setupWithViewPager creates one tab per adapter page, so these tabs index pages of the
        // single chosen category.
        tabLayout.setupWithViewPager(viewPager);
        // Assumes the adapter has at least one page.
        tabLayout.getTabAt(0).select();

        return view;

    }

    @Override
    public void onDetach() {

        super.onDetach();

        activity = null;

    }

    /**
     * Adapter
     */
    public class EmoticonGridAdapter extends BaseAdapter {

        /**
         * Receives the pager's page number; 1 sizes images for three rows, and any other value
         * sizes them for two.
         */
        int layoutMode = 0;
        ArrayList<String> items;
        Context context;
        String folder = "";

        public EmoticonGridAdapter(ArrayList<String> items, Context context, String folder, int layoutMode) {

            this.items = items;
            this.context = context;
            this.folder = folder;
            this.layoutMode = layoutMode;

        }

        @Override
        public int getCount() {

            return items.size();

        }

        @Override
        public Object getItem(int i) {

            return items.get(i);

        }

        @Override
        public long getItemId(int i) {

            return i;

        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            View item = view;

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new item view is inflated on every call; the view passed in is not reused.
            item = inflater.inflate(R.layout.emoticon_item_lmageview, viewGroup, false);

            ImageView emoticonImg = (ImageView) item.findViewById(R.id.emoticon_img);
            // Items are plain file names inside folder, so the asset path is built as
            // "folder/name".
            Drawable drawable = loadAssetDrawable(folder + "/" + items.get(i));

            emoticonImg.setImageDrawable((Drawable) drawable);
            if (layoutMode == 1) {
                // For example, gridHeight 420 gives (420 - 30) / 3 = 130 px per image here, and
                // (420 - 20) / 2 = 200 px in the two-row case.
                emoticonImg.getLayoutParams().height = (gridHeight - 30) / 3;
            } else {
                emoticonImg.getLayoutParams().height = (gridHeight - 20) / 2;
            }

            return item;

        }

    }

    /**
     * ViewPager 에 적용 될 page adapter
     */

    public class EmoticonPagerAdapter extends PagerAdapter {
        private Context context = null;
        /**
         * Number of grid pages for the chosen category; it stays 0 when no category or files are
         * found, which leaves the pager empty.
         */
        int pageCount = 0;

        HashMap<String, ArrayList<String>> itemsByCategory;
        ArrayList<String> categories;
        /**
         * Points at the same list as categoryItems; instantiateItem slices pages from it.
         */
        ArrayList<String> pageItems;
        ArrayList<String> categoryItems;

        String category = "";
        int page = 0;

        /**
         * Lists all categories and their files once, then keeps only the category at viewPageNum -
         * 1 and its page count.
         */
        public EmoticonPagerAdapter(Context context, int viewPageNum) {

            this.context = context;
            page = viewPageNum;

            categories = listCategories();

            if (categories.size() > 0) {

                // itemsByCategory -> key = category name, value = ArrayList<String> = list of file names under the
                // category folder.
                itemsByCategory = loadItemsByCategory(categories);

                if (itemsByCategory.size() > 0) {

                    // viewPageNum starts at 1, so there must be at least viewPageNum categories.
                    categoryItems = itemsByCategory.get(categories.get(viewPageNum - 1));

                    category = categories.get(viewPageNum - 1);

                    pageItems = categoryItems;

                    // The first tab shows 24 items per page, the others 12
                    int resultPageCount = 0;
                    // Page 1 shows 24 items per page (8 columns by 3 rows); the other pages show
                    // 12 (6 columns by 2 rows).
                    int divider = viewPageNum == 1 ? 24 : 12;

                    // Ceiling division: 50 files at 24 per page give 50 / 24 + 1 = 3 pages, 48
                    // files give exactly 2, and an empty list gives 0.
                    if (pageItems.size() % divider == 0) {
                        resultPageCount = categoryItems.size() / divider;
                    } else {
                        resultPageCount = categoryItems.size() / divider + 1;
                    }

                    pageCount = resultPageCount;

                }

            }

        }

        /*************************************
         *
         *    From assets, list categories.
         *
         **************************************/

        private ArrayList<String> listCategories() {

            AssetManager assetManager = context.getAssets();
            ArrayList<String> categories = new ArrayList<String>();

            try {

                // list("") enumerates the asset root; only names containing "tab_" anywhere that
                // list at least one entry are kept, in the order AssetManager returns them.
                for (String item : assetManager.list("")) {

                    if (item.contains("tab_")) {

                        if (assetManager.list(item).length > 0) {

                            categories.add(item);

                        }

                    }

                }

            } catch (IOException e) {
                // On an IOException, the categories found so far are returned.
                e.printStackTrace();
            }

            return categories;

        }

        /*************************************
         *
         *   List the image files of each category folder, one file per base name, sorted.
         *
         **************************************/

        private HashMap<String, ArrayList<String>> loadItemsByCategory(ArrayList<String> directories) {

            HashMap<String, ArrayList<String>> items = new HashMap<String, ArrayList<String>>();

            try {

                for (String dir : directories) {

                    String files[] = this.context.getAssets().list(dir);

                    if (files.length > 0) {

                        ArrayList<String> d = new ArrayList<String>();

                        for (String f : files) {

                            // Only .png, .jpeg, .bmp and .gif files count; every other file is
                            // skipped.
                            if (f.endsWith(".png")
                                    || f.endsWith(".jpeg")
                                    || f.endsWith(".bmp")
                                    || f.endsWith(".gif")) {

                                String name = f.substring(0, f.lastIndexOf("."));

                                // A base name already kept under any allowed extension is skipped,
                                // so of "smile.gif" and "smile.png" only the one listed first
                                // stays.
                                if (d.contains(name + ".png")
                                        || d.contains(name + ".jpeg")
                                        || d.contains(name + ".bmp")
                                        || d.contains(name + ".gif"))
                                    continue;

                                d.add(f);

                            }

                        }

                        // If sorting returns null or nothing, d keeps its listing order.
                        String[] sortedByName = CmmStringUtil.sortFileName(d);

                        if (sortedByName != null && sortedByName.length > 0) {

                            d.clear();

                            int index = 0;

                            while (index < sortedByName.length) {
                                // Inserting at index into the cleared list appends the names in
                                // sorted order.
                                d.add(index, sortedByName[index]);
                                index++;
                            }

                        }

                        // A folder whose files all fail the filter still gets an entry, with an
                        // empty list.
                        items.put(dir, d);

                    }

                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            return items;

        }

        /**
         * ViewPager 안에서 보여 줄 개별 페이지를 그리고, ViewGroup에 넣음.
         *
         * @param container : 페이지를 넣을 컨테이너(ViewPager)
         * @param position  : 포지션에 해당하는 아이템을 꺼내 페이지를 그리고 container 에 넣음
         * @return : 작성 된 페이지 객체 리턴.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            View view = null;

            // With no context or no data, null is returned as the page key and no view is added.
            if (context != null) {

                if (categories.size() > 0 && itemsByCategory.size() > 0) {

                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.emoticon_viewer_layout, container, false);

                    ArrayList<String> items = new ArrayList<String>();

                    // The last page takes everything from its start to the end; every earlier page
                    // takes exactly one page size, so with 50 items at 24 per page, position 2
                    // covers items 48 and 49.
                    if (position == pageCount - 1) {
                        if (page == 1) {
                            items.addAll(pageItems.subList(position * 24, pageItems.size()));
                        } else {
                            items.addAll(pageItems.subList(position * 12, pageItems.size()));
                        }
                    } else {
                        if (page == 1) {
                            items.addAll(pageItems.subList(position * 24, (position * 24) + 24));
                        } else {
                            items.addAll(pageItems.subList(position * 12, (position * 12) + 12));
                        }
                    }


                    GridView gridView = (GridView) view.findViewById(R.id.emoticon_grid);
                    // Eight columns for 24 items and six for 12 give three and two rows, the row
                    // counts EmoticonGridAdapter sizes its images for.
                    int numColumns = page == 1 ? 8 : 6;
                    gridView.setNumColumns(numColumns);
                    gridView.setAdapter(new EmoticonGridAdapter(items, context, category, page));

                    // select emoticon, emotion grid listener
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {

                            // EmoticonGridAdapter.getItemId returns the index, so id is the
                            // position within this page's items; the inserted text has the
                            // "category/file" form that loadEmoticon splits.
                            activity.insertEmoticon(category + "/" + ((String) items.get((int) id)), page);

                        }
                    });

                    gridView.getLayoutParams().height = gridHeight;

                    // The view itself is returned as the page key, which isViewFromObject compares
                    // by identity and destroyItem removes.
                    container.addView(view);

                }

            }

            return view;

        }

        /**
         * @return : 페이지 개수 count
         */
        @Override
        public int getCount() {

            return pageCount;

        }

        /**
         * 뷰가 키 객체와 같은지 아닌지 판단.
         *
         * @param view   : 뷰
         * @param object : 키와 연결된 객체
         * @return 뷰와 객체가 같다면 true, 아니면 false
         */
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {

            return view == object;

        }

        /**
         * Remove a page for the given position.
         *
         * @param container : 이전에 inflated 된 페이지가 저장된 뷰(ViewPager)
         * @param position  : 포지션에 해당하는 페이지를 제거
         * @param object    : Same object obtained from instantiateItem(ViewGroup, int).
         */

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

            container.removeView((View) object);

        }

    }

}
