/*
 * Shows a fixed list of six music styles, marks the saved one with a check image and returns the
 * user's pick to the caller. onCreate reads the saved 1-based index from the "music_style"
 * preferences into currentPosition, builds musicStyleList and attaches MainListViewAdapter. The
 * adapter's getView compares each row with currentPosition to decide where the check shows. A tap
 * writes the new index back and rebinds the adapter. It then finishes with result code 1001,
 * carrying the 0-based position as "currentIndex".
 */
package com.example.denghailong.musicpad;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cysano.common.base.BaseActivity;

import java.util.ArrayList;

public class MusicStyleListActivity extends BaseActivity {

    private LinearLayout adbanner;
    private ListView mlistView;
    /**
     * Row order here is the contract for the whole screen. A row's position is the saved index
     * minus one and the returned "currentIndex". It is also the only key getView uses to pick that
     * row's background image.
     */
    private ArrayList<ListItemModel> musicStyleList = new ArrayList<>();
    int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21 the content is laid out behind a transparent status bar. On API 19 and 20
        // the translucent status flag is added to the window's existing flags instead. Older
        // versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        setContentView(R.layout.activity_music_style_list);
        SharedPreferences sharedPreferences = getSharedPreferences("music_style",MODE_PRIVATE);
         // The stored value is 1-based, so subtracting one gives the row position: a stored 3
         // selects row 2 ("Drum"). With nothing stored, -1 - 1 = -2 matches no row, so no check
         // mark is shown.
         currentPosition = sharedPreferences.getInt("index", -1)-1;
        Resources res = getResources();
        mlistView = (ListView) findViewById(R.id.listView);
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences sharedPreferences = getSharedPreferences("music_style",MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // commit writes synchronously, so the choice is stored before finish runs. The +1
                // keeps the stored value 1-based: tapping "Loop" at position 3 stores 4.
                editor.putInt("index",position+1).commit();
                currentPosition = position;
                // A fresh adapter makes the list redraw every row against the new currentPosition,
                // which moves the check mark.
                MainListViewAdapter adapter = new MainListViewAdapter();
                mlistView.setAdapter(adapter);

                Intent intent = new Intent();
                // Unlike the stored preference, the result carries the 0-based position.
                intent.putExtra("currentIndex", position);
                setResult(1001, intent);
                finish();
            }
        });
        ImageButton imageButton = (ImageButton) findViewById(R.id.backButton);
        ImageView imageView = (ImageView) findViewById(R.id.BG_ImageView);
        // Every row gets the same check drawable; getView decides per row whether it is visible.
        ListItemModel itemModel = new ListItemModel();
        itemModel.setImage(res.getDrawable(R.drawable.choose));
        itemModel.setTitle("Bass");
        musicStyleList.add(itemModel);

        ListItemModel itemModel1 = new ListItemModel();
        itemModel1.setImage(res.getDrawable(R.drawable.choose));
        itemModel1.setTitle("Lead");
        musicStyleList.add(itemModel1);

        ListItemModel itemModel2 = new ListItemModel();
        itemModel2.setImage(res.getDrawable(R.drawable.choose));
        itemModel2.setTitle("Drum");
        musicStyleList.add(itemModel2);

        ListItemModel itemModel3 = new ListItemModel();
        itemModel3.setImage(res.getDrawable(R.drawable.choose));
        itemModel3.setTitle("Loop");
        musicStyleList.add(itemModel3);

        ListItemModel itemModel4 = new ListItemModel();
        itemModel4.setImage(res.getDrawable(R.drawable.choose));
        itemModel4.setTitle("Bass&Lead");
        musicStyleList.add(itemModel4);

        ListItemModel itemModel5 = new ListItemModel();
        itemModel5.setImage(res.getDrawable(R.drawable.choose));
        itemModel5.setTitle("Bass&Lead&Drum");
        musicStyleList.add(itemModel5);

        MainListViewAdapter adapter = new MainListViewAdapter();
        mlistView.setAdapter(adapter);
    }

    /**
     * Closes the screen without changing the saved style or setting a result.
     */
    public void backAction(View view) {

        finish();
    }


    class ListItemModel {
        private Drawable image;
        private String title;

        public Drawable getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public void setImage(Drawable image) {
            this.image = image;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

    class MainListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return musicStyleList.size();
        }

        @Override
        public Object getItem(int position) {
            return musicStyleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so the holder set as
            // tag is not read back in this class.
            View view = LayoutInflater.from(MusicStyleListActivity.this).inflate(R.layout.custom_lisview_item, null);
            CustomListView customListView = new CustomListView();
            customListView.imageView = (ImageView) view.findViewById(R.id.image);
            customListView.textView = (TextView) view.findViewById(R.id.title);
            customListView.imageView1 = (ImageView) view.findViewById(R.id.bei_jin);
            view.setTag(customListView);

            Drawable img = musicStyleList.get(position).getImage();
            String mtitle = musicStyleList.get(position).getTitle();
            customListView.imageView.setImageDrawable(img);
            // The background is chosen by position alone. The branches cover positions 0 to 5,
            // matching the six entries added in onCreate, so a row added beyond them would get no
            // background image.
            if (position==0) {
                customListView.imageView1.setImageResource(R.drawable.six_bass);
            }
            if (position==1) {
                customListView.imageView1.setImageResource(R.drawable.six_lead);
            }
            if (position==2) {
                customListView.imageView1.setImageResource(R.drawable.six_drun);
            }
            if (position==3) {
                customListView.imageView1.setImageResource(R.drawable.six_loop);
            }
            if (position==4) {
                customListView.imageView1.setImageResource(R.drawable.six_bass_lead);
            }
            if (position==5) {
                customListView.imageView1.setImageResource(R.drawable.six_bass_drum_lead);
            }
            // INVISIBLE rather than GONE keeps the check mark's space, so titles stay aligned
            // whether or not the row is selected.
            if (position == currentPosition) {
                customListView.imageView.setVisibility(View.VISIBLE);
            } else {
                customListView.imageView.setVisibility(View.INVISIBLE);
            }
            customListView.textView.setText(mtitle);
            return view;
        }

    }

    /**
     * Holder for the three views of one row: the choice marker, the title and the background
     * image.
     */
    class CustomListView {
        ImageView imageView;
        TextView textView;
        ImageView imageView1;
    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        if (adbanner == null){
            adbanner=(LinearLayout)findViewById(R.id.music_adbanner);
        }
        return adbanner;
    }
}
