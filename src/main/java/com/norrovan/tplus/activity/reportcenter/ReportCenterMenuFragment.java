/*
 * Shows the report-center menu entries in a list and highlights the selected one. Entries come
 * from LoginService under code "MB1005011", the same code the host activity uses to resolve
 * positions. A click updates the entries' clicked flags through the adapter, redraws the list,
 * passes the position to the host activity through OnMenuSelectedListener, and records a tracking
 * event for that entry. The adapter starts with the first entry selected, matching the host's
 * onMenuSelected(0) at startup.
 */
package com.norrovan.tplus.activity.reportcenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.entity.dailyreport.SecondLevelMenuEntity;
import com.norrovan.tplus.service.LoginService;
import com.norrovan.tplus.tracer.impl.ReportCenterClicked;
import com.norrovan.tplus.util.StringUtil;

import java.util.List;

/**
 * 报表中心左侧菜单列表显示
 */
public class ReportCenterMenuFragment extends ListFragment {

    /**
     * ReportCenterLeftMenuActivity implements this. The position it receives indexes the same menu
     * list the adapter shows.
     */
    public interface OnMenuSelectedListener {
        public void onMenuSelected(int position);
    }

    // The container Activity must implement this interface so the frag can
    // deliver messages
    OnMenuSelectedListener mCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReportCenterMenuAdapter menuadapter = new ReportCenterMenuAdapter(getActivity());
        setListAdapter(menuadapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the content fragment is present, set the listview to single
        // choice so the selected item is highlighted
        if (getFragmentManager().findFragmentById(R.id.dailyreport_content) != null) {
            getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is done here rather than in onCreate because getListView needs the fragment's view
        // to exist.
        getListView().setFadingEdgeLength(0);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // A host that does not implement the interface fails as soon as it attaches, with a
            // ClassCastException that names the activity.
            mCallback = (OnMenuSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        ((ReportCenterMenuAdapter) getListAdapter()).menuClick(position).notifyDataSetChanged();
        // Notify the parent activity of selected item
        mCallback.onMenuSelected(position);

        // The tracking event receives the clicked entry, found through the adapter at the same
        // position.
        new ReportCenterClicked((SecondLevelMenuEntity) getListAdapter().getItem(position)).onEventOccourred(this);
    }

    class ReportCenterMenuAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater layoutInflater;
        private List<SecondLevelMenuEntity> list;

        /**
         * Exactly one entry is flagged when position is in range. An out-of-range position clears
         * all flags. The adapter is returned so notifyDataSetChanged can be chained.
         */
        public BaseAdapter menuClick(int position) {

            int length = list.size();
            for(int i = 0; i < length; i++){
                SecondLevelMenuEntity one = list.get(i);
                if(i == position){
                    one.setIsClicked(true);
                }else{
                    one.setIsClicked(false);
                }
            }
            return this;
        }

        public ReportCenterMenuAdapter(Context c){
            this.mContext = c;
            layoutInflater = LayoutInflater.from(mContext);
            list = LoginService.getSecondLevelMenuEntitys("MB1005011");
            // When checkListIsNull reports the list as null or empty, the flags are left untouched
            // and nothing is preselected.
            if(StringUtil.checkListIsNull(list)){
                return;
            }
            for(SecondLevelMenuEntity entity:list){
                entity.setIsClicked(false);
            }
            // The first entry starts out selected, matching the host activity's onMenuSelected(0).
            list.get(0).setIsClicked(true);
        }

        @Override
        public int getCount() {
            // A null list shows as zero rows instead of failing.
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused. Both branches below set the background, icon and text
            // colour, so a recycled row never keeps an old highlight.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.reportcenter_left_menu_item, null);
            }
            SecondLevelMenuEntity menuEntity = list.get(position);
            ImageView menuImage = (ImageView) convertView.findViewById(R.id.menu_image);
            TextView menuText = (TextView) convertView.findViewById(R.id.menu_text);
            menuText.setText(menuEntity.getName());
            // The position is stored on the row view as an Integer tag.
            convertView.setTag(Integer.valueOf(position));
            // The selected entry gets the pressed icon and colours. All other entries get the
            // normal icon and white text.
            if (menuEntity.getIsClicked()) {
                convertView.setBackgroundResource(R.color.dailyreport_press_color);
                menuImage.setBackgroundResource(menuEntity.getResPress());
                menuText.setTextColor(mContext.getResources().getColor(R.color.detail_amount_color));
            } else {
                convertView.setBackgroundResource(R.color.dailyreport_normal_color);
                menuImage.setBackgroundResource(menuEntity.getResNomal());
                menuText.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            return convertView;
        }
    }
}
