/*
 * Renders each row of a main-page list from an AdListMiddle. setView finds the AdBean in adList
 * whose id equals the row's code. It takes the title, border color and more-button background from
 * that AdBean, then lays out up to four item images chosen by the row's item count. Each image's
 * tap is wired through goTargetActivity, and the more button opens the matched AdBean's target
 * activity. One bottom image is filled from bottomList. setAdList and setBottomList must be called
 * before rows are drawn, since setView walks both lists; the items of the row being drawn are held
 * in the shared itemList field.
 */
package cn.velvotor.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvotor.R;
import cn.velvotor.activity.ActiveDetailActivity;
import cn.velvotor.activity.marketing.ShopDetailActivity2;
import cn.velvotor.model.AdBean;
import cn.velvotor.model.AdListBottom;
import cn.velvotor.model.AdListMiddle;
import cn.velvotor.model.MiddleItem;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import hssc.androidview.base.CommonAdapter;

import java.util.List;

/**
 * Extends CommonAdapter; the inherited list holds the AdListMiddle rows and the inherited inflater
 * builds each row view, with setView producing the view for one position.
 */
public class NewMainAdapter extends CommonAdapter<AdListMiddle> {

    private List<AdListMiddle> middleBigList;
    private List<AdListBottom> bottomList;
    /**
     * Items of the row most recently drawn, overwritten on every setView call that finds a
     * matching AdBean.
     */
    private List<MiddleItem> itemList;
    /**
     * Section metadata matched by id; setView compares each row's code against these ids, and the
     * more-button listener reads this list again at click time by index.
     */
    private List<AdBean> adList;
    private int[] viewColors;
    private int[] btnBgs;
    private List<Class<?>> moreList;
    /**
     * Kept for building intents and starting activities from inside the click listeners.
     */
    private Context context;

    //初始化颜色
    public NewMainAdapter(List<AdListMiddle> list, Context context) {
        super(list, context);
        this.context = context;
        // Two index-aligned tables of five entries: slot k pairs a color resource in viewColors
        // with a button drawable in btnBgs.
        viewColors = new int[5];
        btnBgs = new int[5];
        viewColors[0] = R.color.color_fd9908;
        viewColors[1] = R.color.color_47cffe;
        viewColors[2] = R.color.color_fd559a;
        viewColors[3] = R.color.color_884cff;
        viewColors[4] = R.color.color_ff4c65;

        btnBgs[0] = R.drawable.btn_more_task;
        btnBgs[1] = R.drawable.btn_more_brand;
        btnBgs[2] = R.drawable.btn_more_shop;
        btnBgs[3] = R.drawable.btn_more_buy;
        btnBgs[4] = R.drawable.btn_more_prise;
    }

    public void setBottomList(List<AdListBottom> bottomList) {
        this.bottomList = bottomList;
    }

    public void setMiddleBigList(List<AdListMiddle> middleBigList) {
        this.middleBigList = middleBigList;
    }

    public void setMoreList(List<Class<?>> moreList) {
        this.moreList = moreList;
    }

    public void setAdList(List<AdBean> adList) {
        this.adList = adList;
    }

    @Override
    public View setView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder vh;

