/*
 * Shows the details of one inventory item passed in through the launching intent. The top area is
 * a paged image strip with a "new" badge. Below it are stacked cards for basic data, prices and an
 * optional description. init builds everything in one pass: it reads the item extra, inflates
 * image pages, connects the pager and then adds and refreshes the cards. The item and the share
 * text are kept in fields so the first card's buttons can use them when tapped later. The close
 * icon and the back key both leave with the same slide-out animation.
 */
package com.norrovan.tplus.activity.goods;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import norrovan.tplus.core.Image.ImageLoadUtils;
import norrovan.tplus.view.ui.card.objects.CardContent;
import norrovan.tplus.view.ui.card.objects.CardEntity;
import norrovan.tplus.view.ui.card.objects.CardUtil;
import norrovan.tplus.view.ui.card.objects.CommonCard;
import norrovan.tplus.view.ui.card.views.CardUI;

import com.norrovan.tplus.R;
import com.norrovan.tplus.activity.base.BaseActivity;
import com.norrovan.tplus.activity.runshopmanager.RunshopManagerPhotoEnlargeActivity;
import com.norrovan.tplus.component.goods.GoodsDetailImagesPageAdapter;
import com.norrovan.tplus.component.goods.GoodsDetailImagesPageChangeListener;
import com.norrovan.tplus.entity.T3.CustomEnum;
import com.norrovan.tplus.entity.T3.InventoryImage;
import com.norrovan.tplus.entity.goodsforreceipt.InventoryForReceipt;
import com.norrovan.tplus.network.restful.RestUtil;
import com.norrovan.tplus.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：查询商品详细信息的界面
 */
public class GoodsDetailActivity extends BaseActivity {

    /**
     * Card list that shows the basic, price and description sections; init fills it.
     */
    private CardUI mCardView;
    private ImageView is_new_icon;
    /**
     * Pages for the image pager: one per item image, or a single placeholder page when the item
     * has no images.
     */
    private List<View> imageViews;
    private ViewPager imagePages;
    private TextView page_derection;
    private TextView noimage_textview;
    private View close_icon_layout;
    /**
     * Share text assembled in init and read only when the share button on the first card is
     * tapped.
     */
    private String shareMsg;

    private String currencyName;
    /**
     * Item read from the "DetailMsg" extra; the stock button forwards it to StockActivity.
     */
    private InventoryForReceipt inventory;
    private String InventoryDescriptStr;
    private String goodsId;

