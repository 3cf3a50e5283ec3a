/*
 * Shows a music pad screen of eight six-button groups: seven groups play short sounds through
 * SoundPlayUtils and the background group loops whole tracks through one MediaPlayer. Sounds load
 * on a background thread, and a blocking progress overlay stays up until SoundPlayUtils sends
 * message 0 to myHandler. A tap on a pad toggles its sound through the button's Boolean tag and
 * toggles its animation through the group's ClickStatus list, clearing the animations of the other
 * pads in that group. The record button drives screen capture in a fixed order: ScreenStart asks
 * for permissions, requestScreenRecord asks for capture consent, onActivityResult builds and
 * starts a ScreenRecorder, and ScreenStop stops it and opens VideoPreViewActivity with the saved
 * file path. onStop and onDestroy stop the recording, the animations and the sounds.
 */
package com.example.denghailong.musicpad.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.denghailong.musicpad.R;
import com.example.denghailong.musicpad.VideoPreViewActivity;
import com.example.denghailong.musicpad.receiver.MyBroadCastReceiver;
import com.example.denghailong.musicpad.utils.BackgroundJudgment;
import com.example.denghailong.musicpad.utils.ClickStatus;
import com.example.denghailong.musicpad.utils.RecordUtils;
import com.example.denghailong.musicpad.utils.SoundPlayUtils;
import com.example.denghailong.musicpad.utils.TimerUtils;
import com.cysano.common.base.BaseActivity;
import com.cysano.common.rate.AppRateButton;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.cyvevo.screenrecord.AudioConfig;
import com.cyvevo.screenrecord.OnScreenRecordListener;
import com.cyvevo.screenrecord.ScreenRecorder;
import com.cyvevo.screenrecord.VideoConfig;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for every pad and the record button, and as the ScreenRecorder
 * listener, so recording callbacks come back here.
 */
public class MusicBoardActivity extends BaseActivity implements View.OnClickListener, OnScreenRecordListener {
    @BindView(R.id.banner_contianer)
    ViewGroup banner;
    /**
     * Holds the 42 non-background pads in the order they are added in onCreate; loadSoundPool
     * turns each position into a sound id.
     */
    private ArrayList<ImageButton> RbuttonArrayList = new ArrayList<>();
    /**
     * Holds the six background buttons in the same order as bgID, which loadSoundPool pairs with
     * its raw resource array.
     */
    private ArrayList<ImageButton> BgmArrayList = new ArrayList<>();
    private boolean isSelected = false;                            //选中选项
    private boolean isStart = false;                             //Bgm时是否播放
    /**
     * Holds the stream returned by the latest SoundPlayUtils.play; when a tap finds no sound id,
     * its old value is the one stored for the tapped pad.
     */
    private int lastStreamId;
    /**
     * Grows by one entry for each tap that starts a pad, repeats included, until stopShenYin
     * pauses them all and empties it.
     */
    private List<Integer> playedStreamIds = new ArrayList<>();   //已随节拍播放声音id集合
    private boolean isSelectedButton = false;                   //是否选中节拍选项
    /**
     * Flips on every record button tap on API 21 and above, whether or not the recording actually
     * starts.
     */
    private boolean isLuXiang;                                    //录屏

    private Context mContext;
    private ImageButton lu_xiang;//录屏Button
    /**
     * Request code that onActivityResult checks to recognise the screen capture consent result.
     */
    private static final int REQUEST_MEDIA_PROJECTION = 101;
    /**
     * Set only on API 21 and above; onActivityResult returns early while it is null.
     */
    private MediaProjectionManager mMediaProjectionManager;
    @BindView(R.id.main_progressbar)
    CircleProgressBar progressBar;        //加载时的进度条
    @BindView(R.id.main_progressbar_bg)
    ViewGroup progressBar_bg;
    private static final String TAG = "MusicBoardActivity";

    /**
     * Starts as a player with no track loaded; play releases it and replaces it on every
     * background tap.
     */
    private MediaPlayer mp = new MediaPlayer();                         // 背景音Button点击播放声音
    /**
     * Maps a button's view id to a SoundPlayUtils sound id for pads and to a raw resource id for
     * background buttons. It is filled by the loader thread, so lookups return null until
     * loadSoundPool has run.
     */
    HashMap<Integer, Integer> musicId = new HashMap<>();         //< R.id , 音频 id >
    /**
     * Keeps the most recent stream each pad started, so a second tap on that pad can pause it.
     */
    private HashMap<Integer, Integer> streamId = new HashMap<>();  //< R.id , 播放流 id >

