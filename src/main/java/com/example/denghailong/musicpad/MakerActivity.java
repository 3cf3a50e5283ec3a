/*
 * Runs a beat-pad screen. Four long pads and sixteen short pads each toggle a looping raw sound, a
 * separate local player plays either a built-in track or one picked in LocalMusicActivity, and a
 * record button captures the screen into an mp4 and then opens VideoPreViewActivity on it. Each
 * long or short row owns one MediaPlayer plus a field holding the id of the pad that player
 * serves, with 0 meaning none. Pressing a pad starts it, pressing it again stops it, and pressing
 * a row-mate swaps the sound. Recording passes through runtime permission prompts and then the
 * system screen-capture consent, whose result in onActivityResult builds a ScreenRecorder.
 * removeAllMediaplayer, onStop and onDestroy release the players and the recorder.
 */
package com.example.denghailong.musicpad;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.denghailong.musicpad.utils.BackgroundJudgment;
import com.example.denghailong.musicpad.utils.TimerUtils;
import com.cysano.common.base.BaseActivity;
import com.cysano.common.rate.AppRateButton;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.cyvevo.screenrecord.AudioConfig;
import com.cyvevo.screenrecord.OnScreenRecordListener;
import com.cyvevo.screenrecord.ScreenRecorder;
import com.cyvevo.screenrecord.VideoConfig;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;


/**
 * Implements OnScreenRecordListener so the ScreenRecorder built in onActivityResult reports back
 * here through onRecordStart, onRecording and onRecordStop.
 */