    /**
     * Hands the stored share text to createShareIntent and starts the resulting intent.
     */
    View.OnClickListener rightIconOnclick = new View.OnClickListener() {
        public void onClick(View v) {
            startActivity(createShareIntent(shareMsg));
        }
    };
    /**
     * Opens StockActivity with the same item under the "Inventory" key; the new screen slides up
     * while this one is held in place.
     */
    View.OnClickListener bottomBtnOnclick = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("Inventory", inventory);
            intent.setClass(getApplicationContext(), StockActivity.class);
            startActivity(intent);
            GoodsDetailActivity.this.overridePendingTransition(R.anim.push_up_in, R.anim.hold);
        }
    };

    /**
     * Adds nothing to the superclass; the views are built in init.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Left empty; this screen uses its own close icon from the layout instead.
     */
    @Override
    public void setHeaderBar() {
    }

    @Override
    public void init() {
        // Must come first, because every findViewById call below depends on this layout.
        setContentView(R.layout.goods_detail1_new);

        // The background is set only on API 11 and later; older devices keep the layout's own
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ((LinearLayout) findViewById(R.id.root_view)).setBackgroundResource(R.drawable.bg);
        }

        imagePages = (ViewPager) findViewById(R.id.imagePages);
        page_derection = (TextView) findViewById(R.id.page_derection);
        noimage_textview = (TextView) findViewById(R.id.noimage_textview);
        imageViews = new ArrayList<View>();
        close_icon_layout = findViewById(R.id.close_icon_layout);
        // overridePendingTransition is called after finish so that the slide-out applies to this
        // screen's exit.
        close_icon_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoodsDetailActivity.this.finish();
                GoodsDetailActivity.this.overridePendingTransition(R.anim.hold, R.anim.push_up_out);
            }
        });

        is_new_icon = (ImageView) findViewById(R.id.is_new_icon);

        mCardView = (CardUI) findViewById(R.id.cardsview);
        // Cards cannot be swiped away, so every section stays on screen.
        mCardView.setSwipeable(false);

        StringBuffer shareMsgBuffer = new StringBuffer();
        // getExtras() is used without a check, so the extras bundle must exist, and "DetailMsg"
        // must hold an InventoryForReceipt or the cast fails. A null item returns early, leaving
        // the pager without an adapter and the list without cards.
        inventory = (InventoryForReceipt) getIntent().getExtras().get("DetailMsg");
        currencyName = getIntent().getExtras().getString("CurrencyName");
        currencyName = "";
        if (inventory == null) {
            return;
        }
        goodsId = inventory.getID();
        // 商品图片
        List<InventoryImage> iamgeList = inventory.getImageList();
        // With images, there is one page per image; for example, three images give three pages and
        // a visible page indicator. Without images, one blank page is added and the "no image"
        // text is shown instead.
        if (!StringUtil.checkListIsNull(iamgeList)) {
            for (final InventoryImage imageItem : iamgeList) {
                View view = getLayoutInflater().inflate(R.layout.goods_detail1_image_item, null, false);
                ImageView download_imageview = (ImageView) view.findViewById(R.id.download_imageview);
                // The small URL is loaded into the page's image view. When it is empty, no load is
                // started and the view keeps its layout default.
                String smallIconUrl = RestUtil.getImageUrl(imageItem.getSmallImageUrl());
                // Final so the click listener can capture it; tapping the thumbnail opens the
                // enlarge screen with the large-image URL.
                final String largeIconUrl = RestUtil.getImageUrl(imageItem.getLargeImageUrl());
                if (!TextUtils.isEmpty(smallIconUrl)) {
                    ImageLoadUtils.loadImage(smallIconUrl, download_imageview);
                }
                download_imageview.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(GoodsDetailActivity.this, RunshopManagerPhotoEnlargeActivity.class);
                        intent.putExtra("PhotoUrl", largeIconUrl);
                        startActivity(intent);
                        GoodsDetailActivity.this.overridePendingTransition(R.anim.runshop_anim_open,
                                R.anim.hold);
                    }
                });
                imageViews.add(view);
            }
            page_derection.setVisibility(View.VISIBLE);
            noimage_textview.setVisibility(View.GONE);
        } else {
            View view = getLayoutInflater().inflate(R.layout.goods_detail1_image_item, null, false);
            imageViews.add(view);
            page_derection.setVisibility(View.GONE);
            noimage_textview.setVisibility(View.VISIBLE);
        }

        imagePages.setAdapter(new GoodsDetailImagesPageAdapter(imageViews));
        int pageSize = imageViews.size();
        // The listener receives the page count so it can update the page indicator text as the
        // user swipes.
        imagePages.setOnPageChangeListener(new GoodsDetailImagesPageChangeListener(this, imagePages, pageSize,
                page_derection));
        // 是否是新品
        if (inventory.getIsNew()) {
            is_new_icon.setVisibility(View.VISIBLE);
        } else {
            is_new_icon.setVisibility(View.GONE);
        }

        String mainMsg = "基本信息";
        List<CardContent> cardList = new ArrayList<CardContent>();
        // The basic card shows code, barcode, name, model, brand and class. Custom items follow in
        // list order, and the stock total comes last.
        cardList.add(CardUtil.getCardContent("编码", inventory.getCode()));
        cardList.add(CardUtil.getCardContent("条码", inventory.getBarCode()));
        cardList.add(CardUtil.getCardContent("名称", inventory.getName()));
        cardList.add(CardUtil.getCardContent("型号", inventory.getSpecification()));
        cardList.add(CardUtil.getCardContent("品牌", inventory.getProductInfo()));
        cardList.add(CardUtil.getCardContent("类别", inventory.getInventoryClass()));
        // 设置自定义项
        List<CustomEnum> customDefList = inventory.getInventoryCustomItems();
        if (customDefList != null) {
            for (CustomEnum customDef : customDefList) {
                cardList.add(CardUtil.getCardContent(customDef.getTitle(), customDef.getValue()));
            }
        }
        // Stock total is passed as the item's description string with an empty suffix.
        cardList.add(CardUtil.getNumberFormatCardContent("库存总量",
                inventory.getAvailableQuantityDescription(), ""));
        shareMsgBuffer.append("名称: " + inventory.getName());
        shareMsgBuffer.append("存货规格: " + inventory.getSpecification());
        CardEntity cardEntity = new CardEntity(mainMsg, cardList);
        // The share button and the "库存信息" stock button are attached only to this first card.
        cardEntity.setRightButton(R.drawable.market_toolbar_share_normal, rightIconOnclick);
        cardEntity.setBottomButton("库存信息", bottomBtnOnclick);
        mCardView.addCard(new CommonCard(cardEntity));

        mainMsg = "价格信息";

        List<CardContent> cardList1 = new ArrayList<CardContent>();
        // getUnit() is dereferenced directly, so the item must carry a unit.
        String saleUnitName = inventory.getUnit().getName();
        saleUnitName = "";
        // The price value's String form followed by the currency and unit text; it is used only in
        // the share message.
        String latestSalePrice = new StringBuilder(String.valueOf(inventory.getLatestSalePrice()))
                .append(currencyName).append(saleUnitName).toString();
        // All four price rows use the same suffix, built from the currency name followed by the
        // unit name.
        cardList1.add(CardUtil.getNumberFormatCardContent("最新售价",
                inventory.getLatestSalePrice(), new StringBuilder(String.valueOf(currencyName))
                        .append(saleUnitName).toString()));
        cardList1.add(CardUtil.getNumberFormatCardContent("最新进价", inventory.getLatestPPrice(),
                new StringBuilder(String.valueOf(currencyName)).append(saleUnitName).toString()));
        cardList1.add(CardUtil.getNumberFormatCardContent("最低售价", inventory.getInvLSPrice(),
                new StringBuilder(String.valueOf(currencyName)).append(saleUnitName).toString()));
        cardList1.add(CardUtil.getNumberFormatCardContent("零售价", inventory.getRetailPriceNew(),
                new StringBuilder(String.valueOf(currencyName)).append(saleUnitName).toString()));

        mCardView.addCard(new CommonCard(new CardEntity(mainMsg, cardList1)));
        shareMsgBuffer.append("最新售价: " + latestSalePrice);

        InventoryDescriptStr = inventory.getInventoryDescript();
        // Refreshes the list so the basic and price cards appear.
        mCardView.refresh();

        shareMsg = shareMsgBuffer.toString();

        // The description card is added only for a non-empty description, and its single row has
        // an empty label.
        if (!StringUtil.isEmpty(InventoryDescriptStr)) {
            mainMsg = "商品描述";
            List<CardContent> cardList2 = new ArrayList<CardContent>();
            cardList2.add(CardUtil.getCardContent("", InventoryDescriptStr));
            mCardView.addCard(new CommonCard(new CardEntity(mainMsg, cardList2)));
        }

        // A second refresh so the description card, when one was added, is displayed.
        mCardView.refresh();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is acted on; auto-repeat events from a held key are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
            GoodsDetailActivity.this.overridePendingTransition(R.anim.hold, R.anim.push_up_out);
        }
        // Returns false for every key, including back, so the event is reported as not consumed.
        return false;
    }
}
