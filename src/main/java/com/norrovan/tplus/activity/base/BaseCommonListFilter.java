/*
 * Drives two filter spinners of a list screen, one for date range and one for approval state, and
 * remembers each choice per activity class in shared preferences. The constructor only stores the
 * option arrays. init must run before any other call, because it looks up the spinners, binds
 * their adapters, restores the saved choices and attaches the selection listeners. Each selection
 * is passed to the registered listener with its type constant and then written back under that
 * same type key. getCutomerPatam turns the current spinner positions into a request parameter
 * object.
 */
package com.norrovan.tplus.activity.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.norrovan.tplus.R;
import com.norrovan.tplus.entity.inparam.CustomerRelaOrderParam;

public class BaseCommonListFilter {
	/**
	 * The type constants serve both as preference entry keys and as the type argument passed to
	 * the listener, but the shown methods only act on the date range and approval state types.
	 */
	public static final String TYPE_DATERANGE = "DateRange";
	public static final String TYPE_APPROVESTATE = "ApproveState";
	public static final String TYPE_OPERATOR="Operators";
	public static final String TYPE_DATESELECTOR="DateSelector";
	public static final String TYPE_DATESELECTOR_START="DateSelectorStrart";
	public static final String TYPE_DATESELECTOR_END="DateSelectorEnd";
	private BaseCommonListActivity<?> mActivity;
	private String[] mDateRange;
	private String[] mApproveStates;
	/**
	 * Read in step with mApproveStates: the id at index i belongs to the spinner entry at position
	 * i, so this array needs at least as many entries.
	 */
	private int[] approveStateIds;
	private View filterView;
	private Spinner SpDateRange;
	private Spinner SpApproveState;
	private Spinner SpOperators;
	private int res = android.R.layout.simple_spinner_item;

	/**
	 * When false, saveSelectValue writes nothing, so choices still reach the listener but are not
	 * restored the next time init runs.
	 */
	public boolean IsSaveSelectValue = true;

	private ListFilterSelectionChangeListener listener;

	public interface ListFilterSelectionChangeListener {
		/**
		 * 当筛选条件改变时被调用
		 * */
		public void OnListFilterSelectionChange(BaseCommonListFilter baseCommonListFilter,String type, String selectItem);
	}

