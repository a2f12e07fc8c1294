package com.oblalio.holachat.user;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.view.ToastUtils;

import app.api.ChatUtils;
import deviceinfo.util.DeviceUtils;

/**
 *  修改名字
 */
public class UserEditeContentActivity extends BaseActivity {

	private ImageButton backButton;// 返回
	private TextView titleText;// 标题
	private FrameLayout optionsLayout;// 操作方法
	private TextView optionsText;// 操作名称
	private TextView inputNumsText;// 剩余字数
	private EditText nameEdit;// 输入昵称
	/**
	 * Empty when the "content" extra is absent; it is overwritten from the intent in
	 * onCreate.
	 */
	private String originalContent = "";// 原始文本
	private String newContent="";
	private int maxLength=16;//最大限制字数
	private String title="";
	private Resources resources;

	// 显示剩余字数，小于0时显示0
	private void updateCount(int nums) {
		// Clamps the counter at 0 so it never shows a negative remainder.
		if(nums<0){
			nums=0;
		}
		inputNumsText.setText(""+nums);
	}

	/* 
	 * 初始化控件
	 */
	public void bindViews() {
		backButton = (ImageButton) findViewById(R.id.title_back_iv);
		titleText = (TextView) findViewById(R.id.title_title_tv);
		optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
		optionsText = (TextView) findViewById(R.id.title_options_tv);
		
		inputNumsText = (TextView) findViewById(R.id.input_nums);
		nameEdit = (EditText) findViewById(R.id.info_update_name);
	}
	public void finishEdit()
	{
		// Hides the soft keyboard before finishing so it does not linger over the previous screen.
		DeviceUtils.hideSoftInputFromActivity(currentActivity);
		finish();
	}
	/*
	 * 绑定监听 / 回调
	 */
	public void bindListeners() {
		// 关闭
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishEdit();
			}
		});

		nameEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		nameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().length() <= 0) {
					updateCount(maxLength);
				} else {
					// Remaining count, e.g. maxLength 16 with 5 characters typed shows 11.
					int inputLength = maxLength-s.toString().length();
					updateCount(inputLength);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		optionsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				newContent = nameEdit.getText().toString();
				newContent = newContent.trim();
				// 文本有改动时才提交
				if (!("" + originalContent).equals(newContent)) {
					// The trimmed text must be non-empty and no longer than maxLength; otherwise
					// the updatename_show_null toast shows and the screen stays open.
					if(newContent!=null&&!"".equals(newContent)&&newContent.length()<=maxLength)
					{
						// Rejected text shows name_protect and keeps the screen open for
						// correction.
						if(ChatUtils.containsInvalidChar(newContent))
						{
							ToastUtils.showToastMessage(currentActivity, resources.getString(R.string.name_protect));
						}
						else
						{
							Intent intent=new Intent();
							// The caller gets the trimmed text under "content" with RESULT_OK.
							intent.putExtra("content", newContent);
							setResult(RESULT_OK, intent);
							finish();
						}
					}
					else
					{
						ToastUtils.showToastMessage(currentActivity, resources.getString(R.string.updatename_show_null));
					}
				}
				else
				{
					// Unchanged text closes without setting a result, so the caller gets no new
					// content.
					finishEdit();
				}
			}
		});

	}

	/*
	 * 初始化数据或UI
	 */
	public void init() {
		optionsText.setText(R.string.done);
		final int color_13A719 = resources.getColor(R.color.color_ff6666);
		optionsText.setTextColor(color_13A719);
		titleText.setText(title);
		String show = resources.getString(R.string.update_name_tip);
		try {
			// Cuts an over-long original to fit the length filter, e.g. a 20-character name with
			// maxLength 16 keeps the first 16.
			if (originalContent.length() > maxLength) {
				originalContent = originalContent.substring(0, maxLength );
			}
			int index = 0;
			if (!TextUtils.isEmpty(originalContent)) {
				index = originalContent.length();
			}
				// 设置输入的字符 的长度 达到长度时 显示用户停止操作
				nameEdit.setMaxEms((maxLength ));
				nameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength ) });
				nameEdit.setText(originalContent);
				// Puts the cursor after the existing text, or at 0 when it is empty.
				nameEdit.setSelection(index);
				// Sets the counter directly because the text watcher is not attached yet.
				updateCount(maxLength - index);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_edite_content_activity);
		resources = getResources();
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		originalContent = intent.getStringExtra("content");
		if (originalContent == null) {
			originalContent = "";
		}
		// Limit from the "maxcharater" extra, 16 when absent.
		maxLength = intent.getIntExtra("maxcharater", 16);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Order matters: views must exist before init, and listeners come last so init's setText
		// does not run the watcher.
		bindViews();
		init();
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
