/*
 * Shows today's, this week's and this month's traffic as a four-column table of mobile, wifi and
 * total bytes. Painting first has FlowStatisticUtil refresh the figures, then reads the stored
 * result through FlowStatisticSPUtil, turns each period into a row and puts the list view inside
 * chart_layout. The clear button resets the stored figures and repaints the same way. Column
 * widths come from w, which init sets.
 */
package com.norrovan.tplus.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseSimpleSuperListActivity;
import com.norrovan.tplus.entity.flow.FlowStatisticEntity;
import com.norrovan.tplus.entity.flow.FlowSumEntity;
import com.norrovan.tplus.task.ServerControl;
import com.norrovan.tplus.util.FlowStatisticSPUtil;
import com.norrovan.tplus.util.FlowStatisticUtil;
import com.norrovan.tplus.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.superlist.SuperListColumn;
import garvalor.mobile.platform.superlist.SuperListListener;

/**
 * 本日, 本周, 本月流量统计类
 */
public class FlowStatisticActivity extends BaseSimpleSuperListActivity implements
		SuperListListener {

	private LinearLayout chart_layout;
	private Button clearBtn;
	/**
	 * Screen height and width in pixels, filled in by init; w sizes the table columns.
	 */
	public int h, w;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		paintFlowStatitstic();
	}

	/**
	 * Runs flowStatistic before reading the stored entity; if no entity comes back, chart_layout
	 * is left as it was.
	 */
	private void paintFlowStatitstic() {
		FlowStatisticUtil flowStatisticUtil = new FlowStatisticUtil(this);
		flowStatisticUtil.flowStatistic();
		FlowStatisticEntity flowStatisticEntity = FlowStatisticSPUtil
				.getFlowStatistic(this);

		if (flowStatisticEntity != null) {
			// Removing the old view and clearing rows keep a repaint, such as after clearing, from
			// stacking a second table or appending duplicate rows.
			chart_layout.removeAllViews();
			initSuperListView();
			rows.clear();
			writeRows(flowStatisticEntity);
			view.setData(columns, rows, false);
			chart_layout.addView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	private void writeRows(FlowStatisticEntity flowStatisticEntity) {
		FlowSumEntity dayFlow = flowStatisticEntity.getDayFlow();
		writeRow(dayFlow, "本日");

		FlowSumEntity weekFlow = flowStatisticEntity.getWeekFlow();
		writeRow(weekFlow, "本周");

		FlowSumEntity monthFlow = flowStatisticEntity.getMonthFlow();
		writeRow(monthFlow, "本月");
	}

	/**
	 * Wifi traffic is not stored separately but derived as total minus mobile: with 10 MB in all
	 * and 3 MB mobile, the row holds 3 MB, 7 MB and 10 MB before formatting.
	 */
	private void writeRow(FlowSumEntity flowSumEntity, String timeRegion) {
		List<String> rowList = new ArrayList<String>(columns.size());
		rowList.add(timeRegion);
		rowList.add(NumberUtils.getFileSizeString(flowSumEntity.getThisFlow()
				.getMobile()));
		rowList.add(NumberUtils.getFileSizeString(flowSumEntity.getThisFlow()
				.getAll()
				- flowSumEntity.getThisFlow().getMobile()));
		rowList.add(NumberUtils.getFileSizeString(flowSumEntity.getThisFlow()
				.getAll()));
		rows.add(rowList);
	}

	@Override
	public void initSuperListHeader() {
		super.initSuperListHeader();
		// The four width fractions add up to the whole screen width, e.g. 216, 270, 270 and 324 px
		// on a 1080 px screen; the column order must match the order in which writeRow adds cells.
		SuperListColumn column1 = new SuperListColumn("时间",
				SuperListColumn.UFBIDataType.TYPE_STRING,
				SuperListColumn.UFBIAlignment.ALIGN_LEFT, (int) (w * 0.2F),
				dip2Px(12));
		SuperListColumn column2 = new SuperListColumn("移动",
				SuperListColumn.UFBIDataType.TYPE_STRING,
				SuperListColumn.UFBIAlignment.ALIGN_LEFT, (int) (w * 0.25F),
				dip2Px(12));
		SuperListColumn column3 = new SuperListColumn("wifi",
				SuperListColumn.UFBIDataType.TYPE_STRING,
				SuperListColumn.UFBIAlignment.ALIGN_LEFT, (int) (w * 0.25F),
				dip2Px(12));
		SuperListColumn column4 = new SuperListColumn("合计",
				SuperListColumn.UFBIDataType.TYPE_STRING,
				SuperListColumn.UFBIAlignment.ALIGN_LEFT, (int) (w * 0.3F),
				dip2Px(12));

		columns.add(column1);
		columns.add(column2);
		columns.add(column3);
		columns.add(column4);
	}

	@Override
	public void init() {
		setContentView(R.layout.flow_statistic);

		chart_layout = (LinearLayout) findViewById(R.id.flow_layout);
		clearBtn = (Button) findViewById(R.id.clear_btn);

		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlowStatisticUtil flowStatisticUtil = new FlowStatisticUtil(
						FlowStatisticActivity.this);
				flowStatisticUtil.clearflowStatisticEntity();
				paintFlowStatitstic();
			}
		});

		dm = getResources().getDisplayMetrics();
		h = dm.heightPixels;
		w = dm.widthPixels;
	}

	@Override
	public void setHeaderBar() {
		// The title is the second entry of the server message array stored under this class's full
		// name.
		setHeaderTitle(ServerControl.serverMsg.get(this.getClass().getName())[1]);
		setHeaderLeft(true);
	}

}