    /**
     * Created only on API 21 and above, the same versions on which ScreenStart uses it.
     */
    protected RxPermissions rxPermissions;
    /**
     * 鼓点按钮控件
     **/
    private int[] drID = {R.id.Dr_1, R.id.Dr_2, R.id.Dr_3, R.id.Dr_4, R.id.Dr_5, R.id.Dr_6};
    /**
     * 旋律按钮控件
     **/
    private int[] peID = {R.id.Pe_1, R.id.Pe_2, R.id.Pe_3, R.id.Pe_4, R.id.Pe_5, R.id.Pe_6};
    /**
     * 神音按钮控件
     **/
    private int[] syID = {R.id.Sy_1, R.id.Sy_2, R.id.Sy_3, R.id.Sy_4, R.id.Sy_5, R.id.Sy_6};
    /**
     * 背景音按钮控件
     **/
    private int[] bgID = {R.id.BGM_1, R.id.BGM_2, R.id.BGM_3, R.id.BGM_4, R.id.BGM_5, R.id.BGM_6};
    /**
     * 和弦按钮控件
     **/
    private int[] meID = {R.id.Me_1, R.id.Me_2, R.id.Me_3, R.id.Me_4, R.id.Me_5, R.id.Me_6};
    /**
     * 贝斯按钮控件
     **/
    private int[] loID = {R.id.Lo_1, R.id.Lo_2, R.id.Lo_3, R.id.Lo_4, R.id.Lo_5, R.id.Lo_6};
    /**
     * 人声按钮控件
     **/
    private int[] voID = {R.id.vo_1, R.id.vo_2, R.id.vo_3, R.id.vo_4, R.id.vo_5, R.id.vo_6};
    /**
     * 乐器按钮控件
     **/
    private int[] leID = {R.id.Le_1, R.id.Le_2, R.id.Le_3, R.id.Le_4, R.id.Le_5, R.id.Le_6};
    /**
     * 按钮对应选中状态
     **/
    private List<ClickStatus> drStatus = new ArrayList<>();
    /**
     * Each list gets six ClickStatus entries in onCreate, where entry i carries the view id at
     * index i of the matching ID array and a state that records whether its animation runs.
     */
    private List<ClickStatus> peStatus = new ArrayList<>();
    private List<ClickStatus> syStatus = new ArrayList<>();
    private List<ClickStatus> bgStatus = new ArrayList<>();
    private List<ClickStatus> meStatus = new ArrayList<>();
    private List<ClickStatus> loStatus = new ArrayList<>();
    private List<ClickStatus> voStatus = new ArrayList<>();
    private List<ClickStatus> leStatus = new ArrayList<>();

    /**
     * Hands BaseActivity the bound banner container; ScreenStart hides it and ScreenStop shows it
     * again.
     */
    @Override
    protected ViewGroup getBannerViewContainer() {
        return banner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music);

