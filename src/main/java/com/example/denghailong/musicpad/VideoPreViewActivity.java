/*
 * Plays one recorded video full screen and lets the user add it to the device's video library or
 * share it. onCreate reads the file path from the "videoFilePath" extra and, when it is present,
 * starts playback with a media controller. The save and share buttons reuse that same path.
 * Without the extra nothing plays, saving does nothing and sharing opens no chooser.
 */
package com.example.denghailong.musicpad;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.cysano.common.base.BaseActivity;

import java.io.File;

public class VideoPreViewActivity extends BaseActivity {

    private VideoView videoView;
    private String filePath;
    private LinearLayout anbanner;
    private RelativeLayout upMenuLayout;
    private boolean isHiddenMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_pre_view);
        upMenuLayout=(RelativeLayout)findViewById(R.id.upMenuLayout);
        isHiddenMenu=true;
        ImageButton imageButton=(ImageButton)findViewById(R.id.backToMainButton);
        imageButton.setImageDrawable(getResources().getDrawable(R.drawable.back));

        ImageButton imageButton1=(ImageButton)findViewById(R.id.saveButton);
        imageButton1.setImageDrawable(getResources().getDrawable(R.drawable.baocun));

        ImageButton imageButton2=(ImageButton)findViewById(R.id.shareButton);
        imageButton2.setImageDrawable(getResources().getDrawable(R.drawable.fenxiang));

        videoView=(VideoView)findViewById(R.id.videoView);
        filePath=getIntent().getStringExtra("videoFilePath");
        if (filePath!=null){
            //文件路径不为空
            Uri uri = Uri.parse(filePath);
            Log.d("TAG", "onCreate: uri"+uri);
            videoView.setMediaController(new MediaController(this));
            videoView.setOnCompletionListener(new MyPlayerOnCompletionListener());
            videoView.setVideoURI(uri);
            videoView.start();
        }
    }

    public void onClickBackToMainButton(View view) {
            finish();
    }

    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
        }
    }

    public void onClickSaveVideoButton(View view) {
        if (filePath!=null){
            // The toast shows only when the media store took the file.
            if (insertVideoToMediaStore(filePath) != null) {
                Toast.makeText(this,getString(R.string.save_success),Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onClickShareVideoButton(View view) {
        fenXiang();
    }

    /**
     * Adds a row to the external video table whose data column holds the file's path, typed as
     * MP4. Returns the new row's URI, or null when filePath is null or the resolver inserts
     * nothing.
     */
    public Uri insertVideoToMediaStore(String filePath) {
        if (filePath!=null){
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, filePath);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            return getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        }
        return null;
    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        // The banner is hidden on first lookup and cached for later calls.
        if (anbanner==null) {
            anbanner=(LinearLayout)findViewById(R.id.videoBannner);
            anbanner.setVisibility(View.GONE);
        }
        return anbanner;
    }
    //分享视频的方法
    public void fenXiang() {
        // Reads the path from the intent again instead of from filePath; both come from the same
        // extra.
        if (getIntent().getStringExtra("videoFilePath") != null) {
            // Builds a file URI from the path and offers it, through a chooser titled
            // "video_share", to apps that accept ACTION_SEND with a video type.
            Uri uri = Uri.fromFile(new File(getIntent().getStringExtra("videoFilePath")));
            if (uri != null) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uri);// uri表示所要分享的视频的Uri对象
                intent.setType("video/*");
                startActivity(Intent.createChooser(intent, "video_share"));//跳出通用分享界面
            }
        }
    }
}