public class MakerActivity extends BaseActivity implements OnScreenRecordListener {
    private ImageButton localMediaButton;
    private ImageButton loacalStaticMusicButton;
    private MediaPlayer localPlayer;
    /**音效器保存音效id*/
    private int currentLongButton = 0;
    /**
     * Id of the short pad currently looping in each of the four rows (firstId to fourthId), or 0
     * when that row's player is idle. refreshUI keeps the animation on this id and clears it on
     * the row's other pads.
     */
    private int currentShortButton1 = 0;
    private int longtShortButton1 = 0;
    /**
     * The four long pads. refreshUI walks this array, while refreshLongButtonUI maps each of these
     * ids to the matching index of imageArr.
     */
    private int[] longId = new int[]{R.id.maker_long_dj1, R.id.maker_long_dj2, R.id.maker_long_dj3, R.id.maker_long_dj4};
    /**
     * A single player is shared by all long pads, so only one background loop plays at a time.
     * currentLongButton names the pad it serves.
     */
    private MediaPlayer longDjPlayer;
    /**
     * Maps a pad view id to a raw resource id. onCreate fills longDjMap with four entries and
     * shortDjMap with sixteen. Each lookup is unboxed straight into MediaPlayer.create, so a
     * pressed id must be a key of the map.
     */
    private HashMap<Integer, Integer> longDjMap;
    private HashMap<Integer, Integer> shortDjMap;
    /**从内容存储媒体文件的请求代码*/
    private static final int MAKER_REQUEST_CODE = 333;
    /**从本地媒体文件返回的结果代码*/
    private static final int MAKER_RESULT_CODE = 222;
    /**当前本地播放静态音的uri*/
    private int staticMusicResId;
    /**
     * Short pads are split into four rows of four. Each row array pairs with one player and one
     * current-id field, and the row a pad belongs to decides which player it replaces.
     */
    private int[] firstId = new int[]{R.id.maker_short_dj1, R.id.maker_short_dj2, R.id.maker_short_dj3, R.id.maker_short_dj4};
    private MediaPlayer shortDjPlayer1;
    private int currentShortButton2 = 0;
    private int[] secondId = new int[]{R.id.maker_short_dj5, R.id.maker_short_dj6, R.id.maker_short_dj7, R.id.maker_short_dj8};
    private MediaPlayer shortDjPlayer2;
    private int currentShortButton3 = 0;
    private int[] thirdId = new int[]{R.id.maker_short_dj9, R.id.maker_short_dj10, R.id.maker_short_dj11, R.id.maker_short_dj12};
    private MediaPlayer shortDjPlayer3;
    private int currentShortButton4 = 0;
    private int[] fourthId = new int[]{R.id.maker_short_dj13, R.id.maker_short_dj14, R.id.maker_short_dj15, R.id.maker_short_dj16};
    private MediaPlayer shortDjPlayer4;
    /**
     * Request code for the storage read that gates LocalMusicActivity. On a grant,
     * onRequestPermissionsResult opens that activity at once.
     */
    private static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 999;
    private boolean recButtonSelected = false;
    private static final int RECORD_REQUEST_CODE = 901;
    /**
     * Codes 902, 903 and 904 tag onClickRecButton's requests for storage only, audio only, and
     * both. onRequestPermissionsResult tells them apart to pick the right message.
     */
    private static final int STORAGE_REQUEST_CODE = 902;
    private static final int AUDIO_REQUEST_CODE = 903;
    private static final int STORAGE_AUDIO_REQUEST_CODE = 904;
    /**
     * 开启一个活动，弹出申请框
     */
    protected RxPermissions rxPermissions;
//    分布录音代码
    private static final int REQUEST_MEDIA_PROJECTION = 101;
    /**
     * Absolute path of the mp4 for the current attempt. ScreenStart clears it and onActivityResult
     * sets it once the recorder is built. onRecordStop scans it and ScreenStop copies it into
     * videoPath.
     */
    private String filePath;
    private MediaProjectionManager projectionManager;
    private RecordService recordService;
    private ServiceConnection connection;
    /**
     * Flips on each tap of the record button on API 21+, whether or not permission and consent
     * were granted. The next tap therefore always goes to ScreenStop.
     */
    private boolean isRecButton;
    private boolean isShowRedView;
    private ImageView redView;
    private LinearLayout banner;
    private Context mContext;
    /**
     * Set only on API 21+. onActivityResult checks it for null before turning the consent result
     * into a projection.
     */
    private MediaProjectionManager mMediaProjectionManager;
    private MediaProjection mediaProjection;
    /**
     * The current recorder, or null when none exists. stopRecorder nulls it after quit, and
     * startRecorder and cancelRecorder do nothing while it is null.
     */
    private ScreenRecorder mRecorder;
    /**
     * Images for the long pads at indexes 0 to 3. removeAllMediaplayer hides all of them, and
     * refreshLongButtonUI leaves at most one visible.
     */
    private ArrayList<ImageView> imageArr;
    private String videoPath;
    private int TIME = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**4.4以上设置*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | localLayoutParams.flags;
        }
        setContentView(R.layout.activity_maker);
        /*分布录音代码*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mContext = this;
            mMediaProjectionManager = (MediaProjectionManager) getApplicationContext().getSystemService(MEDIA_PROJECTION_SERVICE);
            rxPermissions = new RxPermissions(this);

        }
        // 初始化静态音乐
        staticMusicResId = R.raw.example;
        longDjMap = new HashMap<>();
        shortDjMap = new HashMap<>();
        //加载静态资源
        longDjMap.put(R.id.maker_long_dj1, R.raw.bgmusic1);
        longDjMap.put(R.id.maker_long_dj2, R.raw.bgmusic2);
        longDjMap.put(R.id.maker_long_dj3, R.raw.bgmusic3);
        longDjMap.put(R.id.maker_long_dj4, R.raw.bgmusic4);
        //短的音效按钮对应的音乐
        shortDjMap.put(R.id.maker_short_dj1, R.raw.bass1);
        shortDjMap.put(R.id.maker_short_dj2, R.raw.bass3);
        shortDjMap.put(R.id.maker_short_dj3, R.raw.bass4);
        shortDjMap.put(R.id.maker_short_dj4, R.raw.bass5);
        // Ids 5 to 8 form the second row, 9 to 12 the third and 13 to 16 the fourth, matching
        // secondId, thirdId and fourthId.
        shortDjMap.put(R.id.maker_short_dj5, R.raw.drum1);
        shortDjMap.put(R.id.maker_short_dj6, R.raw.drum2);
        shortDjMap.put(R.id.maker_short_dj7, R.raw.drum3);
        shortDjMap.put(R.id.maker_short_dj8, R.raw.drum4);
        shortDjMap.put(R.id.maker_short_dj9, R.raw.lead0);
        shortDjMap.put(R.id.maker_short_dj10, R.raw.lead1);
        shortDjMap.put(R.id.maker_short_dj11, R.raw.lead2);
        shortDjMap.put(R.id.maker_short_dj12, R.raw.lead5);
        shortDjMap.put(R.id.maker_short_dj13, R.raw.loop544);
        shortDjMap.put(R.id.maker_short_dj14, R.raw.loop546);
        shortDjMap.put(R.id.maker_short_dj15, R.raw.loop548);
        shortDjMap.put(R.id.maker_short_dj16, R.raw.loop549);
        //初始化四个长按钮的图片
        ImageView bassImg = (ImageView) findViewById(R.id.bass_img);
        // The four images start GONE and take no space. Once a long pad has been pressed, they
        // switch between VISIBLE and INVISIBLE, which keeps their space.
        bassImg.setVisibility(View.GONE);
        ImageView drumImg = (ImageView) findViewById(R.id.drum_img);
        drumImg.setVisibility(View.GONE);
        ImageView discoImg = (ImageView) findViewById(R.id.disco_img);
        discoImg.setVisibility(View.GONE);
        ImageView leadImg = (ImageView) findViewById(R.id.lead_img);
        leadImg.setVisibility(View.GONE);
        // Indexes 0..3 must follow longId order; refreshLongButtonUI relies on it.
        imageArr = new ArrayList<>();
        imageArr.add(bassImg);
        imageArr.add(drumImg);
        imageArr.add(discoImg);
        imageArr.add(leadImg);

        AppRateButton rate_iv = (AppRateButton) findViewById(R.id.rate_iv);
        rate_iv.setAttachedActivity(this);
        localMediaButton = (ImageButton) findViewById(R.id.maker_mediabutton);
        localMediaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the read permission, the tap only asks for it. The picker then opens
                // from onRequestPermissionsResult when the grant arrives, so a second tap is not
                // needed.
                if (ContextCompat.checkSelfPermission(MakerActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    //请求READ_EXTERNAL_STORAGE权限
                    ActivityCompat.requestPermissions(MakerActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            READ_EXTERNAL_STORAGE_REQUEST_CODE);
                }else{
                    Intent intent = new Intent(MakerActivity.this, LocalMusicActivity.class);
                    // The picked track comes back through onActivityResult only when
                    // LocalMusicActivity answers with MAKER_RESULT_CODE (222).
                    startActivityForResult(intent, MAKER_REQUEST_CODE);
                }
            }
        });
        loacalStaticMusicButton = (ImageButton) findViewById(R.id.maker_static_music);
        loacalStaticMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on localPlayer. When it is null, the built-in track starts and plays
                // once without looping. Otherwise the player is stopped if playing and then
                // released. A track that ended on its own leaves the player non-null, so the next
                // tap only resets the icon and releases it, and the tap after that plays again.
                if (localPlayer == null) {
                    localPlayer = MediaPlayer.create(MakerActivity.this, staticMusicResId);
                    loacalStaticMusicButton.setImageResource(R.drawable.second_button_sel);
                    localPlayer.start();
                    localPlayer.setLooping(false);
                } else {
                    if (localPlayer.isPlaying()) {
                        loacalStaticMusicButton.setImageResource(R.drawable.second_button);
                        localPlayer.stop();
                    }
                    loacalStaticMusicButton.setImageResource(R.drawable.second_button);
                    localPlayer.release();
                    localPlayer = null;
                }
            }
        });

        ImageButton backButton = (ImageButton) findViewById(R.id.maker_back_button);
        final ImageButton recButton = (ImageButton) findViewById(R.id.maker_rec_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every player is stopped and released before finishing, so no loop keeps sounding
                // from this screen after it closes.
                removeAllMediaplayer();
                MakerActivity.this.finish();
            }
        });
        recButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The permission check runs on both the start tap and the stop tap. It only
                    // asks for permissions that are not yet granted.
                    onClickRecButton();
                    if (!isRecButton) {
                        recButton.setImageResource(R.drawable.icon_recording);
                        // stopFlick is called on the same view by the next tap, in the else
                        // branch.
                        TimerUtils.startFlick(v);
                        // ScreenStart only asks for permissions and consent. The recorder itself
                        // is created later, in onActivityResult.
                        ScreenStart();
                        isRecButton = true;
                    } else {
                        recButton.setImageResource(R.drawable.icon_record);
                        TimerUtils.stopFlick(v);
                        // 停止录制屏幕
                        ScreenStop();
                        isRecButton = false;
                    }
                } else {
                    // Below API 21 nothing is recorded, and both the icon and isRecButton stay
                    // unchanged.
                    Toast.makeText(MakerActivity.this, getString(R.string.xitongbanben), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 权限请求代码
     */
    void onClickRecButton() {
        // The three branches cover every case with at least one permission missing. Each requests
        // only the missing ones under its own code. With both granted, nothing is requested.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            //请求两个权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                    STORAGE_AUDIO_REQUEST_CODE);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            //请求RECORD_AUDIO权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, AUDIO_REQUEST_CODE
            );

        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //请求WRITE_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE
            );
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array, which Android delivers when the request is interrupted, is
        // ignored. Neither the toast nor the picker appears in that case.
        if (requestCode == READ_EXTERNAL_STORAGE_REQUEST_CODE) {
            /**
             * 用户拒绝打开本地媒体库
             */
            if (grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, this.getString(R.string.open_media_permissions),Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, LocalMusicActivity.class);
                    startActivityForResult(intent, MAKER_REQUEST_CODE);
                }
            }
        } else if (requestCode == STORAGE_AUDIO_REQUEST_CODE) {
            // Results follow the request order, so index 0 is WRITE_EXTERNAL_STORAGE and index 1
            // is RECORD_AUDIO. Only a two-result answer with a denial shows a message. Both denied
            // gives the combined message, and storage granted alone gives the microphone message.
            // The remaining case, audio granted alone, gives the storage message.
            if (grantResults.length == 2 && (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED)) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED && grantResults[1] != PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(this, getString(R.string.open_microphone_storage_permissions), Toast.LENGTH_SHORT).show();

                }else if(grantResults[0]== PackageManager.PERMISSION_GRANTED && grantResults[1] != PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(this, getString(R.string.open_microphone_permissions), Toast.LENGTH_SHORT).show();

                }else  {
                    Toast.makeText(this, getString(R.string.open_storage_permissions), Toast.LENGTH_SHORT).show();

                }

            }

        } else if (requestCode == AUDIO_REQUEST_CODE) {
            // A single-permission request yields one result. Only a denial is reported; a grant
            // takes no action here.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this,getString(R.string.open_microphone_permissions),Toast.LENGTH_SHORT).show();

            }

        } else if (requestCode == STORAGE_REQUEST_CODE) {
            if (grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.open_storage_permissions), Toast.LENGTH_SHORT).show();
            }

        }
        // The superclass still receives every result, including the codes handled above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 处理本地多媒体界面返回数据
     * @param requestCode
     * @param resultCode
     * @param data 本地媒体界面的intent数据
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Code 101 is the screen-capture consent opened by requestScreenRecord.
            // getMediaProjection returns null when the user did not accept. That case ends with a
            // log line and no recorder.
            if ((requestCode == REQUEST_MEDIA_PROJECTION) && mMediaProjectionManager != null) {
                MediaProjection mediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);
                if (mediaProjection != null) {
                    // A null config stops the projection right away, so no projection is left
                    // running without a recorder.
                    VideoConfig videoConfig = VideoConfig.builder().setScreenOrientation(true).create();
                    AudioConfig audioConfig = AudioConfig.builder().create();
                    if (videoConfig == null || audioConfig == null) {
                        toast("录屏参数配置错误");
                        mediaProjection.stop();
                        return;
                    }

                    File dir = getSavingDir();
                    // mkdirs failing on a folder that does not exist ends the attempt and stops
                    // the projection. cancelRecorder acts only when a recorder from an earlier
                    // attempt is still set.
                    if (!dir.exists() && !dir.mkdirs()) {
                        mediaProjection.stop();
                        cancelRecorder();
                        return;
                    }
                    // The name uses the current time in milliseconds, so a press handled at time
                    // 12345 yields Screen-12345.mp4 inside getSavingDir.
                    File file = new File(dir, "Screen-" + System.currentTimeMillis() + ".mp4");
                    // Storing the path here is what later lets ScreenStop open the preview and
                    // onRecordStop scan the file.
                    filePath = file.getAbsolutePath();
                    Log.d("TAG", "onActivityResult: filePath" + filePath);
                    //路径
                    mRecorder = new ScreenRecorder(videoConfig, audioConfig, 1, mediaProjection, filePath);
                    mRecorder.setScreenRecordListener(this);
                    startRecorder();
                } else {
                    Log.e("TAG", "录屏初始化失败");
                    return;
                }
            }
        }
        // This check is reached after the projection block as well, but only a LocalMusicActivity
        // answer with request 333 and result 222 passes it. The extra carries the chosen track as
        // a URI string.
        if (requestCode == MAKER_REQUEST_CODE && resultCode == MAKER_RESULT_CODE) {
            String uri_string = data.getStringExtra("currentLocalMusicUri");
            if (uri_string != null) {
                Uri musicuri = Uri.parse(uri_string);
                //如果推出时本地音乐未删除，则需要对localPlayer进行处理
                if (localPlayer == null) {
                    localPlayer = MediaPlayer.create(this,musicuri);
                }else {
                    if (localPlayer.isPlaying())
                        localPlayer.stop();
                    localPlayer.release();
                    localPlayer = null;
                    localPlayer = MediaPlayer.create(this, musicuri);
                }

                // create gives null for a track that the player cannot open; nothing plays then.
                if (localPlayer != null) {
                    // The static-music button image is left as it is. Because localPlayer is
                    // shared, the next tap on that button releases this track rather than starting
                    // the built-in one.
                    localPlayer.start();
                    localPlayer.setLooping(false);
                }
            }
        }
    }

    /**
     * 根据id更新其他不在播放列表的id对应的button为原色
     */
    private void refreshUI(int id) {
        // Runs after the press has updated the row's current id, so the pad now playing keeps its
        // animation and its row-mates lose theirs. Example: with dj5 playing, pressing dj6 sets
        // currentShortButton2 to dj6, and this clears dj5, dj7 and dj8. After a stop the current
        // id is 0, so all four pads are cleared. Ids outside the twenty listed change nothing.
        switch (id) {
            case R.id.maker_long_dj1:
            case R.id.maker_long_dj2:
            case R.id.maker_long_dj3:
            case R.id.maker_long_dj4:
                // The long case compares longId against currentLongButton the same way. It acts
                // only when onClickMakerShortDjButton, the sole caller, receives a long id.
                for (int i = 0; i < longId.length; i++) {
                    View v = findViewById(longId[i]);
                    if (currentLongButton == longId[i]) {
                        continue;
                    } else {
                        v.clearAnimation();
                    }
                }
                break;
            case R.id.maker_short_dj1:
            case R.id.maker_short_dj2:
            case R.id.maker_short_dj3:
            case R.id.maker_short_dj4:
                for (int i = 0; i < firstId.length; i++) {
                    View v = findViewById(firstId[i]);
                    if (currentShortButton1 == firstId[i]) {
                        continue;
                    } else {
                        v.clearAnimation();
                    }
                }
                break;
            case R.id.maker_short_dj5:
            case R.id.maker_short_dj6:
            case R.id.maker_short_dj7:
            case R.id.maker_short_dj8:
                for (int i = 0; i < secondId.length; i++) {
                    if (currentShortButton2 == secondId[i]) {
                        continue;
                    } else {
                        View v = findViewById(secondId[i]);
                        v.clearAnimation();
                    }
                }
                break;
            case R.id.maker_short_dj9:
            case R.id.maker_short_dj10:
            case R.id.maker_short_dj11:
            case R.id.maker_short_dj12:
                for (int i = 0; i < thirdId.length; i++) {
                    if (currentShortButton3 == thirdId[i]) {
                        continue;
                    } else {
                        View v = findViewById(thirdId[i]);
                        v.clearAnimation();
                    }
                }
                break;
            case R.id.maker_short_dj13:
            case R.id.maker_short_dj14:
            case R.id.maker_short_dj15:
            case R.id.maker_short_dj16:
                for (int i = 0; i <fourthId.length ; i++) {
                    if(currentShortButton4 == fourthId[i]){
                        continue;
                    }else{
                        View v = findViewById(fourthId[i]);
                        v.clearAnimation();
                    }
                }
                break;
        }
    }

    /**
     * 暂停一切正在播放的音乐，释放未释放的播放器，清除所有按钮动画
     */
    private void removeAllMediaplayer() {
        // The ids are zeroed together with the players below, so the pad toggles and refreshUI
        // start again from an idle state.
        currentShortButton1 = 0;
        currentShortButton2 = 0;
        currentShortButton3 = 0;
        currentShortButton4 = 0;
        currentLongButton = 0;
        longtShortButton1 = 0;
        // Each player is stopped only if playing, then released and set to null. The null is what
        // the pad toggles test to decide whether to create a new player.
        if (localPlayer != null) {
            if (localPlayer.isPlaying())
                localPlayer.stop();
            localPlayer.release();
            localPlayer = null;
        }
        if (longDjPlayer != null) {
            if (longDjPlayer.isPlaying())
                longDjPlayer.stop();
            longDjPlayer.release();
            longDjPlayer = null;
        }
        if (shortDjPlayer4 != null) {
            if (shortDjPlayer4.isPlaying())
                shortDjPlayer4.stop();
            shortDjPlayer4.release();
            shortDjPlayer4 = null;
        }
        if (shortDjPlayer3 != null) {
            if (shortDjPlayer3.isPlaying())
                shortDjPlayer3.stop();
            shortDjPlayer3.release();
            shortDjPlayer3 = null;
        }
        if (shortDjPlayer2 != null) {
            if (shortDjPlayer2.isPlaying())
                shortDjPlayer2.stop();
            shortDjPlayer2.release();
            shortDjPlayer2 = null;
        }
        if (shortDjPlayer1 != null) {
            if (shortDjPlayer1.isPlaying())
                shortDjPlayer1.stop();
            shortDjPlayer1.release();
            shortDjPlayer1 = null;
        }
        // Only the 16 short buttons lose their animations here; longId is not looped.
        for (int i = 0; i < firstId.length; i++) {
            View v = findViewById(firstId[i]);
            v.clearAnimation();
        }
        for (int i = 0; i < secondId.length; i++) {
            View v = findViewById(secondId[i]);
            v.clearAnimation();
        }
        for (int i = 0; i < thirdId.length; i++) {
            View v = findViewById(thirdId[i]);
            v.clearAnimation();
        }
        for (int i = 0; i <fourthId.length ; i++) {
            View v = findViewById(fourthId[i]);
            v.clearAnimation();
        }
        // INVISIBLE, rather than the GONE used in onCreate, keeps the images' layout space.
        for (int i = 0; i <imageArr.size() ; i++) {
            imageArr.get(i).setVisibility(View.INVISIBLE);
        }
    }

    //音效器长按钮点击事件
    public void onClickMakerLongDjButton(View view) {
        // The scale animation starts on the pressed view before the sound toggles. No refreshUI
        // call follows, because the long pads' images are switched inside letLongDjPlayerPlay.
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.scal_animation);
        view.startAnimation(animation);
        letLongDjPlayerPlay(view.getId());
    }

    //音效器短按钮点击事件
    public void onClickMakerShortDjButton(View view) {
        // The animation starts on every press, even one that stops the pad. letShortDjPlayerPlay
        // then clears it on a stop. refreshUI must run after that call because it reads the row's
        // updated current id.
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.transform_animation);
        view.startAnimation(animation);
        letShortDjPlayerPlay(view.getId());
        refreshUI(view.getId());

    }


    //长按钮的切换播放逻辑
    private void letLongDjPlayerPlay(Integer id) {
        // Handles three cases on the single long player. If there is no player yet, a looping
        // player is created for id. The same id again stops and releases the player and hides its
        // image. Another id releases the old player first and starts the new loop. Example: with
        // dj1 playing, pressing dj3 releases dj1's player, dj3 loops, and imageArr index 2 becomes
        // the only visible image.
        if (longDjPlayer == null) {
            longDjPlayer = MediaPlayer.create(MakerActivity.this, longDjMap.get(id));
            longDjPlayer.start();
            longDjPlayer.setLooping(true);
            currentLongButton = id;
            refreshLongButtonUI(id, true);

        } else {
            if (currentLongButton == id) {
                if (longDjPlayer.isPlaying()) {
                    longDjPlayer.stop();
                }
                longDjPlayer.release();
                longDjPlayer = null;
                currentLongButton = 0;
                refreshLongButtonUI(id, false);

            } else {
                if (longDjPlayer.isPlaying()) {
                    longDjPlayer.stop();
                }
                // Releasing comes before creating the replacement, so two long loops never
                // overlap.
                longDjPlayer.release();
                longDjPlayer = null;
                longDjPlayer = MediaPlayer.create(MakerActivity.this, longDjMap.get(id));
                longDjPlayer.start();
                longDjPlayer.setLooping(true);
                currentLongButton = id;
                refreshLongButtonUI(id, true);

            }

        }
    }

    //短按钮的切换播放逻辑与长按钮相同
    private void letShortDjPlayerPlay(Integer id) {
        // Long ids are routed to letLongDjPlayerPlay. Each short row repeats the long-pad toggle
        // on its own player and current-id field, so all four rows can loop at once, one pad per
        // row.
        switch (id) {
            case R.id.maker_long_dj1:
            case R.id.maker_long_dj2:
            case R.id.maker_long_dj3:
            case R.id.maker_long_dj4:
                letLongDjPlayerPlay(id);
                break;
            case R.id.maker_short_dj1:
            case R.id.maker_short_dj2:
            case R.id.maker_short_dj3:
            case R.id.maker_short_dj4:
                if (shortDjPlayer1 == null) {
                    shortDjPlayer1 = MediaPlayer.create(MakerActivity.this, shortDjMap.get(id));
                    shortDjPlayer1.start();
                    shortDjPlayer1.setLooping(true);
                    currentShortButton1 = id;

                } else {
                    if (currentShortButton1 == id) {
                        if (shortDjPlayer1.isPlaying()) {
                            shortDjPlayer1.stop();
                        }
                        shortDjPlayer1.release();
                        shortDjPlayer1 = null;
                        currentShortButton1 = 0;
                        // On a stop, the pressed view's animation, which onClickMakerShortDjButton
                        // just started, is cleared so the pad looks idle.
                        View v = findViewById(id);
                        v.clearAnimation();//清除动画

                    } else {
                        if (shortDjPlayer1.isPlaying()) {
                            shortDjPlayer1.stop();
                        }
                        shortDjPlayer1.release();
                        shortDjPlayer1 = null;
                        shortDjPlayer1 = MediaPlayer.create(MakerActivity.this, shortDjMap.get(id));
                        currentShortButton1 = id;
                        shortDjPlayer1.start();
                        shortDjPlayer1.setLooping(true);
                    }

                }
                break;
            // The second row uses the same logic as the first, with shortDjPlayer2 and
            // currentShortButton2.
            case R.id.maker_short_dj5:
            case R.id.maker_short_dj6:
            case R.id.maker_short_dj7:
            case R.id.maker_short_dj8:
                if (shortDjPlayer2 == null) {
                    shortDjPlayer2 = MediaPlayer.create(MakerActivity.this, shortDjMap.get(id));
                    shortDjPlayer2.start();
                    shortDjPlayer2.setLooping(true);
                    currentShortButton2 = id;

                } else {
                    if (currentShortButton2 == id) {
                        if (shortDjPlayer2.isPlaying()) {
                            shortDjPlayer2.stop();
                        }
                        shortDjPlayer2.release();
                        shortDjPlayer2 = null;
                        currentShortButton2 = 0;
                        View v = findViewById(id);
                        v.clearAnimation();//清除动画

                    } else {
                        if (shortDjPlayer2.isPlaying()) {
                            shortDjPlayer2.stop();
                        }
                        shortDjPlayer2.release();
                        shortDjPlayer2 = null;
                        shortDjPlayer2 = MediaPlayer.create(MakerActivity.this, shortDjMap.get(id));
                        currentShortButton2 = id;
                        shortDjPlayer2.start();
                        shortDjPlayer2.setLooping(true);
                    }

                }
                break;
            // The third row uses the same logic, with shortDjPlayer3 and currentShortButton3.
            case R.id.maker_short_dj9:
            case R.id.maker_short_dj10:
            case R.id.maker_short_dj11:
            case R.id.maker_short_dj12:
                if (shortDjPlayer3 == null) {
                    shortDjPlayer3 = MediaPlayer.create(MakerActivity.this, shortDjMap.get(id));
                    shortDjPlayer3.start();
                    shortDjPlayer3.setLooping(true);
                    currentShortButton3 = id;

                } else {
                    if (currentShortButton3 == id) {
                        if (shortDjPlayer3.isPlaying()) {
                            shortDjPlayer3.stop();
                        }
                        shortDjPlayer3.release();
                        shortDjPlayer3 = null;
                        currentShortButton3 = 0;
                        View v = findViewById(id);
                        v.clearAnimation();//清除动画

                    } else {
                        if (shortDjPlayer3.isPlaying()) {
                            shortDjPlayer3.stop();
                        }
                        shortDjPlayer3.release();
                        shortDjPlayer3 = null;
                        shortDjPlayer3 = MediaPlayer.create(MakerActivity.this, shortDjMap.get(id));
                        currentShortButton3 = id;
                        shortDjPlayer3.start();
                        shortDjPlayer3.setLooping(true);
                    }

                }
                break;
            // The fourth row uses the same logic, with shortDjPlayer4 and currentShortButton4.
            case R.id.maker_short_dj13:
            case R.id.maker_short_dj14:
            case R.id.maker_short_dj15:
            case R.id.maker_short_dj16:
                if (shortDjPlayer4 == null) {
                    shortDjPlayer4 = MediaPlayer.create(MakerActivity.this, shortDjMap.get(id));
                    shortDjPlayer4.start();
                    shortDjPlayer4.setLooping(true);
                    currentShortButton4 = id;

                } else {
                    if (currentShortButton4 == id) {
                        if (shortDjPlayer4.isPlaying()) {
                            shortDjPlayer4.stop();
                        }
                        shortDjPlayer4.release();
                        shortDjPlayer4 = null;
                        currentShortButton4 = 0;
                        View v = findViewById(id);
                        v.clearAnimation();//清除动画

                    } else {
                        if (shortDjPlayer4.isPlaying()) {
                            shortDjPlayer4.stop();
                        }
                        shortDjPlayer4.release();
                        shortDjPlayer4 = null;
                        shortDjPlayer4 = MediaPlayer.create(MakerActivity.this, shortDjMap.get(id));
                        currentShortButton4 = id;
                        shortDjPlayer4.start();
                        shortDjPlayer4.setLooping(true);
                    }

                }
                break;
        }
    }

    /**
     * The position follows the order in which imageArr was filled. Any id other than dj1 to dj3
     * maps to 3, so dj4 and any unlisted id land on the last image.
     */
    private void refreshLongButtonUI(int id, boolean isOpen) {
        int position;
        if (id == R.id.maker_long_dj1) {
            position = 0;
        } else if (id == R.id.maker_long_dj2) {
            position = 1;

        } else if (id == R.id.maker_long_dj3) {
            position = 2;
        } else {
            position = 3;
        }
        // Opening shows the chosen button's image (VISIBLE) and sets the other three to INVISIBLE.
        // Closing sets only the chosen one back to INVISIBLE.
        if (isOpen) {
            for (int i = 0; i < imageArr.size() ; i++) {
                ImageView imgV = imageArr.get(i);
                if (i == position) {
                    imgV.setVisibility(View.VISIBLE);
                } else {
                    imgV.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            ImageView imgV = imageArr.get(position);
            imgV.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Finds the banner container once, hides it on that first lookup and caches it. ScreenStart
     * and ScreenStop read the cached field directly, so they rely on this method having set it.
     */
    @Override
    protected ViewGroup getBannerViewContainer() {
        if (banner == null) {
            banner = (LinearLayout) findViewById(R.id.maker_banner);
            banner.setVisibility(View.GONE);
        }
        return banner;
    }

    /**
     * Nothing happens at start or on progress ticks; only onRecordStop responds.
     */
    @Override
    public void onRecordStart() {
    }

    @Override
    public void onRecording(long timeInMills) {
    }

    /**
     * runOnUiThread runs stopRecorder at once when already on the UI thread and posts it
     * otherwise. With no error, the finished file at filePath goes to the media scanner so it
     * appears in the media store. With an error, a toast is shown and the trace is printed.
     */
    @Override
    public void onRecordStop(Throwable error) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.e("TAG", "onRecordStop");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopRecorder();
                }
            });
            if (error != null) {
                toast("合并失败");
                error.printStackTrace();
            } else {
                MediaScannerConnection.scanFile(mContext, new String[]{filePath}, null, null);
            }
        }
    }
    Handler handler = new Handler();
    Runnable runnable;

    /**
     * Hides the banner for the recording and asks RxPermissions for audio and storage together.
     * The consumer receives true only when both are granted, and then requestScreenRecord opens
     * the consent screen.
     */
    public void ScreenStart() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            banner.setVisibility(View.GONE);
            // Set again only once this attempt's recorder is built.
            filePath = null;
            //添加权限申请
            rxPermissions.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                requestScreenRecord();

                            } else {
                                Toast.makeText(mContext, mContext.getString(R.string.xitongquanxian), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Stops capture, silences every pad and opens the preview with the path of the file that this
     * attempt created. After a refused permission or consent there is none, and no preview opens.
     */
    public void ScreenStop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The banner hidden in ScreenStart is shown again.
            banner.setVisibility(View.VISIBLE);
            stopRecorder();
            handler.removeCallbacks(runnable);
            isShowRedView = false;
            // Every pad and the local player are stopped and reset, so playback ends together with
            // the recording.
            removeAllMediaplayer();
            // Copied before the preview starts. A later ScreenStart sets filePath back to null,
            // while videoPath keeps this attempt's path.
            videoPath = filePath;
            Intent intent = new Intent();
            intent.setClass(MakerActivity.this, VideoPreViewActivity.class);
            intent.putExtra("videoFilePath", videoPath);
            if (videoPath != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Opens the system consent screen. Its answer returns to onActivityResult under
     * REQUEST_MEDIA_PROJECTION (101), where the recorder is built. Below API 21 only a toast is
     * shown.
     */
    private void requestScreenRecord() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) (MakerActivity.this.getSystemService(Context.MEDIA_PROJECTION_SERVICE));
            Intent intent = mediaProjectionManager.createScreenCaptureIntent();
            startActivityForResult(intent, REQUEST_MEDIA_PROJECTION);
        } else {
            Toast.makeText(this, this.getString(R.string.xitongbanben), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Acts only when a recorder exists: it shows the permission toast and then stops the recorder
     * through stopRecorder.
     */
    private void cancelRecorder() {
        if (mRecorder == null) return;
        Toast.makeText(this, this.getString(R.string.xitongquanxian), Toast.LENGTH_SHORT).show();
        stopRecorder();
    }

    /**
     * Does nothing without a recorder. onActivityResult calls it right after creating one.
     */
    private void startRecorder() {
        if (mRecorder == null) return;
        mRecorder.start();

    }

    /**
     * On API 21+, quit is called on an existing recorder and the field is then nulled. Repeat
     * calls from onRecordStop, ScreenStop, onStop and onDestroy therefore do nothing beyond the
     * assignment.
     */
    private void stopRecorder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mRecorder != null) {
                mRecorder.quit();
            }
            mRecorder = null;
        }

    }

    /**
     * A folder directly under the external storage root. onActivityResult creates it when missing
     * before naming the mp4 inside it.
     */
    private static File getSavingDir() {
        return new File(Environment.getExternalStorageDirectory(), "SaiWuQuan");
    }

    private void toast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStop() {
        // All cleanup here depends on BackgroundJudgment.backgroundJudgment.isJudgment() returning
        // false. When it returns true, the recorder and players are left as they are through the
        // stop.
        if(!BackgroundJudgment.backgroundJudgment.isJudgment()){
            stopRecorder();
            handler.removeCallbacks(runnable);
            removeAllMediaplayer();
            if (localPlayer != null) {
                localPlayer.release();
                localPlayer = null;
            }
            if (longDjPlayer != null) {
                longDjPlayer.release();
                longDjPlayer = null;
            }
            if (shortDjPlayer4 != null) {
                shortDjPlayer4.release();
                shortDjPlayer4 = null;
            }
            if (shortDjPlayer3 != null) {
                shortDjPlayer3.release();
                shortDjPlayer3 = null;
            }
            if (shortDjPlayer2 != null) {
                shortDjPlayer2.release();
                shortDjPlayer2 = null;
            }
            if (shortDjPlayer1 != null) {
                shortDjPlayer1.release();
                shortDjPlayer1 = null;
            }
            // The static-music icon is reset because its player was released above.
            if (loacalStaticMusicButton!= null){
                loacalStaticMusicButton.setImageResource(R.drawable.second_button);
            }
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases every remaining player without stopping it and quits any recorder before super,
        // whether or not onStop already did so. Each step checks for null first, so fields already
        // cleared are skipped.
        if (localPlayer != null) {
            localPlayer.release();
            localPlayer = null;
        }
        if (longDjPlayer != null) {
            longDjPlayer.release();
            longDjPlayer = null;
        }
        if (shortDjPlayer4 != null) {
            shortDjPlayer4.release();
            shortDjPlayer4 = null;
        }
        if (shortDjPlayer3 != null) {
            shortDjPlayer3.release();
            shortDjPlayer3 = null;
        }
        if (shortDjPlayer2 != null) {
            shortDjPlayer2.release();
            shortDjPlayer2 = null;
        }
        if (shortDjPlayer1 != null) {
            shortDjPlayer1.release();
            shortDjPlayer1 = null;
        }
        stopRecorder();
        super.onDestroy();
    }




}
