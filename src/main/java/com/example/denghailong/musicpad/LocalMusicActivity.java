package com.example.denghailong.musicpad;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.cysano.common.base.BaseActivity;
import com.example.denghailong.musicpad.utils.TimerUtils;

/**
 * Lists the device's audio tracks. Choosing one finishes with result 222 and the track's content
 * URI string in "currentLocalMusicUri", which MakerActivity then plays.
 */
public class LocalMusicActivity extends BaseActivity {

    private static final int MAKER_RESULT_CODE = 222;
    private Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_music);
        cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION},
                null, null, MediaStore.Audio.Media.TITLE);
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.local_music_listview_item, cursor,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION},
                new int[]{R.id.local_listview_item_title, R.id.local_listview_item_singer, R.id.select_timer}, 0);
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                if (view.getId() != R.id.select_timer) return false;
                ((TextView) view).setText(TimerUtils.formatTime(cursor.getInt(columnIndex)));
                return true;
            }
        });
        ListView listView = (ListView) findViewById(R.id.local_music_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("currentLocalMusicUri",
                        ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id).toString());
                setResult(MAKER_RESULT_CODE, intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        cursor.close();
        super.onDestroy();
    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        return (ViewGroup) findViewById(R.id.local_music_banner);
    }
}