        // A row is inflated only when no recycled view is passed in; the holder is tagged onto it
        // so later reuse skips the findViewById lookups.
        if (null == convertView) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_new_main, parent, false);
            vh.tvTypeName = (TextView) convertView.findViewById(R.id.tv_type_name_main_adapter);
            vh.tvDes = (TextView) convertView.findViewById(R.id.tv_des_main_adapter);
            vh.btnMore = (TextView) convertView.findViewById(R.id.btn_more_main_adapter);
            vh.ivRight = (ImageView) convertView.findViewById(R.id.iv_right_main_adapter);
            vh.ivRightTop = (ImageView) convertView.findViewById(R.id.iv_right_top_main_adapter);
            vh.ivRightBottom = (ImageView) convertView.findViewById(R.id.iv_right_bottom_main_adapter);
            vh.ivLeftTop = (ImageView) convertView.findViewById(R.id.iv_left_top_main_adapter);
            vh.ivLeftBottom = (ImageView) convertView.findViewById(R.id.iv_left_bottom_main_adapter);
            vh.layoutRight = (LinearLayout) convertView.findViewById(R.id.layout_right_main_adapter);
            vh.ivBottom = (ImageView) convertView.findViewById(R.id.iv_bottom_main_adapter);
            vh.view = convertView.findViewById(R.id.view_boder_line);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Scans adList for the entry whose id equals this row's code; the first match styles the
        // row and ends the scan at the break below.
        for (int i = 0; i < adList.size(); i++) {
            if (list.get(position).code.equals(adList.get(i).getId())) {
                //设置标题
                inflater.inflate(R.layout.adapter_new_main, parent, false);

                vh.tvTypeName.setText(adList.get(i).getName());
                // Border color and button background come from the matched AdBean as resource ids,
                // not from the viewColors and btnBgs tables.
                vh.view.setBackgroundResource(adList.get(i).getColor());
                vh.btnMore.setBackgroundResource(adList.get(i).getBg());

                //根据不同个数，加载不同的图片
                itemList = list.get(position).item;

                // Item count picks the layout: up to three items use the big right image plus two
                // small left images; four hide the big image and show the two-image right column.
                // Counts above four match no case, so the images and listeners stay as the view
                // last had them.
                switch (itemList.size()) {
                    // An empty section clears the recycled row's click listeners.
                    case 0:
                        vh.layoutRight.setVisibility(View.GONE);
                        vh.ivRight.setVisibility(View.VISIBLE);
                        vh.ivRight.setImageResource(R.mipmap.default_main_big);
                        vh.ivLeftTop.setImageResource(R.mipmap.default_mian_small);
                        vh.ivLeftBottom.setImageResource(R.mipmap.default_mian_small);
                        vh.ivRight.setOnClickListener(null);
                        vh.ivLeftTop.setOnClickListener(null);
                        vh.ivLeftBottom.setOnClickListener(null);
                        break;
                    // One item fills the big right image. Pending loads on the two left images are
                    // cancelled first so an earlier request from a recycled row cannot replace the
                    // placeholders set next, and their taps are cleared.
                    case 1:
                        vh.layoutRight.setVisibility(View.GONE);
                        vh.ivRight.setVisibility(View.VISIBLE);
                        // An empty image URL falls back to the bundled placeholder instead of
                        // going to the image loader.
                        if (!TextUtils.isEmpty(itemList.get(0).image))
                            ImageLoader.getInstance().displayImage(itemList.get(0).image, vh.ivRight);
                        else
                            vh.ivRight.setImageResource(R.mipmap.default_main_big);
                        goTargetActivity(vh.ivRight, itemList.get(0).ref_type, itemList.get(0).id);
                        ImageLoader.getInstance().cancelDisplayTask(vh.ivLeftTop);
                        ImageLoader.getInstance().cancelDisplayTask(vh.ivLeftBottom);
                        vh.ivLeftTop.setImageResource(R.mipmap.default_mian_small);
                        vh.ivLeftBottom.setImageResource(R.mipmap.default_mian_small);
                        vh.ivLeftTop.setOnClickListener(null);
                        vh.ivLeftBottom.setOnClickListener(null);
                        break;

                    // Two items: item 0 goes to the big right image and item 1 to the top left;
                    // only the bottom left slot is reset and loses its tap.
                    case 2:
                        vh.layoutRight.setVisibility(View.GONE);
                        vh.ivRight.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(itemList.get(0).image))
                            ImageLoader.getInstance().displayImage(itemList.get(0).image, vh.ivRight);
                        else
                            vh.ivRight.setImageResource(R.mipmap.default_main_big);
                        if (!TextUtils.isEmpty(itemList.get(1).image))
                            ImageLoader.getInstance().displayImage(itemList.get(1).image, vh.ivLeftTop);
                        else
                            vh.ivLeftTop.setImageResource(R.mipmap.default_mian_small);
                        goTargetActivity(vh.ivRight, itemList.get(0).ref_type, itemList.get(0).id);
                        goTargetActivity(vh.ivLeftTop, itemList.get(1).ref_type, itemList.get(1).id);
                        ImageLoader.getInstance().cancelDisplayTask(vh.ivLeftBottom);
                        vh.ivLeftBottom.setImageResource(R.mipmap.default_mian_small);
                        vh.ivLeftBottom.setOnClickListener(null);
                        break;
                    // Three items fill all three visible slots and set every listener, so nothing
                    // needs clearing here.
                    case 3:
                        vh.layoutRight.setVisibility(View.GONE);
                        vh.ivRight.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(itemList.get(0).image))
                            ImageLoader.getInstance().displayImage(itemList.get(0).image, vh.ivRight);
                        else
                            vh.ivRight.setImageResource(R.mipmap.default_main_big);
                        if (!TextUtils.isEmpty(itemList.get(1).image))
                            ImageLoader.getInstance().displayImage(itemList.get(1).image, vh.ivLeftTop);
                        else
                            vh.ivLeftTop.setImageResource(R.mipmap.default_mian_small);
                        if (!TextUtils.isEmpty(itemList.get(2).image))
                            ImageLoader.getInstance().displayImage(itemList.get(2).image, vh.ivLeftBottom);
                        else
                            vh.ivLeftBottom.setImageResource(R.mipmap.default_mian_small);
                        goTargetActivity(vh.ivRight, itemList.get(0).ref_type, itemList.get(0).id);
                        goTargetActivity(vh.ivLeftTop, itemList.get(1).ref_type, itemList.get(1).id);
                        goTargetActivity(vh.ivLeftBottom, itemList.get(2).ref_type, itemList.get(2).id);
                        break;
                    // Four items: layoutRight replaces ivRight, items 0 and 1 fill its top and
                    // bottom, items 2 and 3 the left column. For example items a, b, c, d give a
                    // top right, b bottom right, c top left, d bottom left.
                    case 4:
                        vh.layoutRight.setVisibility(View.VISIBLE);
                        vh.ivRight.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(itemList.get(0).image))
                            ImageLoader.getInstance().displayImage(itemList.get(0).image, vh.ivRightTop);
                        else
                            vh.ivRightTop.setImageResource(R.mipmap.default_mian_small);
                        if (!TextUtils.isEmpty(itemList.get(1).image))
                            ImageLoader.getInstance().displayImage(itemList.get(1).image, vh.ivRightBottom);
                        else
                            vh.ivRightBottom.setImageResource(R.mipmap.default_mian_small);
                        if (!TextUtils.isEmpty(itemList.get(2).image))
                            ImageLoader.getInstance().displayImage(itemList.get(2).image, vh.ivLeftTop);
                        else
                            vh.ivLeftTop.setImageResource(R.mipmap.default_mian_small);
                        if (!TextUtils.isEmpty(itemList.get(3).image))
                            ImageLoader.getInstance().displayImage(itemList.get(3).image, vh.ivLeftBottom);
                        else
                            vh.ivLeftBottom.setImageResource(R.mipmap.default_mian_small);
                        goTargetActivity(vh.ivRightTop, itemList.get(0).ref_type, itemList.get(0).id);
                        goTargetActivity(vh.ivRightBottom, itemList.get(1).ref_type, itemList.get(1).id);
                        goTargetActivity(vh.ivLeftTop, itemList.get(2).ref_type, itemList.get(2).id);
                        goTargetActivity(vh.ivLeftBottom, itemList.get(3).ref_type, itemList.get(3).id);
                        break;
                }
                // Copy of the loop index so the anonymous listener can capture it; adList is read
                // again at click time, so whatever list setAdList last stored is the one indexed.
                final int finalI1 = i;
                vh.btnMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // NBSEventTrace receives the click before the intent is built, as in every
                        // listener in this class.
                        NBSEventTrace.onClickEvent(v);
                        Intent intent = new Intent(context, adList.get(finalI1).getTargetActivity());
                        context.startActivity(intent);
                    }
                });
                break;

            } else {
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.adapter_new_main, parent, false);
                vh.tvTypeName = (TextView) convertView.findViewById(R.id.tv_type_name_main_adapter);
                vh.tvDes = (TextView) convertView.findViewById(R.id.tv_des_main_adapter);
                vh.btnMore = (TextView) convertView.findViewById(R.id.btn_more_main_adapter);
                vh.ivRight = (ImageView) convertView.findViewById(R.id.iv_right_main_adapter);
                vh.ivRightTop = (ImageView) convertView.findViewById(R.id.iv_right_top_main_adapter);
                vh.ivRightBottom = (ImageView) convertView.findViewById(R.id.iv_right_bottom_main_adapter);
                vh.ivLeftTop = (ImageView) convertView.findViewById(R.id.iv_left_top_main_adapter);
                vh.ivLeftBottom = (ImageView) convertView.findViewById(R.id.iv_left_bottom_main_adapter);
                vh.layoutRight = (LinearLayout) convertView.findViewById(R.id.layout_right_main_adapter);
                vh.ivBottom = (ImageView) convertView.findViewById(R.id.iv_bottom_main_adapter);
                vh.ivRight.setImageResource(R.mipmap.default_main_big);
                vh.ivLeftTop.setImageResource(R.mipmap.default_mian_small);
                vh.ivLeftBottom.setImageResource(R.mipmap.default_mian_small);
            }
        }
        // Each bottomList entry writes the same ivBottom, so the last entry's image, or the
        // default when its URL is empty, is the final request; an empty bottomList leaves the
        // image as the view last had it.
        for (int i = 0; i < bottomList.size(); i++) {
            if (!TextUtils.isEmpty(bottomList.get(i).image))
                ImageLoader.getInstance().displayImage(bottomList.get(i).image, vh.ivBottom);
            else
                vh.ivBottom.setImageResource(R.mipmap.default_main_bottom);

        }

        return convertView;
    }

    /**
     * Caches one row's child views; view is the border line whose background takes the matched
     * AdBean's color.
     */
    static class ViewHolder {
        TextView tvTypeName;
        TextView tvDes;
        TextView btnMore;
        ImageView ivRight;
        ImageView ivRightTop;
        ImageView ivRightBottom;
        ImageView ivLeftTop;
        ImageView ivLeftBottom;
        ImageView ivBottom;
        LinearLayout layoutRight;
        View view;
    }

    /**
     * Chooses the tap target by ref_type: "1" opens the shop detail screen with the id as
     * flash_shop_id, and "2" opens the activity detail screen with it as activeId. Any other value
     * sets no listener, so a recycled image keeps whatever listener it had.
     */
    public void goTargetActivity(ImageView imageView, String type, final String id) {
        if (type.equals("1")) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    Intent intent = new Intent(context, ShopDetailActivity2.class);
                    intent.putExtra("flash_shop_id", id);
                    context.startActivity(intent);
                }
            });
        } else if (type.equals("2")) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    Intent intent = new Intent(context, ActiveDetailActivity.class);
                    intent.putExtra("activeId", id);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Unconditional form of the "1" branch of goTargetActivity: the tap always opens the shop
     * detail screen.
     */
    public void startShopDetail(ImageView imageView, final String id) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Intent intent = new Intent(context, ShopDetailActivity2.class);
                intent.putExtra("flash_shop_id", id);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Unconditional form of the "2" branch of goTargetActivity: the tap always opens the activity
     * detail screen.
     */
    public void startActive(ImageView imageView, final String id) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Intent intent = new Intent(context, ActiveDetailActivity.class);
                intent.putExtra("activeId", id);
                context.startActivity(intent);
            }
        });
    }
}
