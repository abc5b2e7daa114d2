/*
 * Shows a list of strings passed in the "Items" extra. When a row is tapped, it returns that row's
 * position to the caller as the int extra "value" with RESULT_OK, then closes.
 */
package com.norrovan.tplus.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrovan.tplus.R;

import java.util.ArrayList;
import java.util.List;

public class BaseFilterDateRnageActivity extends BaseActivity implements  View.OnClickListener{
	private List<String> filters=new ArrayList<String>();
	private ListView listView;
	private BaseFilterDateRnageAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public void init() {
		Bundle bd=getIntent().getExtras();
		// Without extras the list stays empty; a bundle without the "Items" key sets filters to
		// null.
		if(bd!=null)
			filters=(List<String>)bd.get("Items");
		setContentView(R.layout.filter_date_range_list);
		listView=(ListView) findViewById(R.id.filter_range);
		initFilter();
	}

	private void initFilter(){
		adapter=new BaseFilterDateRnageAdapter(this, filters);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new  AdapterView.OnItemClickListener() {

			@Override
			public  void onItemClick(AdapterView<?> adapterView, View view,
					int index, long id) {
				finish(index);
			}});
	}
	
	/**
	 * An overload of Activity.finish that sets the result before calling the no-argument finish;
	 * selectIndex is the position of the tapped row.
	 */
	private void finish(int selectIndex){
		Intent intent = new Intent();
		Bundle bundle=new Bundle();
		bundle.putInt("value", selectIndex);
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK,intent);
		finish();
	}
	@Override
	public void onClick(View view) {
	}

	@Override
	public void setHeaderBar() {
		
	}
}
