/*
 * Shows a camera preview and either records video or takes still photos, with a button switching
 * between the two modes. The camera is opened when the preview surface is created, which onResume
 * arranges by registering this activity as the surface callback. A RecordingVedioUtil is built at
 * that point, and its isRecording flag decides whether a click starts or stops a recording. An
 * accelerometer listener keeps an orientation code current, and each recording start passes a copy
 * of it to the recorder. While recording, a Timer thread counts seconds and posts to a main-thread
 * Handler that shows mm:ss and blinks a tip view; a captured photo is turned upright if it is
 * wider than tall, saved, and the preview restarted.
 */
package com.talvotia.interviewtool.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotia.interviewtool.util.InterviewUtils;
import com.talvotia.interviewtool.video.CameraSetting;
import com.talvotia.interviewtool.video.RecordingDialog;
import com.talvotia.interviewtool.video.RecordingVedioUtil;
import com.talvotia.listen_news.R;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the SurfaceHolder callback so that opening and stopping the camera follow the preview
 * surface, and as the JPEG picture callback given to takePicture.
 */
public class RecordVedioAct extends BaseAct implements SurfaceHolder.Callback,
        Camera.PictureCallback {

    private SurfaceView camera_surface;
    private SurfaceHolder myHolder;
    private Button btn_start_recording, btn_open_browse, change_module;
    /**
     * Created in surfaceCreated; the click and lifecycle handlers read its isRecording flag to
     * choose between starting and stopping.
     */
    private RecordingVedioUtil recordingVedioUtil;
    private CameraSetting cameraSetting;
    /**
     * Obtained from cameraSetting after initCamera succeeds; the autofocus and shutter handlers do
     * nothing while it is null.
     */
    private Camera camera;
    /**
     * 类型 1 — 录像； 2— 拍照
     */
    private int type = 1;

    private SensorManager mManager;
    private Sensor mSensor;

    /**
     * A new Timer is made for each recording and cancelled in stopRecord.
     */
    private Timer timer;
    /**
     * 录像时间记录
     */
    private int start_time = 0;
    /**
     * 录像时间TextView,
     */
    public TextView record_video_time;
    /**
     * 录像时状态显示Tip
     */
    private View record_video_tip;

    /**
     * Size of the dominant axis reading, in m/s², that must be exceeded to change the orientation
     * code; for example, a dominant x of 0.5 leaves tempAngle at its previous value.
     */
    float tMax = 1.0f;

    /**
     * 拍摄角度 调整
     */
    private int mAngle = 0;
    /**
     * Overwritten on every sensor event with a code from 0 to 3; mAngle copies it only when a
     * recording starts, so turning the phone mid-recording does not change that recording's
     * orientation.
     */
    private int tempAngle = 0;
    /**
     * 快门声音
     */
    private MediaPlayer player;
    /**
     * 点击事件时间记录
     */
    private long mClickTime = 0;

    private ImageView record_act_back;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.record_vedio_act_interview);
    }

    @Override
    protected void findViewById() {
        camera_surface = (SurfaceView) findViewById(R.id.camera_preview);
        btn_start_recording = (Button) findViewById(R.id.btn_start_recording);
        change_module = (Button) findViewById(R.id.btn_change_module);
        record_video_tip = findViewById(R.id.record_video_tip);
        record_video_time = (TextView) findViewById(R.id.record_video_time);
        btn_open_browse = (Button) findViewById(R.id.btn_open_browse);
        record_act_back = (ImageView) findViewById(R.id.record_act_back);
        // The listener for this sensor is registered in setListener and unregistered in onStop.
        mManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        /**
         * 获取传感器类型
         * Sensor.TYPE_ACCELEROMETER (加速度传感器)
         */
        mSensor = mManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /**
     * 开始录像
     */
    private void startRecord() {
        // Fixes the orientation for this recording at the moment of the click.
        mAngle = tempAngle;
        Log.e("录像", "开始录像，本次录像方向：" + mAngle);
        try {
            // A failed start is logged, and the toast, stop icon and timer below are skipped.
            recordingVedioUtil.startRecording(mAngle);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(RecordVedioAct.this, "开始录像", 0).show();
        btn_start_recording.setBackgroundResource(R.drawable.recording_act_vedio_stop);
        // The count is reset before scheduling; with a delay of 0 the first tick runs at once, so
        // the label reads 00:01 right after starting.
        start_time = 0;
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                start_time++;
                // TimerTask.run executes on the Timer's background thread, so the label is updated
                // through the main-thread handler rather than directly.
                handler.sendEmptyMessage(0);
            }
        }, 0, 1000);
    }

    /**
     * 结束录像
     */
    private void stopRecord() {
        Log.e("录像", "结束录像，本次录像方向：" + mAngle);
        // Resets the orientation copy; the next startRecord takes a fresh one from tempAngle.
        mAngle = 0;
        try {
            // A failing stop is only logged; the toast, button, timer and tip below are still
            // reset.
            recordingVedioUtil.stopRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(RecordVedioAct.this, "录像已保存", 0).show();
        btn_start_recording.setBackgroundResource(R.drawable.recording_act_vedio_start);
        // Stops the ticks; the label keeps showing the final elapsed time.
        timer.cancel();
        // The blinking may have left the tip hidden, so it is shown again.
        record_video_tip.setVisibility(View.VISIBLE);

        RecordingDialog.showdialog(this);
    }

    @Override
    protected void setListener() {
        //注册传感器，第一个参数为监听对象，第二个是传感器类型，第三个是延迟类型
        mManager.registerListener(mListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
        /**
         * 开始/停止录像/拍照
         */
        btn_start_recording.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (type) {
                    case 1:
                        // Clicks within 2000 ms of the last accepted one are ignored; for example,
                        // a start at t=0 ignores a click at 1500 ms and accepts a stop at 2500 ms,
                        // since only accepted clicks update mClickTime.
                        if (System.currentTimeMillis() - mClickTime > 2000) {
                            mClickTime = System.currentTimeMillis();
                            if (recordingVedioUtil != null) {
                                if (recordingVedioUtil.isRecording) {
                                    stopRecord();
                                } else {
                                    startRecord();
                                }
                            }
                        }
                        break;
                    case 2:
                        // Photo mode uses a shorter 1500 ms window but the same shared timestamp.
                        if (System.currentTimeMillis() - mClickTime > 1500) {
                            mClickTime = System.currentTimeMillis();
                            if (camera != null) {
                                // Only the JPEG callback is passed; the image arrives in
                                // onPictureTaken, which also restarts the preview.
                                camera.takePicture(null, null, null, RecordVedioAct.this);
                                if (player == null) {
                                    // The shutter sound player is created on the first photo and
                                    // reused for later ones.
                                    player = MediaPlayer.create(RecordVedioAct.this, R.raw.photo_shoot);
                                }
                                try {
                                    player.start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                }
            }
        });

        /**
         * 预览区域点击事件
         */
        camera_surface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the preview triggers autofocus; the result is only printed.
                if (camera != null) {
                    // 定义自动聚焦回调对象cb
                    Camera.AutoFocusCallback cb = new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            if (success) {
                                System.out.println("聚焦成功 !");
                            } else {
                                System.out.println("聚焦失败 !");
                            }
                        }
                    };
                    // 调用自动聚焦方法autoFocus()，参数是回调对象cb
                    camera.autoFocus(cb);
                }
            }
        });

        /**
         * 摄像/拍照模式切换
         */
        change_module.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mode changes are ignored while a recording is in progress; otherwise type
                // toggles between 1 and 2 and the buttons, tip and time label are swapped to
                // match.
                if (!recordingVedioUtil.isRecording) {
                    if (type == 1) {
                        type = 2;
                        btn_start_recording.setBackgroundResource(R.drawable.recording_act_photo_start);
                        change_module.setBackgroundResource(R.drawable.change_module_video);
                        Toast.makeText(RecordVedioAct.this, "拍照模式", 0).show();
                        record_video_tip.setVisibility(View.GONE);
                        record_video_time.setVisibility(View.GONE);
                        btn_open_browse.setBackgroundResource(R.drawable.browse_pic);
                    } else {
                        type = 1;
                        btn_start_recording.setBackgroundResource(R.drawable.recording_act_vedio_start);
                        change_module.setBackgroundResource(R.drawable.change_module_photo);
                        Toast.makeText(RecordVedioAct.this, "摄像模式", 0).show();
                        record_video_tip.setVisibility(View.VISIBLE);
                        record_video_time.setVisibility(View.VISIBLE);
                        btn_open_browse.setBackgroundResource(R.drawable.recording_act_open_browse);
                    }
                }
            }
        });

        /**
         * 文件浏览--- 视频or照片
         */
        btn_open_browse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Browsing is blocked during recording; video mode opens FileListAct with the
                // extra "type" set to "video", and photo mode opens PhotoListAct with no extra.
                if (!recordingVedioUtil.isRecording) {
                    Intent it = null;
                    if (type == 1) {
                        it = new Intent(RecordVedioAct.this, FileListAct.class);
                        it.putExtra("type", "video");
                    } else {
                        it = new Intent(RecordVedioAct.this, PhotoListAct.class);
                    }
                    startActivity(it);
                }
            }
        });

        record_act_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back icon closes the screen only when no recorder exists yet or none is
                // recording.
                if (recordingVedioUtil == null || (recordingVedioUtil != null && !recordingVedioUtil.isRecording)) {
                    finish();
                }

            }
        });

    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // surfaceDestroyed removes this callback, so it is added again on every resume to get the
        // next surfaceCreated.
        myHolder = camera_surface.getHolder();
        myHolder.addCallback(this);
        // A fresh CameraSetting is made per resume; the camera itself is opened later in
        // surfaceCreated.
        cameraSetting = new CameraSetting(myHolder);
    }

    @Override
    protected BaseAct getAct() {
        return this;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Any exception while opening the camera or building the recorder is reported as a
            // missing camera permission: the callback is removed, the camera released, and the
            // activity finished.
            cameraSetting.initCamera();
            camera = cameraSetting.getCamera();
            // A new recorder is built for each created surface; its close callback goes through
            // stopRecord so the UI is reset exactly as after a manual stop.
            recordingVedioUtil = new RecordingVedioUtil(this, myHolder, cameraSetting);
            recordingVedioUtil.setOnCloseInterface(new RecordingVedioUtil.ICloseInterface() {
                @Override
                public void onClose() {
                    stopRecord();
                }
            });
        } catch (Exception e) {
            holder.removeCallback(this);
            cameraSetting.releaseCamera();
            Toast.makeText(this, "没有摄像头权限", 0).show();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only stops the preview; the camera is released in onStop.
        if (camera != null) {
            try {
                holder.removeCallback(this);
                camera.setPreviewCallback(null);
                camera.stopPreview();// 停止预览
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends any active recording so the file is finalized before the camera
        // is released.
        if (recordingVedioUtil != null) {
            if (recordingVedioUtil.isRecording) {
                stopRecord();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (recordingVedioUtil != null) {
            if (recordingVedioUtil.isRecording) {
                stopRecord();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (recordingVedioUtil != null) {
            if (recordingVedioUtil.isRecording) {
                stopRecord();
            }
        }
        mManager.unregisterListener(mListener);
        // Released on every stop; the next surfaceCreated opens it again.
        cameraSetting.releaseCamera();
    }

    /**
     * Formats start_time as zero-padded mm:ss, e.g. 125 s gives 2 and 5, so "02:05"; minutes are
     * not capped, so 6000 s shows "100:00". Each message also flips the tip's visibility, making
     * it blink once per second.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int min = start_time / 60;
            int sec = start_time % 60;
            String minStr = null;
            String secStr = null;
            if (min < 10) {
                minStr = "0" + min;
            } else {
                minStr = String.valueOf(min);
            }
            if (sec < 10) {
                secStr = "0" + sec;
            } else {
                secStr = String.valueOf(sec);
            }
            record_video_time.setText(minStr + ":" + secStr);
            if (record_video_tip.getVisibility() == View.VISIBLE) {
                record_video_tip.setVisibility(View.GONE);
            } else {
                record_video_tip.setVisibility(View.VISIBLE);
            }
        };
    };

    /**
     * 传感器监听
     */
    SensorEventListener mListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Readings are gravity components in m/s² along the device axes.
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            //手机倾斜的时候，两个轴的重力加速度的分解会不同，哪个轴承担的大，说明手机朝着哪边。
            float absx = Math.abs(x);
            float absy = Math.abs(y);
            float absz = Math.abs(z);
            // The axis with the strictly largest magnitude wins: x above 1 gives 0, x below -1
            // gives 2, y above 1 gives 1, y below -1 gives 3, and a dominant z or a tie gives 0.
            // For example, x=0.3, y=9.7, z=1.0 gives 1.
            if (absx > absy && absx > absz) {
                // 当水平时候，x轴分量最大，左右摇摆x轴分量从－10到10（对应有正负）
                if (x > tMax) {
                    tempAngle = 0;
                } else if (x < -tMax) {
                    tempAngle = 2;
                }
            } else if (absy > absx && absy > absz) {// 前后摇摆,y从－10到10
                if (y > tMax) {
                    tempAngle = 1;
                } else if (y < -tMax) {
                    tempAngle = 3;
                }
            } else if (absz > absx && absz > absy) {
                //竖直拿着时候，z轴的重力加速度为9.89；从上到下俯视时候，z轴为9.89；从下到上仰视的时候，z轴为－9.89；
                if (z > 0) {
                    tempAngle = 0;
                } else {
                    tempAngle = 0;
                }
            } else {
                tempAngle = 0;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        try {
            /**
             * 通过一系列判断图像的长款，来判断这张图像是不是需要旋转的。
             * 如果需要则旋转一下，然后保存，其实没多大作用。
             */
            if (null != data && data.length > 0) {
                // If the bytes cannot be decoded, the resulting exception is caught below and no
                // file is written.
                Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length);
                int h1 = source.getHeight();
                int w1 = source.getWidth();
                Log.e("DATA", "前：高：" + h1 + " 宽：" + w1);
                // An image wider than tall is rotated by 90 degrees, e.g. 1920 wide by 1080 high
                // becomes 1080 by 1920, and is then re-encoded as PNG; images already taller than
                // wide are saved as the camera's JPEG bytes unchanged.
                if (h1 < w1) {
                    Matrix matrix = new Matrix();
                    // 创建操作图片用的matrix对象
                    matrix.reset();
                    // 执行图片的旋转动作
                    matrix.setRotate(90);
                    // 创建图片
                    source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                    h1 = source.getHeight();
                    w1 = source.getWidth();
                    Log.e("DATA", "后：高：" + h1 + " 宽：" + w1);
                    data = Bitmap2Bytes(source);
                }
            }

            // Each photo is written to the path returned by InterviewUtils.getImagePath.
            FileOutputStream fos = new FileOutputStream(InterviewUtils.getImagePath());
            fos.write(data);
            fos.flush();
            fos.close();
            Toast.makeText(this, "图像已保存", 0).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try so that the preview, which stops after takePicture, resumes even when
        // saving fails.
        camera.startPreview();
    }

    // 将字节数组转换为ImageView可调用的Bitmap对象
    public Bitmap Bytes2Bitmap(byte[] b) {
        // Returns null for an empty array instead of decoding it.
        return (b.length != 0) ? BitmapFactory.decodeByteArray(b, 0, b.length)
                : null;
    }

    // Bitmap对象保存为byte数组
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pressing back during a recording stops the recording and consumes the key (returns
        // true), so the activity stays open; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Without a util yet, back is passed on as usual.
            if (recordingVedioUtil != null && recordingVedioUtil.isRecording) {
                stopRecord();
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
