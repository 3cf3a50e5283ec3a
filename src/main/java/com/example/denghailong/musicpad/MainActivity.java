package com.example.denghailong.musicpad;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.cysano.common.base.BaseActivity;
import com.example.denghailong.musicpad.activity.MusicBoardActivity;
import com.example.denghailong.musicpad.utils.BackgroundJudgment;

import java.io.File;

/**
 * Launcher: opens the pad screen, the board screen, the music styles and the recordings.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the screens' onStop tell whether the app is still in front.
        getApplication().registerActivityLifecycleCallbacks(BackgroundJudgment.backgroundJudgment);
        setContentView(R.layout.activity_main);
    }

    public void onClickOpenScreen(View view) {
        Class<?> screen;
        switch (view.getId()) {
            case R.id.main_pad:
                screen = MakerActivity.class;
                break;
            case R.id.main_board:
                screen = MusicBoardActivity.class;
                break;
            case R.id.main_music_style:
                screen = MusicStyleListActivity.class;
                break;
            default:
                screen = RecordScreenListActivity.class;
                break;
        }
        startActivity(new Intent(this, screen));
    }

    /**
     * The folder that the pad and board screens record into.
     */
    public static File getSavingDir() {
        return new File(Environment.getExternalStorageDirectory(), "SaiWuQuan");
    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        return (ViewGroup) findViewById(R.id.main_banner);
    }
}
