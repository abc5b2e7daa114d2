/*
 * Shows one warning record as cards laid out by a voucher template. onCreate loads the template
 * first and the record second, because fillMainTabData walks templateInfo while reading values
 * from valueMap. The template comes from an asset named after the "ServerCode" extra, and the
 * record is the "WarningValues" map sent by WarnListActivity. Each template block becomes one card
 * listing its controls that have a non-empty value, and cardsview, injected in init, must exist
 * before these steps run.
 */
package com.norrovan.tplus.activity.warning;

import android.os.Bundle;
import android.text.TextUtils;

import norrovan.tplus.core.view.annotation.ViewInject;
import norrovan.tplus.view.ui.card.objects.CardContent;
import norrovan.tplus.view.ui.card.objects.CardEntity;
import norrovan.tplus.view.ui.card.objects.CardUtil;
import norrovan.tplus.view.ui.card.objects.CommonCard;
import norrovan.tplus.view.ui.card.views.CardUI;
import norrovan.tplus.view.util.ViewUtils;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.entity.approvetemplates.BlockItem;
import com.norrovan.tplus.entity.approvetemplates.ControlItem;
import com.norrovan.tplus.entity.approvetemplates.MainTab;
import com.norrovan.tplus.entity.approvetemplates.VoucherTemplateInfo;
import com.norrovan.tplus.entity.approvetemplates.handle.VoucherTemplateHandle;
import com.norrovan.tplus.util.FileUtil;
import com.norrovan.tplus.util.JSONUtil;
import com.norrovan.tplus.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WarningDetailActivity extends BaseActivity implements
        VoucherTemplateHandle {

    @ViewInject(R.id.cardsview)
    CardUI cardsview;

    /**
     * Static, so it is shared by every instance of this screen and overwritten by each
     * loadTemplate.
     */
    private static String serverCode;

    private String voucherTemplateString = "";
    private HashMap<String, Object> valueMap = new HashMap<String, Object>();

    private VoucherTemplateInfo templateInfo;
    private static String suffix = ".txt";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.loadTemplate();
        this.loadValueData();
    }

    @Override
    public void init() {
        setContentView(R.layout.warn_detail);
        ViewUtils.inject(this);
    }

    @Override
    public void setHeaderBar() {
        this.setHeaderLeft(true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void loadValueData() {
        valueMap = (HashMap<String, Object>) this.getIntent().getSerializableExtra(
                "WarningValues");
        fillMainTabData(templateInfo);
    }

    @Override
    public void loadTemplate() {
        serverCode = this.getIntent().getStringExtra("ServerCode");
        // A server code S reads the asset "warning/S_voucher.txt".
        voucherTemplateString = FileUtil.getFromAssets(this, "warning" + "/" + serverCode + "_voucher" + suffix);
        this.fillTemplateData();
    }

    @Override
    public void fillTemplateData() {
        templateInfo = JSONUtil.jsonStrToObjWithUpperCase(voucherTemplateString, VoucherTemplateInfo.class);
        // The header title comes from the parsed template, not from the intent.
        setHeaderTitle(templateInfo.getTitle());
    }

    @Override
    public void fillMainTabData(VoucherTemplateInfo voucher) {
        try {
            MainTab mainTab = templateInfo.getTab();
            List<BlockItem> blocks = mainTab.getBlocks();
            for (BlockItem blockItem : blocks) {
                List<CardContent> cardList = new ArrayList<CardContent>();
                List<ControlItem> controls = blockItem.getControls();
                for (ControlItem controlItem : controls) {
                    // Values are looked up by the control's name; empty values are skipped, so a
                    // control without data gets no line on the card.
                    String itemValue = StringUtil.getMapValue2String(valueMap, controlItem.getName());
                    if (!TextUtils.isEmpty(itemValue)) {
                        // "Phone" and "Decimal" fields get special card contents, and decimals are
                        // formatted with the record's "Currency_Name" value; every other type is
                        // shown as plain text.
                        if (controlItem.getFieldType().equals("Phone")) {
                            cardList.add(CardUtil.getPhoneCardContent(controlItem.getTitle(), itemValue));
                        } else if (controlItem.getFieldType().equals("Decimal")) {
                            cardList.add(CardUtil.getNumberFormatCardContent(controlItem.getTitle(), itemValue, StringUtil.getMapValue2String(valueMap, "Currency_Name")));
                        } else {
                            cardList.add(CardUtil.getCardContent(controlItem.getTitle(), itemValue));
                        }
                    }
                }
                // A block whose controls all had empty values adds no card.
                if (!StringUtil.checkListIsNull(cardList)) {
                    cardsview.addCard(new CommonCard(new CardEntity(blockItem.getTitle(), cardList)));
                }
            }
            cardsview.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fillDetailTableData(VoucherTemplateInfo voucher) {

    }


}
