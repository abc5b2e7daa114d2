/*
 * Builds an editable single-line field for one FreeItem, with an optional drop-down of preset
 * strings to pick from. The constructor copies the choices. instance() must run next: it inflates
 * the layout, wires the pull and clear buttons, fills the text from the item's value and returns
 * the view. setFreeItemSource and getValue rely on the widgets it creates. The popup list is built
 * on the first pull click and reused after that, and picking a row writes that string into the
 * field and closes the popup.
 */
package com.norrovan.tplus.component.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norrovan.tplus.R;
import com.norrovan.tplus.component.adapter.FreeItemListViewAdapter;
import com.norrovan.tplus.entity.T3.FreeItem;
import com.norrovan.tplus.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义项选择和自定义项编辑控件
 * */
public class FreeItemPopupInput {
	private LayoutInflater mInflater;
	private Context mContext;
	private EditText edtInput;
	private ImageView btnPull;
	private ImageView btnClear;
	private ListView mListView;
	private PopupWindow mPopupWindow;
	private FreeItemListViewAdapter mAdapter;
	private List<String> mItemSource =new ArrayList<String>();
	private FreeItem mFreeItem;
	private View view;
	
	public FreeItemPopupInput(Context context,FreeItem freeItem,List<String> itemSource){
		mContext=context;
		mInflater = LayoutInflater.from(mContext);
		mFreeItem=freeItem;
		// addAll copies the caller's elements into this object's own list, and that list is what
		// the adapter later receives, so new choices must be written into this same list.
		mItemSource.addAll(itemSource);
	}
	/**
	 * 初始化
	 * */
	public View instance() {
		view = mInflater.inflate(R.layout.freeitem_edit_input, null);
		btnPull = (ImageView) view.findViewById(R.id.imgv_pull);
		btnClear = (ImageView) view.findViewById(R.id.imgv_clear);
		edtInput = (EditText) view.findViewById(R.id.edt_input);
		btnPull.setOnClickListener(getOnClickListener());
		btnClear.setOnClickListener(getOnClickListener());
		
		// With no choices both buttons are hidden. The text watcher and initData then keep the
		// clear button hidden, because they only act while the pull button is shown.
		if(mItemSource==null||mItemSource.size()==0){
			btnPull.setVisibility(View.GONE);
			btnClear.setVisibility(View.GONE);
		}
		edtInput.setTextSize(14);
		edtInput.setTextColor(mContext.getResources().getColor(R.color.gray));
		edtInput.setSingleLine();
		edtInput.setBackgroundResource(R.drawable.edit_text_selector);
		initData();
		/**
		 * 监听输入框变化
		 */
		edtInput.addTextChangedListener(new TextWatcher(){
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(btnPull.getVisibility()!=View.GONE){
					if(s.toString().equals("")){
						btnClear.setVisibility(View.GONE);
					}else{
						btnClear.setVisibility(View.VISIBLE);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		return view;
	}
	
	/**
	 * 设置listener
	 * */
	private View.OnClickListener getOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.imgv_pull:
					// The popup is created at click time rather than in instance() because its
					// size comes from the laid-out view, whose width and height are zero before
					// layout.
					if(mPopupWindow==null){
						initPopuWindow();
						setAdapter();
					}
					// The dismiss listener in initPopuWindow clears this selected state again.
					btnPull.setSelected(true);
					mPopupWindow.showAsDropDown(view,0,0);
					break;
				case R.id.imgv_clear:
					edtInput.setText("");
					break;
				}
			}
		};
	}
	
	/**
	 * 设置Adapter
	 * */
	private void setAdapter() {
		if(mItemSource==null||mItemSource.size()==0){
			return;
		}
		this.mAdapter = new FreeItemListViewAdapter(mContext, mItemSource);
		mAdapter.setFreeItemListClickListener(new FreeItemListViewAdapter.FreeItemListClickListener() {
			@Override
			public void onItemClick(View v, int Index) {
				// A negative index still closes the popup but leaves the text unchanged.
				if (Index >= 0) {
					edtInput.setText(mItemSource.get(Index));
				}
				mPopupWindow.dismiss();
			}
		});
		this.mListView.setAdapter(mAdapter);
	}
	
	/**
	 * 设置list
	 * */
	public void setFreeItemSource(List<String> dataSource){
		// Clearing and refilling the list object the adapter was given lets notifyDataSetChanged
		// show the new rows without building a new adapter.
		this.mItemSource.clear();
		this.mItemSource.addAll(dataSource);
		
		btnPull.setVisibility(View.VISIBLE);
		if(!StringUtil.isEmpty(edtInput.getText().toString())){
			btnClear.setVisibility(View.VISIBLE);
		}
		
		// A list view with no adapter means the popup was opened while the choices were empty,
		// which made setAdapter return early.
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}else if(mListView!=null){
			// 下拉框未创建时，首次弹出时再设置Adapter
			setAdapter();
		}
	}
	
	/**
	 * 初始化信息
	 * */
	private void initData() {
		edtInput.setText(StringUtil.isEmpty(mFreeItem.getValue()) ? "" : mFreeItem
				.getValue());
		// At start the clear button appears only when the value is non-empty and choices exist.
		if(!StringUtil.isEmpty(mFreeItem.getValue())&&btnPull.getVisibility()!=View.GONE){
			btnClear.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取当前值
	 * */
	public String getValue(){
		// Returns null until instance() has created the field.
		return edtInput == null ? null :edtInput.getText().toString();
	}
	
	/**
	 * 获取当前自定义项实体
	 * */
	public FreeItem getmFreeItem(){
		return mFreeItem;
	}
	
	/**
	 * 初始化下拉框
	 * */
	private void initPopuWindow() {
		View loginwindow = mInflater.inflate(R.layout.freeitem_popuwindow_option, null);
		this.mListView = (ListView) loginwindow.findViewById(R.id.lv_freeitems);
		
		// A view 300 px wide and 48 px tall gives a popup of 285 by 192, four times the field's
		// height.
		int pwidth=view.getWidth()-15;
		int height= view.getHeight()*4;
		mPopupWindow = new PopupWindow(loginwindow, pwidth,height, true);
		mPopupWindow.setOutsideTouchable(true);
		// PopupWindow needs a background drawable for an outside touch to dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				btnPull.setSelected(false);
			}
		});
	}
	
}
