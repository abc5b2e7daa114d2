/*
 * Binds a list of Customer records to rows of the account_item layout, showing each customer's
 * name and, when one is present, the contact's name and mobile number. getView reuses recycled
 * rows through an AccountViewHolder kept in the view tag and fills them through loadData. It also
 * attaches MyOnClickListener instances that send taps on the message, phone and share areas to
 * SMS, dialing or a plain-text share chooser, all started from the context passed to the
 * constructor.
 */
package com.norrovan.tplus.activity.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.tplus.R;
import com.norrovan.tplus.entity.T3.Contact;
import com.norrovan.tplus.entity.T3.Customer;
import com.norrovan.tplus.util.SystemIntent;
import com.norrovan.tplus.util.Utils;

import java.util.List;

public class AccountAdapter extends BaseAdapter {

    private Context mCtx;
    private LayoutInflater mInflater;
    /**
     * The caller's list itself, not a copy; a null list makes getCount report zero rows.
     */
    private List<Customer> mData;
    
    public AccountAdapter(Context ctx, List<Customer> list) {
        mCtx = ctx;
        mInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mData = list;
    }

    public int getCount() {
        if (null == mData) return 0;
        return mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        AccountViewHolder holder = null;
        // A row is inflated and its holder stored as the tag only when no recycled view is
        // offered; otherwise the saved holder is read back, so each row view runs findViewById
        // once.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.account_item, null);
            holder = new AccountViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AccountViewHolder) convertView.getTag();
        }
        holder.loadData(mData.get(position));
        
        // Listeners are bound only when the customer has a contact; each gets the mobile number
        // and a share text built from the contact's name and number.
        Contact contact = mData.get(position).getContact();
        if (null != contact) {
            String telNumber = contact.getMobilePhone();
            String shareMsg = "姓名：" + contact.getName() + "\n电话号码:" + contact.getMobilePhone();
            holder.account_msg_btn.setOnClickListener(new MyOnClickListener(telNumber, shareMsg));
            holder.account_phone_btn.setOnClickListener(new MyOnClickListener(telNumber, shareMsg));
            holder.account_share_btn.setOnClickListener(new MyOnClickListener(telNumber,shareMsg));
        }
        
        return convertView;
    }

    /**
     * One listener class serves all three buttons and picks the action from the id of the tapped
     * view, which matches the ids the holder looked up.
     */
    class MyOnClickListener implements View.OnClickListener {
        String  mobile,shareMsg;
        public MyOnClickListener(String telNumber,String shareMsg) {
            this.mobile = telNumber;
            this.shareMsg = shareMsg;
        }

        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.layout_msg:
                SystemIntent.getInstance().sendSMS(mCtx, mobile);
                break;
            case R.id.layout_phone:
                // Dialing needs a number; an empty or null one shows an alert instead.
                if (!TextUtils.isEmpty(mobile))
                    SystemIntent.getInstance().callMobile(mCtx, mobile);
                else
                    Utils.alert(mCtx, "无电话号码");
                break;
            case R.id.layout_share:
                Intent it = createShareIntent(shareMsg);
                // The new-task flag lets the chooser start from mCtx even when that context is not
                // an Activity.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mCtx.startActivity(it);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Wraps an ACTION_SEND text/plain intent carrying the given text in a system chooser titled
     * "Share".
     */
    public Intent createShareIntent(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        return Intent.createChooser(intent, "Share");
    }

    class AccountViewHolder {
        TextView            company;
        TextView            contact;
        TextView            phone;
        View                contact_layout;
        
        LinearLayout account_msg_btn;
        LinearLayout account_phone_btn;
        LinearLayout account_share_btn;

        public AccountViewHolder(View view) {
            company = (TextView) view.findViewById(R.id.company);
            contact = (TextView) view.findViewById(R.id.contact);
            phone = (TextView) view.findViewById(R.id.phone);
            contact_layout = view.findViewById(R.id.contact_layout);
            
            account_msg_btn = (LinearLayout) view.findViewById(R.id.layout_msg);
            account_phone_btn = (LinearLayout) view.findViewById(R.id.layout_phone);
            account_share_btn = (LinearLayout) view.findViewById(R.id.layout_share);
        }

        public void loadData(Customer data) {
            company.setText(data.getName());
            
            // Both values start as empty strings, so a customer without a contact falls into the
            // hide branch below.
            String contact_name  = "";
            String phone_num = "";
            if(null != data.getContact()) {
                contact_name = data.getContact().getName();
                phone_num  = data.getContact().getMobilePhone();
                contact.setText(contact_name);
                phone.setText("电话: " + phone_num);
            }
            // The contact block is shown if either the name or the number is non-empty; hiding it
            // when both are empty also covers a recycled row whose text views still hold an
            // earlier customer's values.
            if(TextUtils.isEmpty(contact_name) && TextUtils.isEmpty(phone_num)) {
                contact_layout.setVisibility(View.GONE);
            }else{
                contact_layout.setVisibility(View.VISIBLE);
            }
        }
    }

}
