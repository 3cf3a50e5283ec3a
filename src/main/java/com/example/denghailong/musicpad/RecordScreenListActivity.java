/*
 * Lists the screen recordings found in the app's saving directory and opens a tapped one for
 * playback. onCreate turns each file name in that directory into a RecordScreenVideoModel holding
 * the name, the full path and a time string cut from the name. It reverses the list and only then
 * attaches the click listener and RecordScreenAdapter. The adapter and the listener index the same
 * videoPaths list, so a row and the file it opens match. Each drawn row also reads the file's play
 * length from its media metadata.
 */
package com.example.denghailong.musicpad;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.denghailong.musicpad.utils.TimerUtils;
import com.cysano.common.base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class RecordScreenListActivity extends BaseActivity {

    private LinearLayout record_screen_banner;

    private ListView recoreListView;

    private ArrayList<RecordScreenVideoModel> videoPaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_screen_list);
        videoPaths=new ArrayList<>();
        // The trailing slash lets each file name be appended directly to build a full path.
        String path=MainActivity.getSavingDir().getPath()+"/";
        Log.d("path", "onCreate: path"+path);
        //存放录屏的文件路径
        if (path.length()==0) {
            Toast.makeText(RecordScreenListActivity.this,getString(R.string.no_record_screen_video),Toast.LENGTH_SHORT).show();
        }else {
            File file=new File(path);
            // File.list gives null when the path does not denote a directory or an I/O error
            // occurs. In that case no listener or adapter is set and the list stays empty.
            String []paths=file.list();
            if (paths!=null){
             for (int i=0;i<paths.length;i++){
                 RecordScreenVideoModel recordScreenVideoModel = new RecordScreenVideoModel();
                 recordScreenVideoModel.setVideoName(paths[i]);
                 // The text from index 7 up to the first dot is handed to TimerUtils.getStrTime as
                 // the time shown under the name. For a name "abcdefg12345.mp4" that is "12345".
                 String TAGstr=paths[i].substring(7,paths[i].indexOf("."));
                 Log.d("videoname", "onCreate: "+paths[i] );
                 Log.d("TAGstr", "onCreate: "+TAGstr);
                 //paths[i]就是视频列表的视频名称
                 recordScreenVideoModel.setVideoPath(path+paths[i]);
                 recordScreenVideoModel.setVideoTimer(TimerUtils.getStrTime(TAGstr));
                 videoPaths.add(recordScreenVideoModel);
                // Before the reversal, index i is the item just added.
                System.out.println(videoPaths.get(i).getVideoName());
             }
                // Reverses whatever order File.list returned; java.io.File does not define that
                // order, so the shown order follows the file system.
                Collections.reverse(videoPaths);
                recoreListView=(ListView)findViewById(R.id.record_screen_listview);
                recoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent videAction=new Intent();
                        videAction.setClass(RecordScreenListActivity.this,VideoPreViewActivity.class);
                        // The full path goes to VideoPreViewActivity under "videoFilePath", the
                        // key that activity reads.
                        videAction.putExtra("videoFilePath", videoPaths.get(position).getVideoPath());
                        startActivity(videAction);
                    }
                });
                RecordScreenAdapter recordScreenAdapter=new RecordScreenAdapter();
                recoreListView.setAdapter(recordScreenAdapter);
            }
        }
    }

    public void onClickRecordScreenBackbutton(View view) {
        finish();
    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        if (record_screen_banner==null){
            // The banner is hidden the first time it is looked up, and the cached view is returned
            // after that.
            record_screen_banner=(LinearLayout)findViewById(R.id.record_screen_Banner);
            record_screen_banner.setVisibility(View.GONE);
        }
        return record_screen_banner;
    }

    /**
     * Holder for one row's views. select is hidden in every row, and select_timer shows the play
     * length.
     */
    class RecordScreenItem{
        ImageView icon;
        TextView name;
        TextView timer;
        ImageButton select;
        TextView select_timer;
    }

    class RecordScreenAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return videoPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return videoPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row layout of the local music list is reused here, and a new row is inflated on
            // every call, ignoring convertView.
            View view = LayoutInflater.from(RecordScreenListActivity.this).inflate(R.layout.local_music_listview_item, null);
            RecordScreenItem recordScreenItem=new RecordScreenItem();
            recordScreenItem.icon=(ImageView)view.findViewById(R.id.local_listview_item_icon);
            recordScreenItem.select=(ImageButton)view.findViewById(R.id.select_btton);
            recordScreenItem.select.setVisibility(View.GONE);
            recordScreenItem.name=(TextView)view.findViewById(R.id.local_listview_item_title);

            RecordScreenVideoModel videoModel = videoPaths.get(position);

            recordScreenItem.select_timer=(TextView)view.findViewById(R.id.select_timer);

            // Every file is opened each time its row is drawn to read the duration, and released
            // after. A file that can't be read, e.g. an interrupted recording, gives no duration.
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            String duration = null;
            try {
                mediaMetadataRetriever.setDataSource(videoPaths.get(position).getVideoPath());
                duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            } catch (RuntimeException e) {
                Log.d("duration", "getView: " + e);
            } finally {
                try {
                    mediaMetadataRetriever.release();
                } catch (IOException e) {
                    Log.d("duration", "getView: " + e);
                }
            }

            // The duration is a string of milliseconds. A file without duration metadata gives
            // null, and shows 00:00.
            int durationMs = duration == null ? 0 : Integer.valueOf(duration);
            String durationText = TimerUtils.formatTime(durationMs);

            recordScreenItem.select_timer.setText(durationText);
            Log.d("duration", "getView:duration "+durationText);

            recordScreenItem.timer=(TextView)view.findViewById(R.id.local_listview_item_singer);
            // This view shows the time cut from the file name, while select_timer above shows the
            // play length.
            recordScreenItem.timer.setText(videoModel.getVideoTimer());
            Log.d("TAGmodel", "getView: "+videoModel.getVideoTimer());
            recordScreenItem.icon.setImageDrawable(getResources().getDrawable(R.drawable.nine_icon_video));
            recordScreenItem.name.setText(videoModel.getVideoName());
            return view;
        }
    }

    /**
     * One recording: the bare file name shown as the title, the full path used for playback, and
     * the time string taken from the name.
     */
    class RecordScreenVideoModel{

        private String videoName;
        private String videoPath;

        private String videoTimer;

        public String getVideoTimer() {
            return videoTimer;
        }

        public void setVideoTimer(String videoTimer) {
            this.videoTimer = videoTimer;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public String getVideoName() {
            return videoName;
        }

        public void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
        }

        public String getVideoPath() {
            return videoPath;
        }
    }
}