        // The context, projection manager and permission helper exist only on Lollipop and later;
        // every recording path checks the same version before using them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mContext = this;
            mMediaProjectionManager = (MediaProjectionManager) getApplicationContext()
                    .getSystemService(MEDIA_PROJECTION_SERVICE);
            rxPermissions = new RxPermissions(this);
        }
        // The @BindView fields stay null until this call, so it has to run before progressBar and
        // progressBar_bg are used below.
        ButterKnife.bind(this);
        MyBroadCastReceiver.setActivity(this);

        progressBar.setVisibility(View.VISIBLE);
        progressBar_bg.setVisibility(View.VISIBLE);
        // Returning true consumes every touch on the overlay, so pads beneath it cannot be tapped
        // while the sounds are still loading.
        progressBar_bg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        /**
         * 打分
         **/
        AppRateButton rate_iv = (AppRateButton) findViewById(R.id.rate_iv);
        rate_iv.setAttachedActivity(this);

        /**
         * 录屏实例化
         **/
        lu_xiang = (ImageButton) findViewById(R.id.lu_xiang);
        // The record button goes through onClick like the pads, not through a ButterKnife
        // annotation.
        lu_xiang.setOnClickListener(this);

        /**
         * 鼓点实例化
         **/
        ImageButton Dr_1 = (ImageButton) findViewById(R.id.Dr_1);
        RbuttonArrayList.add(Dr_1);
        ImageButton Dr_2 = (ImageButton) findViewById(R.id.Dr_2);
        RbuttonArrayList.add(Dr_2);
        ImageButton Dr_3 = (ImageButton) findViewById(R.id.Dr_3);
        RbuttonArrayList.add(Dr_3);
        ImageButton Dr_4 = (ImageButton) findViewById(R.id.Dr_4);
        RbuttonArrayList.add(Dr_4);
        ImageButton Dr_5 = (ImageButton) findViewById(R.id.Dr_5);
        RbuttonArrayList.add(Dr_5);
        ImageButton Dr_6 = (ImageButton) findViewById(R.id.Dr_6);
        RbuttonArrayList.add(Dr_6);
        /**
         * 旋律实例化
         **/
        ImageButton Pe_1 = (ImageButton) findViewById(R.id.Pe_1);
        RbuttonArrayList.add(Pe_1);
        ImageButton Pe_2 = (ImageButton) findViewById(R.id.Pe_2);
        RbuttonArrayList.add(Pe_2);
        ImageButton Pe_3 = (ImageButton) findViewById(R.id.Pe_3);
        RbuttonArrayList.add(Pe_3);
        ImageButton Pe_4 = (ImageButton) findViewById(R.id.Pe_4);
        RbuttonArrayList.add(Pe_4);
        ImageButton Pe_5 = (ImageButton) findViewById(R.id.Pe_5);
        RbuttonArrayList.add(Pe_5);
        ImageButton Pe_6 = (ImageButton) findViewById(R.id.Pe_6);
        RbuttonArrayList.add(Pe_6);
        /**
         * 人声实例化
         **/
        ImageButton vo_1 = (ImageButton) findViewById(R.id.vo_1);
        RbuttonArrayList.add(vo_1);
        ImageButton vo_2 = (ImageButton) findViewById(R.id.vo_2);
        RbuttonArrayList.add(vo_2);
        ImageButton vo_3 = (ImageButton) findViewById(R.id.vo_3);
        RbuttonArrayList.add(vo_3);
        ImageButton vo_4 = (ImageButton) findViewById(R.id.vo_4);
        RbuttonArrayList.add(vo_4);
        ImageButton vo_5 = (ImageButton) findViewById(R.id.vo_5);
        RbuttonArrayList.add(vo_5);
        ImageButton vo_6 = (ImageButton) findViewById(R.id.vo_6);
        RbuttonArrayList.add(vo_6);
        /**
         * 神音实例化
         **/
        ImageButton Sy_1 = (ImageButton) findViewById(R.id.Sy_1);
        RbuttonArrayList.add(Sy_1);
        ImageButton Sy_2 = (ImageButton) findViewById(R.id.Sy_2);
        RbuttonArrayList.add(Sy_2);
        ImageButton Sy_3 = (ImageButton) findViewById(R.id.Sy_3);
        RbuttonArrayList.add(Sy_3);
        ImageButton Sy_4 = (ImageButton) findViewById(R.id.Sy_4);
        RbuttonArrayList.add(Sy_4);
        ImageButton Sy_5 = (ImageButton) findViewById(R.id.Sy_5);
        RbuttonArrayList.add(Sy_5);
        ImageButton Sy_6 = (ImageButton) findViewById(R.id.Sy_6);
        RbuttonArrayList.add(Sy_6);
        /**
         * 和弦实例化
         **/
        ImageButton Me_1 = (ImageButton) findViewById(R.id.Me_1);
        RbuttonArrayList.add(Me_1);
        ImageButton Me_2 = (ImageButton) findViewById(R.id.Me_2);
        RbuttonArrayList.add(Me_2);
        ImageButton Me_3 = (ImageButton) findViewById(R.id.Me_3);
        RbuttonArrayList.add(Me_3);
        ImageButton Me_4 = (ImageButton) findViewById(R.id.Me_4);
        RbuttonArrayList.add(Me_4);
        ImageButton Me_5 = (ImageButton) findViewById(R.id.Me_5);
        RbuttonArrayList.add(Me_5);
        ImageButton Me_6 = (ImageButton) findViewById(R.id.Me_6);
        RbuttonArrayList.add(Me_6);
        /**
         * 贝斯实例化
         **/
        ImageButton Lo_1 = (ImageButton) findViewById(R.id.Lo_1);
        RbuttonArrayList.add(Lo_1);
        ImageButton Lo_2 = (ImageButton) findViewById(R.id.Lo_2);
        RbuttonArrayList.add(Lo_2);
        ImageButton Lo_3 = (ImageButton) findViewById(R.id.Lo_3);
        RbuttonArrayList.add(Lo_3);
        ImageButton Lo_4 = (ImageButton) findViewById(R.id.Lo_4);
        RbuttonArrayList.add(Lo_4);
        ImageButton Lo_5 = (ImageButton) findViewById(R.id.Lo_5);
        RbuttonArrayList.add(Lo_5);
        ImageButton Lo_6 = (ImageButton) findViewById(R.id.Lo_6);
        RbuttonArrayList.add(Lo_6);
        /**
         * 乐器实例化
         **/
        ImageButton Le_1 = (ImageButton) findViewById(R.id.Le_1);
        RbuttonArrayList.add(Le_1);
        ImageButton Le_2 = (ImageButton) findViewById(R.id.Le_2);
        RbuttonArrayList.add(Le_2);
        ImageButton Le_3 = (ImageButton) findViewById(R.id.Le_3);
        RbuttonArrayList.add(Le_3);
        ImageButton Le_4 = (ImageButton) findViewById(R.id.Le_4);
        RbuttonArrayList.add(Le_4);
        ImageButton Le_5 = (ImageButton) findViewById(R.id.Le_5);
        RbuttonArrayList.add(Le_5);
        ImageButton Le_6 = (ImageButton) findViewById(R.id.Le_6);
        RbuttonArrayList.add(Le_6);
        /**
         * 背景音实例化
         **/
        ImageButton BGM_1 = (ImageButton) findViewById(R.id.BGM_1);
        BgmArrayList.add(BGM_1);
        ImageButton BGM_2 = (ImageButton) findViewById(R.id.BGM_2);
        BgmArrayList.add(BGM_2);
        ImageButton BGM_3 = (ImageButton) findViewById(R.id.BGM_3);
        BgmArrayList.add(BGM_3);
        ImageButton BGM_4 = (ImageButton) findViewById(R.id.BGM_4);
        BgmArrayList.add(BGM_4);
        ImageButton BGM_5 = (ImageButton) findViewById(R.id.BGM_5);
        BgmArrayList.add(BGM_5);
        ImageButton BGM_6 = (ImageButton) findViewById(R.id.BGM_6);
        BgmArrayList.add(BGM_6);

        for (ImageButton but : RbuttonArrayList) {
            but.setOnClickListener(this);
            // Every pad's tag starts as a Boolean false. playAnimation and playBgmAnimation cast
            // the tag straight to boolean, so a button clicked without a tag would throw.
            but.setTag(isSelected);
        }

        for (ImageButton but : BgmArrayList) {
            but.setOnClickListener(this);
            but.setTag(isSelected);
        }

        // Only drID.length bounds this loop, so all eight ID arrays must have the same length.
        // Each status entry i pairs with ID array entry i, which is what playAnimation relies on.
        for (int i = 0; i < drID.length; i++) {
            drStatus.add(new ClickStatus(false, drID[i]));
            peStatus.add(new ClickStatus(false, peID[i]));
            syStatus.add(new ClickStatus(false, syID[i]));
            bgStatus.add(new ClickStatus(false, bgID[i]));
            meStatus.add(new ClickStatus(false, meID[i]));
            loStatus.add(new ClickStatus(false, loID[i]));
            voStatus.add(new ClickStatus(false, voID[i]));
            leStatus.add(new ClickStatus(false, leID[i]));
        }

        // Loading runs off the main thread so onCreate returns at once; an exception is only
        // printed, and the overlay goes away only when myHandler receives message 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadSoundPool();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void onClickButton(View view) {

    }

    /**
     * Calls SoundPlayUtils.init before passing it myHandler, then fills musicId for the pads and
     * the background buttons.
     */
    void loadSoundPool() {
        SoundPlayUtils.init(this);
        SoundPlayUtils.listener(myHandler);
        for (int i = 1; i <= RbuttonArrayList.size(); i++) {
            // Sound ids for the pads are 1-based positions in RbuttonArrayList, so the order of
            // the adds in onCreate decides which sound each pad plays: Dr_1 gets 1, Pe_1 gets 7,
            // vo_1 gets 13, Sy_1 gets 19, Me_1 gets 25, Lo_1 gets 31 and Le_1 gets 37. Reordering
            // those adds remaps every pad.
            musicId.put(RbuttonArrayList.get(i - 1).getId(), i);
        }

        // Index i pairs with BgmArrayList position i, so BGM_2 plays R.raw.bgm3 and BGM_6 plays
        // R.raw.bgm2. These are raw resource ids for MediaPlayer.create, not SoundPlayUtils sound
        // ids.
        int[] idArr = {R.raw.bgm1, R.raw.bgm3, R.raw.bgm5, R.raw.bgm7, R.raw.bgm8, R.raw.bgm2};
        for (int i = 0; i < BgmArrayList.size(); i++) {
            musicId.put(BgmArrayList.get(i).getId(), idArr[i]);
        }
    }

    /**
     * Sends each pad group's ID array and status list to playAnimation and the background group to
     * playBgmAnimation; an id with no case here does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            /**
             * 录屏
             *  >= 21
             * */
            case R.id.lu_xiang:
                // When permission or consent is refused, isLuXiang is still true, so the next tap
                // runs ScreenStop, which opens no preview because filePath stayed null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (isLuXiang == false) {
                        lu_xiang.setImageResource(R.drawable.icon_recording);
                        TimerUtils.startFlick(v);
                        ScreenStart();
                        isLuXiang = true;
                    } else {
                        lu_xiang.setImageResource(R.drawable.icon_record);
                        TimerUtils.stopFlick(v);
                        ScreenStop();
                        isLuXiang = false;
                    }
                } else {
                    //系统版本过低，不支持录屏功能，请升级到5.0以上的系统
                    Toast.makeText(MusicBoardActivity.this, getString(R.string.xitongbanben), Toast.LENGTH_SHORT).show();
                }
                break;

            /**
             * 鼓点
             * */
            case R.id.Dr_1:
            case R.id.Dr_2:
            case R.id.Dr_3:
            case R.id.Dr_4:
            case R.id.Dr_5:
            case R.id.Dr_6:
                playAnimation(v, drID, drStatus);
                break;

            /**
             * 旋律
             * */
            case R.id.Pe_1:
            case R.id.Pe_2:
            case R.id.Pe_3:
            case R.id.Pe_4:
            case R.id.Pe_5:
            case R.id.Pe_6:
                playAnimation(v, peID, peStatus);
                break;

            /**
             * 神音
             * */
            case R.id.Sy_1:
            case R.id.Sy_2:
            case R.id.Sy_3:
            case R.id.Sy_4:
            case R.id.Sy_5:
            case R.id.Sy_6:
                playAnimation(v, syID, syStatus);
                break;

            /**
             * 背景音
             * */
            case R.id.BGM_1:
            case R.id.BGM_2:
            case R.id.BGM_3:
            case R.id.BGM_4:
            case R.id.BGM_5:
            case R.id.BGM_6:
                playBgmAnimation(v, bgID, bgStatus);
                break;

            /**
             * 和弦
             * */
            case R.id.Me_1:
            case R.id.Me_2:
            case R.id.Me_3:
            case R.id.Me_4:
            case R.id.Me_5:
            case R.id.Me_6:
                playAnimation(v, meID, meStatus);
                break;

            /**
             * 贝斯
             * */
            case R.id.Lo_1:
            case R.id.Lo_2:
            case R.id.Lo_3:
            case R.id.Lo_4:
            case R.id.Lo_5:
            case R.id.Lo_6:
                playAnimation(v, loID, loStatus);
                break;

            /**
             * 人声
             * */
            case R.id.vo_1:
            case R.id.vo_2:
            case R.id.vo_3:
            case R.id.vo_4:
            case R.id.vo_5:
            case R.id.vo_6:
                playAnimation(v, voID, voStatus);
                break;

            /**
             * 乐器
             * */
            case R.id.Le_1:
            case R.id.Le_2:
            case R.id.Le_3:
            case R.id.Le_4:
            case R.id.Le_5:
            case R.id.Le_6:
                playAnimation(v, leID, leStatus);
                break;
        }
    }

    /**
     * 清空动画
     **/
    private void clearAnimation() {
        View vv;
        for (int i = 0; i < drID.length; i++) {
            vv = findViewById(drID[i]);
            vv.clearAnimation();
        }

        for (int i = 0; i < syID.length; i++) {
            vv = findViewById(syID[i]);
            vv.clearAnimation();
        }

        for (int i = 0; i < bgID.length; i++) {
            vv = findViewById(bgID[i]);
            vv.clearAnimation();
        }

        for (int i = 0; i < peID.length; i++) {
            vv = findViewById(peID[i]);
            vv.clearAnimation();
        }

        for (int i = 0; i < meID.length; i++) {
            vv = findViewById(meID[i]);
            vv.clearAnimation();
        }

        for (int i = 0; i < loID.length; i++) {
            vv = findViewById(loID[i]);
            vv.clearAnimation();
        }

        for (int i = 0; i < voID.length; i++) {
            vv = findViewById(voID[i]);
            vv.clearAnimation();
        }

        for (int i = 0; i < leID.length; i++) {
            vv = findViewById(leID[i]);
            vv.clearAnimation();
        }
    }

    /**
     * 播放动画
     **/
    private void playAnimation(View view, int[] id, List<ClickStatus> list) {

        // The tag is the play/pause toggle: a second tap pauses the stream that this pad started.
        if ((boolean) view.getTag()) {
            SoundPlayUtils.pause(streamId.get(view.getId()));
            view.setTag(false);
        } else {

            // Before loadSoundPool has filled musicId this finds nothing, so no sound plays and
            // lastStreamId keeps its previous value.
            if (musicId != null && musicId.get(view.getId()) != null) {
                lastStreamId = SoundPlayUtils.play(musicId.get(view.getId()));
            }

            // Every started stream is recorded so stopShenYin can pause it later, even after
            // streamId has been overwritten for the pad.
            if (playedStreamIds != null) {
                playedStreamIds.add(lastStreamId);
            }
            streamId.put(view.getId(), lastStreamId);

            view.setTag(true);
        }

        // Relies on list entry i holding id[i], as built in onCreate, so it can reset the other
        // pads by index.
        for (int i = 0; i < id.length; i++) {
            if (list.get(i).getId() == view.getId()) {
                Log.d(TAG, "onClick: i=" + list.get(i).isState());
                if (list.get(i).isState() == false) {
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.transform_animation);
                    view.startAnimation(animation);
                    list.get(i).setState(true);
                    Log.d(TAG, "onClick: true");
                } else {
                    Log.d(TAG, "onClick: false");
                    list.get(i).setState(false);
                    view.clearAnimation();
                }

            } else {
                // Only the animation and state of the other pads in the group are reset; their
                // tags and streams are untouched, so their sounds keep playing.
                list.get(i).setState(false);
                findViewById(id[i]).clearAnimation();
            }
        }
    }

    /**
     * 播放动画背景音
     **/
    private void playBgmAnimation(View view, int[] id, List<ClickStatus> list) {
        // All background tracks share the single MediaPlayer, so starting one replaces whatever
        // was looping, and only the last tapped button's tag can stay true. isSelected only
        // follows the last background tap.
        if ((boolean) view.getTag()) {
            // Pause is called only while the player is running; play releases the player anyway
            // before the next track starts.
            if (mp.isPlaying()) {
                pause();
            }
            isSelected = false;
            view.setTag(false);
        } else {
            play(musicId.get(view.getId()));
            isSelected = true;
            view.setTag(true);
        }

        // Unlike playAnimation, this loop also resets the tags of the other background buttons.
        for (int i = 0; i < id.length; i++) {
            if (list.get(i).getId() == view.getId()) {
                Log.d(TAG, "onClick: i=" + list.get(i).isState());
                if (list.get(i).isState() == false) {
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.transform_animation);
                    view.startAnimation(animation);
                    list.get(i).setState(true);
                    Log.d(TAG, "onClick: true");
                } else {
                    Log.d(TAG, "onClick: false");
                    list.get(i).setState(false);
                    view.clearAnimation();
                }

            } else {
                list.get(i).setState(false);
                findViewById(id[i]).clearAnimation();
                // The player no longer plays this button's track, so its next tap starts it.
                findViewById(id[i]).setTag(false);
            }
        }

    }

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and can change views even when the loader thread sends the message.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                //音乐加载完成 progessbar 隐藏
                progressBar.setVisibility(View.GONE);
                progressBar_bg.setVisibility(View.GONE);
            }

            // Returning false lets Handler's own handleMessage run after this callback.
            return false;
        }
    });

    MyBroadCastReceiver receiver = new MyBroadCastReceiver();

    /**
     * 音乐播放
     **/
    private void play(int id) {
        try {
            // The old player is released and then replaced by a new one from MediaPlayer.create.
            // Any exception, including a failed create, is only printed.
            mp.release();
            mp = MediaPlayer.create(this, id);
            mp.setVolume(20f, 20f);
            // Looping keeps the track going until pause or the next play replaces it.
            mp.setLooping(true);
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停
     **/
    private void pause() {
        mp.pause();
    }


    /**
     * 退出
     */
    @OnClick(R.id.im_back)
    void back() {
        // ButterKnife.bind wires this through the @OnClick annotation, not through onClick.
        finish();
    }

    /**
     * 停止所有非背景音
     **/
    private void stopShenYin() {

        // Pauses every stream started since the last clear, including ones a second tap already
        // paused. Pad tags are left true, so after this a pad needs one tap before it plays again.
        for (int i = 0; i < playedStreamIds.size(); i++) {
            SoundPlayUtils.pause(playedStreamIds.get(i));
        }
        //移除已播放的音频id;
        playedStreamIds.clear();
    }

    /**
     * Holds a recorder only from onActivityResult until stopRecorder sets it back to null.
     */
    private ScreenRecorder mRecorder;
    /**
     * Reset to null in ScreenStart and set in onActivityResult once the output file is chosen;
     * ScreenStop and onRecordStop both read it.
     */
    private String filePath;

    @Override
    public void onRecordStart() {
    }

    @Override
    public void onRecording(long presentationTimeUs) {
    }

    /**
     * Clears the recorder on the UI thread; on success it has the media scanner index the saved
     * file, and on error it shows a toast and prints the error.
     */
    @Override
    public void onRecordStop(Throwable error) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.e(TAG, "onRecordStop");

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
                // Scanning the path adds the new mp4 to the media store so other apps can find it.
                MediaScannerConnection.scanFile(mContext, new String[]{filePath}, null, null);
            }
        }
    }


    /**
     * Receives the result of the capture consent screen. getMediaProjection returns null when the
     * user refuses, and that case only logs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (requestCode == REQUEST_MEDIA_PROJECTION) {
                if (mMediaProjectionManager == null) {
                    return;
                }
                final MediaProjection mediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, intent);

                if (mediaProjection == null) {
                    Log.e(TAG, "录屏初始化失败");
                } else {
                    //配置录屏方向
                    boolean isPort = true;// true 为竖屏，false 为横屏
                    VideoConfig video = VideoConfig.builder()
                            .setScreenOrientation(isPort)
                            .create();

                    AudioConfig audio = AudioConfig.builder().create();

                    if (video == null || audio == null) {// 录屏参数设置错误
                        toast("录屏参数配置错误");
                        mediaProjection.stop();
                        return;
                    }

                    // The folder has to exist before the recorder writes to it; it needs the
                    // storage permission requested in ScreenStart.
                    final File dir = getSavingDir();
                    // Creates the folder on first use. If it cannot be created, no recorder is
                    // built and the projection is stopped.
                    if (!dir.exists() && !dir.mkdirs()) {
                        mediaProjection.stop();
                        cancelRecorder();
                        return;
                    }
                    // The current time in milliseconds keeps each file name different from the one
                    // before.
                    final File file = new File(dir, "Screen-" + System.currentTimeMillis() + ".mp4");
                    filePath = file.getAbsolutePath();
                    Log.d(TAG, "onActivityResult: filePath" + filePath);
                    mRecorder = new ScreenRecorder(video, audio, 1, mediaProjection, filePath);
                    // The listener is set before start so onRecordStop is not missed.
                    mRecorder.setScreenRecordListener(MusicBoardActivity.this);
                    startRecorder();
                }

            }
        }
    }

    /**
     * 开启录屏
     *
     **/
    public void ScreenStart() {
        // Hides the banner and clears filePath at once, then requests audio and storage
        // permissions asynchronously; only a grant goes on to requestScreenRecord.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            //在点击开始录制时， 隐藏Banner
            banner.setVisibility(View.GONE);
            // Set again only once this attempt's recorder is built.
            filePath = null;
            //请求录屏所需权限
            rxPermissions
                    .request(Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (!granted) {  // 用户拒绝了获取录音和存储空间的权限，向用户提示功能不可用，需要再次获得授权才能使用
                                //您没有授权该权限，请在设置中打开授权
                                Toast.makeText(mContext, getString(R.string.xitongquanxian), Toast.LENGTH_SHORT).show();
                            } else //申请权限成功
                            {
                                requestScreenRecord();
                            }
                        }
                    });
        } else {
            //系统版本过低，不支持录屏功能，请升级到5.0以上的系统
            Toast.makeText(this, getString(R.string.xitongbanben), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 关闭录屏
     *
     * */
    public void ScreenStop() {
        // The recorder is stopped before animations and RecordUtils are stopped, and before the
        // preview screen gets filePath as "videoFilePath". The preview opens only when this
        // attempt built a recorder, not after a refused permission or consent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Shows the banner that ScreenStart hid.
            banner.setVisibility(View.VISIBLE);
            stopRecorder();//先停止存放录屏文件，然后停止声音
            clearAnimation();
            //停止录制
            RecordUtils.stopRecording();
            //调转到视频合成界面
            Intent intent = new Intent();

            intent.setClass(this, VideoPreViewActivity.class);
            //传递保存的视频的路径到视频合成界面
            intent.putExtra("videoFilePath", filePath);
            if (filePath != null) {
                startActivity(intent);
            }

        }
    }

    /**
     * 得到录屏授权请求
     */
    private void requestScreenRecord() {
        // Opens the system consent screen; its answer comes back to onActivityResult with request
        // code 101.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
            startActivityForResult(captureIntent, REQUEST_MEDIA_PROJECTION);
        } else {

            //系统版本过低，不支持录屏功能，请升级到5.0以上的系统
            Toast.makeText(this, getString(R.string.xitongbanben), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing when no recorder is held; otherwise it shows the permission toast and stops
     * that recorder.
     */
    private void cancelRecorder() {
        if (mRecorder != null) {
            Toast.makeText(this, getString(R.string.xitongquanxian), Toast.LENGTH_SHORT).show();
            stopRecorder();
        }
    }

    private void startRecorder() {
        if (mRecorder != null) {
            // Starting is skipped when onActivityResult built no recorder.
            mRecorder.start();
        }
        // 我在这里开始录屏
    }

    /**
     * Calling this more than once does nothing extra, because quit runs only on a held recorder
     * and the field is nulled afterwards. ScreenStop, onRecordStop, onStop and onDestroy all call
     * it.
     */
    private void stopRecorder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mRecorder != null) {
                mRecorder.quit();
            }
            mRecorder = null;
        }

        // 我在这里结束录屏
    }

    /**
     * 获取存放录屏文件的路径
     */
    private static File getSavingDir() {
        // Puts recordings in a "SaiWuQuan" folder at the root of external storage.
        return new File(Environment.getExternalStorageDirectory(), "SaiWuQuan");
    }

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStop() {
        // The cleanup runs only when BackgroundJudgment's isJudgment returns false; otherwise
        // recording, pad sounds and background music keep going after the activity is hidden.
        if (!BackgroundJudgment.backgroundJudgment.isJudgment()) {
            clearAnimation();
            stopRecorder();//先停止录屏，然后停止声音
            RecordUtils.stopRecording();
            // Pad streams are paused while the background track is only paused, so either one can
            // be resumed by a later tap.
            stopShenYin();

            if (mp.isPlaying()) {
                //停止背景音
                pause();
            }
        }

        super.onStop();
    }


    @Override
    protected void onDestroy() {
        // Runs the same stops as onStop without checking BackgroundJudgment, then releases
        // SoundPlayUtils and the MediaPlayer. Pad streams are paused before SoundPlayUtils.release
        // frees them.
        clearAnimation();
        stopRecorder();//先停止录屏，然后停止声音
        stopShenYin();
        SoundPlayUtils.release();
        if (mp != null) {
            mp.release();
        }
        RecordUtils.stopRecording();
        super.onDestroy();
    }
}
