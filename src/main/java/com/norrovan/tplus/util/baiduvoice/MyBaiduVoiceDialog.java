/*
 * Builds a dialog in code with a status line, spinner and two buttons, and runs Android's
 * SpeechRecognizer while it shows. show() creates a recognizer and starts listening; the inner
 * VoiceListener updates the status text and, on the first recognised text, stores it in mResult
 * and closes the dialog. dismiss() destroys the recognizer, so each show starts with a new one,
 * and getResult() is read after the dialog closes.
 */
package com.norrovan.tplus.util.baiduvoice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 语音输入框：显示后即开始听写（系统SpeechRecognizer，普通话），识别出文字后关闭，
 * 关闭后用getResult()取文字；取消或识别失败时getResult()为null。“说完了”结束录音等识别结果。
 */
public class MyBaiduVoiceDialog extends Dialog {
	/**
	 * Set only by show() when recognition is available and cleared by dismiss(), so the finish
	 * button and dismiss check it for null.
	 */
	private SpeechRecognizer mRecognizer;
	private TextView mStatusText;
	private ProgressBar mProgress;
	/**
	 * Reset on every show, so an earlier result is not reported after a later cancel or error.
	 */
	private String mResult;

	public MyBaiduVoiceDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Padding is 16 dp in pixels, e.g. 24 px at density 1.5.
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (16 * density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setPadding(padding, padding, padding, padding);

		mStatusText = new TextView(context);
		mStatusText.setTextSize(16);
		mStatusText.setGravity(Gravity.CENTER);
		root.addView(mStatusText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mProgress = new ProgressBar(context);
		root.addView(mProgress);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button cancelButton = new Button(context);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears any result before closing so a cancelled dialog reports null.
				mResult = null;
				dismiss();
			}
		});
		Button finishButton = new Button(context);
		finishButton.setText("说完了");
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRecognizer != null) {
					// Stopping only ends audio capture; the recognizer still calls onResults,
					// which closes the dialog, or onError, which leaves it open.
					mRecognizer.stopListening();
				}
			}
		});
		// Zero width with weight 1 splits the row equally between the two buttons.
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(finishButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	public String getResult() {
		return mResult;
	}

	@Override
	public void show() {
		// When recognition is unavailable the dialog stays open with a message and no recognizer,
		// so only cancel closes it.
		super.show();
		mResult = null;
		if (!SpeechRecognizer.isRecognitionAvailable(getContext())) {
			mProgress.setVisibility(View.GONE);
			mStatusText.setText("本机不支持语音识别");
			return;
		}
		mStatusText.setText("请说话...");
		mProgress.setVisibility(View.VISIBLE);
		// A new recognizer for this showing; the one from an earlier showing was destroyed by
		// dismiss.
		mRecognizer = SpeechRecognizer.createSpeechRecognizer(getContext());
		mRecognizer.setRecognitionListener(new VoiceListener());
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		// Free-form dictation in "zh-CN"; the calling-package extra tells the recognition service
		// which app is asking.
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getContext().getPackageName());
		mRecognizer.startListening(intent);
	}

	@Override
	public void dismiss() {
		if (mRecognizer != null) {
			// Nulling the field after destroy keeps a second dismiss from touching the released
			// recognizer.
			mRecognizer.destroy();
			mRecognizer = null;
		}
		super.dismiss();
	}

	/**
	 * SpeechRecognizer delivers these callbacks on the main thread, so the views are updated
	 * directly.
	 */
	private class VoiceListener implements RecognitionListener {
		@Override
		public void onReadyForSpeech(Bundle params) {
		}

		@Override
		public void onBeginningOfSpeech() {
			mStatusText.setText("正在听...");
		}

		@Override
		public void onRmsChanged(float rmsdB) {
		}

		@Override
		public void onBufferReceived(byte[] buffer) {
		}

		@Override
		public void onEndOfSpeech() {
			mStatusText.setText("正在识别...");
		}

		@Override
		public void onError(int error) {
			mProgress.setVisibility(View.GONE);
			// The spinner is hidden and the dialog stays open with mResult null; listening is not
			// restarted, so the user has to cancel.
			mStatusText.setText("没有听清，请取消后重试");
		}

		@Override
		public void onResults(Bundle results) {
			ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			if (texts != null && !texts.isEmpty()) {
				// Only the first hypothesis, the recognizer's most likely one, is kept.
				mResult = texts.get(0);
				dismiss();
			} else {
				// A missing or empty result list is handled like a no-match error, showing the
				// same message.
				onError(SpeechRecognizer.ERROR_NO_MATCH);
			}
		}

		@Override
		public void onPartialResults(Bundle partialResults) {
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
		}
	}
}
