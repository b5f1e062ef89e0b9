/*
 * Records microphone audio into an AMR-encoded 3GP file in the local voice cache, lets the user
 * replay it, and passes its path to one of three send screens chosen by the "resultCode" extra. A
 * Timer posts message 1 to the main-thread Handler once per second for the activity's whole life.
 * While isTimeerFlag is false, the handler moves the progress bar and, once the chronometer
 * reaches three minutes, stops whichever of recording or playback is running. The flags
 * currentMediaRecordState and currentMediaPlaystate keep recording and playback apart, and each
 * click handler checks them before acting. filepath stays empty until a recording starts, and the
 * play and finish handlers refuse to continue while it is empty.
 */
package com.garlaria.nanyangkindergarten.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.teacher.ChaYiSendVoiceActivity;
import com.garlaria.nanyangkindergarten.teacher.DCSHSendVoiceActivity;
import com.garlaria.nanyangkindergarten.teacher.SendVoiceActivity;
import com.garlaria.nanyangkindergarten.utils.LocalUrl;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音界面，最长录音时长为180秒
 */
public class RecordingVoiceActivity extends MyBaseActivity{

	@ViewInject(R.id.add)
	private TextView add;// 顶部的保存按钮
	@ViewInject(R.id.name)
	private TextView name;// 标题
	@ViewInject(R.id.back)
	private ImageView back;// 顶部的返回按钮

	@ViewInject(R.id.img_record)
	private ImageView img_record;// 录音按钮
	@ViewInject(R.id.img_recording_play)
	private ImageView img_recording_play;// 录音播放按钮
	@ViewInject(R.id.tv_recording_finish)
	private TextView tv_recording_finish;// 录音完成按钮
	@ViewInject(R.id.cho_recording_time)
	private Chronometer tv_recording_time;// 计时器
	@ViewInject(R.id.img_recording_voice_anim)
	private ImageView img_recording_voice_anim;// 音频播放动画
	@ViewInject(R.id.recorder)
	private ProgressBar recorder_progress;

	/**
	 * True from a successful start of recording until the user stops it, the three-minute limit
	 * stops it, or starting fails.
	 */
	private boolean currentMediaRecordState;// 当前录音状态
	private boolean currentMediaPlaystate;// 当前录音播放状态

	MediaPlayer mediaPlayer;// 音频播放器
	AnimationDrawable anim;// 音频播放动画

	/**
	 * True means the handler ignores timer ticks; it is false only while recording or playback is
	 * running.
	 */
	private boolean isTimeerFlag;// 改变计时器中断标记

	/*录音 start*/
	File soundFile;
	MediaRecorder mRecorder;
	/*录音 end*/

