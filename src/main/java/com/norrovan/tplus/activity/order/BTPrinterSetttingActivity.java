/*
 * Lets the user edit the print settings loaded from Preferences. The settings are shown in
 * checkboxes, a copy-count field and a two-option print-type group. Each checkbox and radio
 * listener writes its change straight into the in-memory PrintSetting. Only the header save button
 * turns that object into JSON and stores it. init must inject the views before it loads and
 * applies the setting, because applying it reads both the widgets and printSetting.
 */
package com.norrovan.tplus.activity.order;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import norrovan.tplus.core.view.annotation.ViewInject;
import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.db.sp.Preferences;
import com.norrovan.tplus.entity.print.PrintSetting;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.StringUtil;

public class BTPrinterSetttingActivity extends BaseActivity
{
	/**
	 * Checkbox bound to the goods memo flag; the other checkboxes map in the same way to the field
	 * named in their comments.
	 */
	@ViewInject(R.id.bz_cb)
	private CheckBox bz_cb;
	// 复选框：单位
	@ViewInject(R.id.jldw_cb)
	private CheckBox jldw_cb;
	// 复选框:规格型号
	@ViewInject(R.id.ggxh_cb)
	private CheckBox ggxh_cb;
	// 复选框:批号
	@ViewInject(R.id.ph_cb)
	private CheckBox ph_cb;
	// 复选框:商品编码
	@ViewInject(R.id.spbm_cb)
	private CheckBox spbm_cb;
	// 复选框:商品条码
	@ViewInject(R.id.sptm_cb)
	private CheckBox sptm_cb;
	// 传递设置信息对象,页面初始数据来自于缓存 ,修改后保存到缓存文件中
	private PrintSetting printSetting;
	// 复选框:打印公司
	@ViewInject(R.id.show_company)
	private CheckBox show_company_cb;
	// 复选框:打印业务员
	@ViewInject(R.id.show_clerk)
	private CheckBox show_clerk_cb;
	// 输入框：打印份数
	@ViewInject(R.id.copy_number)
	private EditText copynumber_et;
	/**
	 * Two-option print-type group; the typeOne button maps to type 0 and the typeTwo button to
	 * type 1.
	 */
	@ViewInject(R.id.printType)
	private RadioGroup printType;
	@ViewInject(R.id.typeTwo)
	private RadioButton printTypeTwo;
	
	/**
	 * The order matters: initComponentStatus dereferences the injected widgets and printSetting,
	 * so it must run after both injection and loading.
	 */
	@Override
	public void init()
	{
		// 显示布局
		setContentView(R.layout.bt_print_setting);
		// 注入控件/方法/监听事件
		ViewUtils.inject(this);
		// 初始化缓存数据
		initCacheSettingEntity();
		// 初始化组件
		initComponentStatus();
		
	}
	
	private void initCacheSettingEntity()
	{
		// 从缓存文件中,取出打印设置
		printSetting = Preferences.getPrintSetting();
	}
	
	private void initComponentStatus()
	{
		// The copy count is shown as plain decimal text, so 2 becomes "2". No listener reads it
		// back; only saveMsg parses it.
		copynumber_et.setText(Integer.toString(printSetting.getCopyNumber()));
		// 页面:打印复选框初始化数据
		show_company_cb.setChecked(printSetting.getShowCompany());
		show_clerk_cb.setChecked(printSetting.getShowClerk());
		// Goods-level flags live in the nested object returned by getPrintGoodsSetting, so every
		// read here and every listener below goes through that object.
		spbm_cb.setChecked(printSetting.getPrintGoodsSetting().getShowGoodCode());
		sptm_cb.setChecked(printSetting.getPrintGoodsSetting().getShowGoodBarcode());
		jldw_cb.setChecked(printSetting.getPrintGoodsSetting().getShowGoodUnit());
		ggxh_cb.setChecked(printSetting.getPrintGoodsSetting().getShowSpecification());
		ph_cb.setChecked(printSetting.getPrintGoodsSetting().getShowBatch());
		bz_cb.setChecked(printSetting.getPrintGoodsSetting().getShowMemo());
		// 页面:打印复选框改变事件
		show_company_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			// Listeners are attached only after all checkboxes are filled in, so the setChecked
			// calls above do not write back. Each later toggle edits printSetting in memory, and
			// the change is stored only when saveMsg succeeds.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// 修改改实体对象中相关属性
				printSetting.setShowCompany(isChecked);
				
			}
		});
		show_clerk_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// 修改改实体对象中相关属性
				printSetting.setShowClerk(isChecked);
			}
		});
		spbm_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// 修改改实体对象中相关属性
				printSetting.getPrintGoodsSetting().setShowGoodCode(isChecked);
			}
		});
		sptm_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// 修改改实体对象中相关属性
				printSetting.getPrintGoodsSetting().setShowGoodBarcode(isChecked);
			}
		});
		jldw_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// 修改改实体对象中相关属性
				printSetting.getPrintGoodsSetting().setShowGoodUnit(isChecked);
			}
		});
		ggxh_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// 修改改实体对象中相关属性
				printSetting.getPrintGoodsSetting().setShowSpecification(isChecked);
			}
		});
		ph_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// 修改改实体对象中相关属性
				printSetting.getPrintGoodsSetting().setShowBatch(isChecked);
			}
		});
		bz_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// 修改改实体对象中相关属性
				printSetting.getPrintGoodsSetting().setShowMemo(isChecked);
			}
		});
	
		// Only stored type 1 changes the selection here; for any other value the group keeps the
		// selection defined by its layout.
		if(printSetting.getPrintType() == 1){
			printTypeTwo.setChecked(true);
		}
		// Registered after the initial selection, so that step does not write back. A checked id
		// matching neither known button leaves the print type unchanged.
		printType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int arg1)
			{
				switch (group.getCheckedRadioButtonId())
				{
					case R.id.typeOne:
						printSetting.setPrintType(0);
						break;
					case R.id.typeTwo:
						printSetting.setPrintType(1);
						break;
					default:
						break;
				}
			}
		});
		
		
	}
	
	@Override
	public void setHeaderBar()
	{
		// 设置header
		setHeaderTitle("打印设置");
		setHeaderLeft(true);
		setHeaderRight("", R.drawable.save_selector, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// finish() runs only when the copy count is an integer, so after the
				// non-integer alert the screen stays open for correction.
				saveMsg();
				if (StringUtil.isInteger(copynumber_et.getText().toString()))
				{
					finish();
				}
			}
		});
	}
	
	/**
	 * 将打印设置,保存到xml文件中
	 */
	protected void saveMsg()
	{
		// 判断输入的打印份数是否是整数型
		if (!StringUtil.isInteger(copynumber_et.getText().toString()))
		{
			// On a non-integer entry nothing is stored, not even checkbox or print-type changes
			// made on this screen; only this alert appears.
			alert("打印份数请输入整形!");
		}
		else
		{
			// The copy count is applied only now. The whole object, goods flags included, is then
			// serialized and stored under a fixed preference key, so entering "3" saves copyNumber
			// 3 together with the current flags.
			printSetting.setCopyNumber(Integer.parseInt(copynumber_et.getText().toString()));
			// 获取:实体对象转化为json
			String printSettingJsonStr = JSONUtil.objToJsonStr(printSetting);
			// 将json,保存到xml文件中
			LoginService.addPreferences("PREFER_PRINT_SETTING_KEY", printSettingJsonStr);
		}
	}
}