	public BaseCommonListFilter(BaseCommonListActivity<?> activity,
			String[] dateRage, String[] approveStaes, int[] approveStateIds) {
		this.mActivity = activity;
		this.mDateRange = dateRage;
		this.mApproveStates = approveStaes;
		this.approveStateIds = approveStateIds;
	}
	ArrayAdapter<String> operatorAdapter;
	@SuppressLint("NewApi")
	public void init() {
		this.filterView = mActivity.findViewById(R.id.filter_tools);
		filterView.setVisibility(View.VISIBLE);
		SpDateRange = (Spinner) mActivity.findViewById(R.id.date_range);
		SpApproveState = (Spinner) mActivity.findViewById(R.id.approve_state);
		SpOperators=(Spinner) mActivity.findViewById(R.id.operator);
		// The operator spinner is hidden and gets no adapter here.
		SpOperators.setVisibility(View.GONE);
		// The popup background is only set on SDK level 19 or above; below that the spinners keep
		// their default popup.
		if (Integer.parseInt(Build.VERSION.SDK) >= 19) {
			SpOperators.setPopupBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.popover_background));
			SpApproveState.setPopupBackgroundDrawable(mActivity.getResources()
					.getDrawable(R.drawable.popover_background));
			SpDateRange.setPopupBackgroundDrawable(mActivity.getResources()
					.getDrawable(R.drawable.popover_background));
		}

		ArrayAdapter<String> spDateRangeAdapter = new ArrayAdapter<String>(
				this.mActivity, res, this.mDateRange);
		SpDateRange.setAdapter(spDateRangeAdapter);
		// Drop-down rows use common_list_filter_item, while the closed spinner shows the platform
		// simple_spinner_item held in res.
		spDateRangeAdapter.setDropDownViewResource(R.layout.common_list_filter_item);
		// The adapter has to be set before the saved value is restored, because the restore
		// selects by position within this adapter.
		addDefaultValue(SpDateRange, BaseCommonListFilter.TYPE_DATERANGE, this.mDateRange);
		SpDateRange
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						String selectItem = (String) parent.getSelectedItem();
						// Choosing the "自定义" entry is not reported to the listener, but it is
						// still saved below.
						if (listener != null && !selectItem.equals("自定义")) {
							listener.OnListFilterSelectionChange(BaseCommonListFilter.this,BaseCommonListFilter.TYPE_DATERANGE, selectItem);
						}
						saveSelectValue(BaseCommonListFilter.TYPE_DATERANGE, selectItem);
						
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		ArrayAdapter<String> spApproveStatusAdapter = new ArrayAdapter<String>(
				this.mActivity, res, this.mApproveStates);
		spApproveStatusAdapter.setDropDownViewResource(R.layout.common_list_filter_item);
		SpApproveState.setAdapter(spApproveStatusAdapter);
		addDefaultValue(SpApproveState,TYPE_APPROVESTATE, this.mApproveStates);
		SpApproveState
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						if (listener != null) {
							listener.OnListFilterSelectionChange(BaseCommonListFilter.this,BaseCommonListFilter.TYPE_APPROVESTATE,
									(String) parent.getSelectedItem());
						}
						saveSelectValue(BaseCommonListFilter.TYPE_APPROVESTATE,
								(String) parent.getSelectedItem());
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}

	// 获取筛选变化监听
	public ListFilterSelectionChangeListener getSelectionChangeListener() {
		return listener;
	}

	/**
	 * Shifts the spinner position up by one and wraps 7 to 0: position 0 gives 1, position 5 gives
	 * 6, and position 6 gives 0. SpDateRange is null until init runs.
	 */
	public int getSelectDateRangeIndex() {
		int selectIndex = SpDateRange.getSelectedItemPosition();
		selectIndex++;
		if (selectIndex == 7) {
			selectIndex = 0;
		}
		return selectIndex;
	}

	public int getSelectApproveStateIndex() {
		return SpApproveState.getSelectedItemPosition();
	}
	
	/**
	 * 获取view保存的一些信息
	 * @param type
	 * @return
	 */
	public String getPreferenceData(String type) {
		// Uses the same preferences file as addDefaultValue and saveSelectValue, named from the
		// activity's class string plus ".CommonListFilter", so each activity class keeps its own
		// saved filters with one entry per type constant. Returns an empty string when nothing was
		// saved.
		String key = mActivity.getClass().toString()+".CommonListFilter";
		SharedPreferences settings = mActivity.getSharedPreferences(key,
				Activity.MODE_PRIVATE);
		return settings.getString(type, "");
	}
	
	
	private void addDefaultValue(Spinner sp, String type, String[] sources) {
		String key = mActivity.getClass().toString()+".CommonListFilter";
		SharedPreferences settings = mActivity.getSharedPreferences(key,
				Activity.MODE_PRIVATE);
		String selectItem = settings.getString(type, "");
		setSpinnerSelection(sp, selectItem, sources);
	}

	/**
	 * Selects the first entry equal to selectItem. When selectItem is null or matches no entry, it
	 * falls back to position 0, so a saved value that is no longer among the options selects the
	 * first entry.
	 */
	private void setSpinnerSelection(Spinner sp, String selectItem,
			String[] sources) {
		if (selectItem != null && selectItem != "") {
			for (int i = 0; i < sources.length; i++) {
				if (selectItem.equals(sources[i])) {
					sp.setSelection(i, true);
					return;
				}
			}
		}
		sp.setSelection(0, true);
	}
	
	/**
	 * Unknown types are ignored, and a value that is not among the options selects position 0.
	 */
	public void setSelectValue(String type,String value){
		if(BaseCommonListFilter.TYPE_DATERANGE.equals(type)){
			setSpinnerSelection(SpDateRange, value, mDateRange);
		}else if(BaseCommonListFilter.TYPE_APPROVESTATE.equals(type)){
			setSpinnerSelection(SpApproveState, value, mApproveStates);
		}
	}
	public void saveSelectValue(String type, String selectItem) {
		if (IsSaveSelectValue == false) {
			return;
		}
		String key = mActivity.getClass().toString()+".CommonListFilter";
		SharedPreferences settings = mActivity.getSharedPreferences(key,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editorUser = settings.edit();
		editorUser.putString(type, selectItem);
		// commit writes synchronously on the calling thread, which here is the thread running the
		// spinner selection callbacks.
		editorUser.commit();
	}

	// 设置list变化监听
	public void setOnListFilterSelectionChange(
			ListFilterSelectionChangeListener listener) {
		this.listener = listener;
	}
	public CustomerRelaOrderParam getCutomerPatam() {
		// Takes the approval id at the spinner's position (for example, position 2 gives
		// approveStateIds[2]) and takes the date range from the shifted index of
		// getSelectDateRangeIndex.
		CustomerRelaOrderParam parma = new CustomerRelaOrderParam();
		parma.setApproveState(approveStateIds[getSelectApproveStateIndex()]);
		parma.setDateRange(getSelectDateRangeIndex());
		return parma;
	}
}