	private int resultCode=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recording_voice);
		ViewUtils.inject(this);

		// Defaults to 0 when the extra is absent; taskFinish maps 1 and 2 to specific screens and
		// every other value to ChaYiSendVoiceActivity.
		resultCode=getIntent().getIntExtra("resultCode", resultCode);

		mediaPlayer = new MediaPlayer();
		img_recording_voice_anim.setBackgroundResource(R.anim.voice);
		// One AnimationDrawable is shared by recording and playback, so whichever one stops calls
		// anim.stop().
		anim = (AnimationDrawable) img_recording_voice_anim.getBackground();

		currentMediaRecordState = false;
		currentMediaPlaystate = false;
		isTimeerFlag = true;
		add.setVisibility(View.INVISIBLE);
		name.setText("录音");

		// Ticks start at once and repeat every 1000 ms until onDestroy cancels the timer; ticks
		// that arrive while idle are dropped by the handler.
		timer.schedule(task, 0, 1000);
		// The maximum of 180 matches one tick per second for the three-minute limit.
		recorder_progress.setMax(3*60);

		AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		int max = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mediaPlayer.setVolume(max, max);

		// On natural end of playback, this resets the play icon, the timer flag and the play
		// state, so the next play click starts a fresh playback.
		mediaPlayer
				.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						anim.stop();
						tv_recording_time.stop();
						isTimeerFlag = true;
						img_recording_play.setImageDrawable(getResources()
								.getDrawable(R.drawable.mt_bf2));
						currentMediaPlaystate = false;
						mediaPlayer.stop();
					}
				});
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	@OnClick(R.id.tv_recording_finish)// 录音完成按钮
	public void taskFinish(View v) {
		// Recording must be stopped first so the recorder has finished writing the file that gets
		// handed on.
		if (currentMediaRecordState)
			Toast.makeText(RecordingVoiceActivity.this, "请停止录音！", Toast.LENGTH_LONG)
					.show();
		else
		{
			if("".equals(filepath))
				Toast.makeText(RecordingVoiceActivity.this, "未获取到录音文件", Toast.LENGTH_LONG)
				.show();
			else
			{
				if(resultCode==1)
				{
					Intent intent=new Intent(RecordingVoiceActivity.this,DCSHSendVoiceActivity.class);
					intent.putExtra("voice_path", filepath);
					startActivity(intent);
				}else if(resultCode==2)
				{
					Intent intent=new Intent(RecordingVoiceActivity.this,SendVoiceActivity.class);
					intent.putExtra("voice_path", filepath);
					startActivity(intent);
				}else
				{
					Intent intent=new Intent(RecordingVoiceActivity.this,ChaYiSendVoiceActivity.class);
					intent.putExtra("voice_path", filepath);
					startActivity(intent);
				}
				// The recorder screen closes after the send screen is launched, so it is not left
				// behind in the back stack.
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The recorder is released here only when a sound file exists on disk; the player is always released.
		timer.cancel();
		// Drops ticks already queued, so the handler does not touch views after the activity is
		// gone.
		handler.removeMessages(1);
		if (soundFile != null && soundFile.exists()) {
			isTimeerFlag = true;
			if(mRecorder != null)
			{
				mRecorder.stop();
				mRecorder.release();
			}
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
			}
			mediaPlayer  = null;
			mRecorder = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@OnClick(R.id.img_record)
	public void Record(View v) {// 录音

		if (currentMediaPlaystate)
			Toast.makeText(
					RecordingVoiceActivity.this,
					"播放过程中无法录音！", Toast.LENGTH_LONG)
					.show();
		else {
			if (currentMediaRecordState) {
				// 改变playstate状态去中断计时器
				tv_recording_time.stop();
				img_record.setImageDrawable(getResources().getDrawable(
						R.drawable.mt_lxbf));
				currentMediaRecordState = false;
				isTimeerFlag = true;

				anim.stop();// 停止动画
				
				// The recorder is stopped only when the output file exists on disk; if the file is
				// missing, mRecorder is kept.
				if (soundFile != null && soundFile.exists())
				{
					mRecorder.stop();
					mRecorder.release();
					mRecorder = null;
				}
			} else {
				// Resetting time restarts the progress count, and the new chronometer base is what
				// the handler measures the three-minute limit against.
				time = 0;
				isTimeerFlag = false;
				tv_recording_time.setBase(SystemClock.elapsedRealtime());
				tv_recording_time.start();
				img_record.setImageDrawable(getResources().getDrawable(
						R.drawable.mt_lxzt));
				currentMediaRecordState = true;
				anim.start();// 播放动画

				// 开始录音
				try {
					File root = new File(LocalUrl.localVoiceCachePath);
					if (!root.exists()) {
						root.mkdirs();
					}
					
					// Each recording gets a new file named from the current millisecond, so
					// earlier recordings in the cache are not overwritten.
					filepath = LocalUrl.localVoiceCachePath + "/" + System.currentTimeMillis() + ".amr";
					soundFile = new File(filepath);

					mRecorder = new MediaRecorder();
					// MediaRecorder needs this order: audio source, then output format, then
					// encoder and output file, then prepare, then start.
					mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
					mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
					mRecorder.setOutputFile(soundFile.getAbsolutePath());

					mRecorder.prepare();
					mRecorder.start();
					
				} catch (Exception e) {
					// On any failure, the recorder is released and filepath is cleared, so play
					// and finish treat the screen as having no recording.
					if (mRecorder != null) {
						mRecorder.release();
						mRecorder = null;
					}
					soundFile = null;
					filepath = "";
					tv_recording_time.stop();
					img_record.setImageDrawable(getResources().getDrawable(
							R.drawable.mt_lxbf));
					currentMediaRecordState = false;
					isTimeerFlag = true;
					anim.stop();
					Toast.makeText(RecordingVoiceActivity.this, "录音失败！", Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	}
	
	@OnClick(R.id.img_recording_play)
	public void play(View v) {// 播放
		// 录音的播放
		if (currentMediaRecordState)
			Toast.makeText(
					RecordingVoiceActivity.this,
					"录音过程中无法播放！", Toast.LENGTH_LONG)
					.show();
		else if("".equals(filepath))
			Toast.makeText(
					RecordingVoiceActivity.this,
					"请先录音！", Toast.LENGTH_LONG)
					.show();
		else if (currentMediaPlaystate == false) {// 当前未在播放，开始播放
			// Same timer setup as recording, so a playback is also cut off after three minutes.
			time = 0;
			isTimeerFlag = false;
			currentMediaPlaystate = true;// 当前播放状态true
			anim.start();// 开始动画
			tv_recording_time.setBase(SystemClock.elapsedRealtime());
			tv_recording_time.start();

			img_recording_play.setImageDrawable(getResources().getDrawable(
					R.drawable.mt_zt2));

			try {
				// reset returns the player to its idle state, so setDataSource works again after
				// an earlier play or stop.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(filepath);
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (Exception e) {
				anim.stop();
				isTimeerFlag = true;
				tv_recording_time.stop();
				img_recording_play.setImageDrawable(getResources().getDrawable(
						R.drawable.mt_bf2));
				currentMediaPlaystate = false;
				Toast.makeText(RecordingVoiceActivity.this, "播放失败！", Toast.LENGTH_LONG)
						.show();
			}
		} else {
			// A second click while playing stops playback by hand; it mirrors the completion
			// listener.
			anim.stop();// 停止动画
			isTimeerFlag = true;
			tv_recording_time.stop();
			// 中断播放
			img_recording_play.setImageDrawable(getResources().getDrawable(
					R.drawable.mt_bf2));
			currentMediaPlaystate = false;
			mediaPlayer.stop();
		}
	}

	/**
	 * Holds the path of the latest started recording, or the empty string when there is none or
	 * starting failed.
	 */
	String filepath="";
	/**
	 * Counts handled ticks since recording or playback started; it is used only for the progress
	 * bar.
	 */
	int time=0;
	Handler handler = new Handler() {// 通过Hanler改变UI
		public void handleMessage(Message msg) {
			if (!isTimeerFlag) {// 计时进行中
				if (msg.what == 1) {
					// Measures elapsed time from the chronometer's base. Reaching 3:00 stops recording
					// or playback and resets both state flags and both button icons to idle.
					if (SystemClock.elapsedRealtime() - tv_recording_time.getBase() >= 3 * 60 * 1000) {// 到达最长时长
						if (currentMediaRecordState && mRecorder != null) {
							mRecorder.stop();
							mRecorder.release();
							mRecorder = null;
						}
						if (currentMediaPlaystate && mediaPlayer != null) {
							mediaPlayer.stop();
						}
						isTimeerFlag = true;
						anim.stop();// 停止动画
						tv_recording_time.stop();
						img_recording_play.setImageDrawable(getResources()
								.getDrawable(R.drawable.mt_bf2));
						img_record.setImageDrawable(getResources().getDrawable(
								R.drawable.mt_lxbf));
						currentMediaRecordState = false;
						currentMediaPlaystate = false;
					} else {
						// Each tick adds one, so after 90 ticks the bar shows 90 of 180, halfway.
						time++;
						recorder_progress.setProgress(time);
					}

				}
			}
		}
	};
	Timer timer = new Timer();
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// This runs on the Timer's own thread; posting through the handler moves the work to
			// the main thread, where the views can be changed.
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
}
