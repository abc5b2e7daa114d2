/*
 * Renders a flat list of category entities as an indented, collapsible tree menu and sends each
 * row click either to a listener or back to the owning BaseClassFragment. The list it displays is
 * the fragment's listViewData. The fragment inserts and removes rows in that list to expand or
 * collapse nodes, then calls notifyDataSetChanged. Selection is kept only as mSelectId, and
 * getView highlights the row whose ID matches it. changeState updates that ID, and callers then
 * call notifyDataSetInvalidated so every row is redrawn with the new highlight.
 */
package com.norrovan.tplus.activity.commonfunctions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.TplusApplication;
import com.norrovan.tplus.entity.commonfunctions.BaseLeftClassEntity;
import com.norrovan.tplus.util.StringUtil;

import java.util.List;

/**
 * @description 基础档案左边分类列表适配器
 * 
 */
public class BaseClassAdapter extends BaseAdapter {
    /**
     * Used only to look up colours in getView; it falls back to the application context when the
     * fragment has no activity.
     */
    private Context mCtx;
    private LayoutInflater listInflater;
    private List<BaseLeftClassEntity> mDataList;
    private String mSelectId;
	private BaseClassFragment mFragment;
    /**
     * DIRECT_LEFT and DIRECT_RIGHT are the two row layouts itemLayout can hold; the fragment
     * switches to the right-hand one when setFlipperState(4) is called.
     */
    public static final int DIRECT_LEFT = R.layout.menu_list_item;
    public static final int DIRECT_RIGHT = R.layout.menu_list_item_right;
    /**
     * Layout inflated for every new row; the four-argument constructor replaces it before any row
     * is built.
     */
    public int itemLayout = R.layout.menu_list_item;
    
	/**
	 * Row 0 with an empty ID is treated as the "全部" row; the fragment supplies it when isAddAllItem is set.
	 */
	public BaseClassAdapter(BaseClassFragment fragment, List<BaseLeftClassEntity> goodsClassList, String selectId) {
		super();
		this.mFragment = fragment;
		this.mCtx = mFragment.getActivity();
        mSelectId = selectId;
        mDataList = goodsClassList;
        if(fragment.getActivity() != null){
        	listInflater = LayoutInflater.from(fragment.getActivity());
        }else{
        	mCtx = TplusApplication.getInstance();
        	listInflater = LayoutInflater.from(TplusApplication.getInstance());
        }
        
    }
	
	public BaseClassAdapter(BaseClassFragment fragment, List<BaseLeftClassEntity> goodsClassList, String selectId, int itemLayout) {
		// Safe to override after delegating, because rows are inflated lazily in getView, not in
		// the constructor.
		this(fragment, goodsClassList, selectId);
		this.itemLayout = itemLayout;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MenuHolderView holder;
        // A recycled row keeps its holder in the view tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            holder = new MenuHolderView();
            convertView = listInflater.inflate(itemLayout, null);
            holder.menuText = (TextView) convertView.findViewById(R.id.menuText);
            holder.img = (ImageView) convertView.findViewById(R.id.line_iamgeview);
            holder.node_arrow_img = (ImageView) convertView.findViewById(R.id.node_arrow_img);
            holder.body = convertView.findViewById(R.id.body);
            convertView.setTag(holder);
        } else {
            holder = (MenuHolderView) convertView.getTag();
        }
        
        final BaseLeftClassEntity category = mDataList.get(position);
        
        //增加层级关系
        StringBuffer s = new StringBuffer();
        // Indentation is four spaces per nodeLevel; a level-2 child named "A" is shown as eight
        // spaces followed by "A".
        for(int i=0; i<category.getNodeLevel(); i++){
        	s.append("    ");
        }
        holder.menuText.setText(s.toString() + category.getName());
        //增加点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // This runs for position 0 only when it is the "全部" row (empty ID). It selects the row and
                // always reports state 3 with an empty-ID entity, whatever flipperStates is.
                if (position == 0 && StringUtil.isEmpty(category.getID())) {
                    changeState(category);
                    notifyDataSetInvalidated();
                    BaseLeftClassEntity emptyCategory = new BaseLeftClassEntity();
                    emptyCategory.setID("");
                    mFragment.getOnStateListener().onStateChange(3, emptyCategory);
                } else {
                	mFragment.updateMenuListByEntity(category, position);
                }
            }
        });
        
        // Rows with an empty parent ID, including the "全部" row, use the level-1 background, font
        // and arrow set; child rows use the level-2 set. The expanded flag picks the down arrow or
        // the right arrow in both sets.
        if(StringUtil.isEmpty(category.getParentID())){
        	//父节点
        	holder.body.setBackgroundResource(R.color.color_level3);
        	holder.menuText.setTextColor(mCtx.getResources().getColor(R.color.color_level1_font));
        	if (category.isExpanded()) {
        		holder.node_arrow_img.setImageResource(R.drawable.downarrow);
        	} else {
        		holder.node_arrow_img.setImageResource(R.drawable.right_arrow);
        	}
        }else{
        	//子节点
        	holder.body.setBackgroundResource(R.color.color_level4);
        	holder.menuText.setTextColor(mCtx.getResources().getColor(R.color.color_level2_font));
        	if (category.isExpanded()) {
        		holder.node_arrow_img.setImageResource(R.drawable.downarrow1);
        	} else {
        		holder.node_arrow_img.setImageResource(R.drawable.right_arrow1);
        	}
        }
        
        
        //选中项高亮
        String id = category.getID();
        // The fragment builds adapters with selectId "", so at first only a row with an empty ID,
        // normally "全部", is highlighted.
        if (id.equals(mSelectId)) {
            convertView.setBackgroundResource(R.color.color_level5);
            holder.menuText.setTextColor(mCtx.getResources().getColor(R.color.color_level1_font));
        }
        
        return convertView;
    }

    /**
     * Only records the ID; the caller must invalidate the list for the highlight to move.
     */
    public void changeState(BaseLeftClassEntity category) {
        mSelectId = category.getID();
    }
    
    public final class MenuHolderView {
        public TextView menuText;
        public ImageView img, node_arrow_img;
        public View body;
    }
}
