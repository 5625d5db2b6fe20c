/*
 * Binds rows of a list in which each AdListMiddle row shows a colored title, a "more" button and a
 * grid of up to four promotion images, and sends image taps to one of three detail screens.
 * setView picks the image layout from whether the row has a bigImg and how many smallList entries
 * it has. It then chooses the click target by matching the row's code against the ids at indexes 0
 * to 3 of adList, so setAdList must be called before rows are bound. Each image tap first reports
 * the tapped item's id through logAction and then starts an Activity with extras read from that
 * item at tap time. goTargetActivity applies similar routing to an AdListBottom item keyed by its
 * ref_type string, and showImage fills every image slot or falls back to a placeholder.
 */
package cn.velvotor.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvotor.R;
import cn.velvotor.activity.ActiveDetailActivity;
import cn.velvotor.activity.TaskDetailActivity;
import cn.velvotor.activity.common.WebviewActivity;
import cn.velvotor.activity.marketing.ShopDetailActivity2;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.AdBean;
import cn.velvotor.model.AdListBottom;
import cn.velvotor.model.AdListMiddle;
import cn.velvotor.utils.DateUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import hssc.androidview.base.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Adapter over AdListMiddle rows, using the inherited list for row data and the inherited inflater
 * for row views. Rows are limited to five because the title color is looked up by row position in
 * a five-entry array.
 */
public class TestAdapter extends CommonAdapter<AdListMiddle> {

    private List<AdListBottom> bottomList;
    /**
     * Used both for color lookups and as the starting point of every detail screen opened from the
     * click handlers.
     */
    private Context context;
    /**
     * Title and "more" text colors indexed directly by row position, so position 0 gets the first
     * entry and a sixth row would index past the end.
     */
    private int[] viewColors;
    /**
     * Drawable ids filled in the same five-slot row order as viewColors.
     */
    private int[] btnBgs;
    private List<View> bottomViewList;
    /**
     * setView reads the ids at indexes 1, 0, 2 and 3, in that order, to decide which detail screen
     * a row's images open.
     */
    private List<AdBean> adList;

    /**
     * Action code sent with every image-tap report made from setView.
     */
    private final static String ACTION_CLICK = "10001";

    /**
     * Keeps its own reference to the context for resource lookups and startActivity calls, then
     * fills both five-entry tables so that index n belongs to row n.
     */
    public TestAdapter(List<AdListMiddle> list, Context context) {
        super(list, context);
        this.context = context;
        viewColors = new int[5];
        btnBgs = new int[5];
        viewColors[0] = R.color.color_47cffe;
        viewColors[1] = R.color.color_fd9908;
        viewColors[2] = R.color.color_fd559a;
        viewColors[3] = R.color.color_884cff;
        viewColors[4] = R.color.color_ff4c65;

        btnBgs[0] = R.drawable.btn_more_brand;
        btnBgs[1] = R.drawable.btn_more_task;
        btnBgs[2] = R.drawable.btn_more_shop;
        btnBgs[3] = R.drawable.btn_more_buy;
        btnBgs[4] = R.drawable.btn_more_prise;
    }

    /**
     * Replaces the bottom item list and starts a new, empty bottomViewList, so any views collected
     * for the previous list are dropped on each call.
     */
    public void setBottomList(List<AdListBottom> bottomList) {
        this.bottomList = bottomList;
        bottomViewList = new ArrayList<>();
    }

    /**
     * Stores the list reference as given. setView calls get(1) on the first row it binds, so a
     * null list fails at once. A shorter list fails as soon as a row's code falls through to an
     * index the list does not have.
     */
    public void setAdList(List<AdBean> adList) {
        this.adList = adList;
    }

    /**
     * Builds or reuses a row view, chooses its image layout, wires a click listener on each
     * visible slot and toggles the footer. Because convertView may last have shown a different
     * row, every visibility and image that can differ between rows is set again on each bind.
     * Image listeners are replaced only when the row's code matches one of adList's first four
     * ids.
     */
    @Override
    public View setView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // First use inflates the row layout with attachToRoot false, leaving the parent list to
        // attach it. All child lookups are cached in a ViewHolder stored as the view's tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_new_main, parent, false);
            viewHolder.tvTypeName = (TextView) convertView.findViewById(R.id.tv_type_name_main_adapter);
            viewHolder.tvDes = (TextView) convertView.findViewById(R.id.tv_des_main_adapter);
            viewHolder.btnMore = (TextView) convertView.findViewById(R.id.btn_more_main_adapter);
            viewHolder.ivRight = (ImageView) convertView.findViewById(R.id.iv_right_main_adapter);
            viewHolder.ivRightTop = (ImageView) convertView.findViewById(R.id.iv_right_top_main_adapter);
            viewHolder.ivRightBottom = (ImageView) convertView.findViewById(R.id.iv_right_bottom_main_adapter);
            viewHolder.ivLeftTop = (ImageView) convertView.findViewById(R.id.iv_left_top_main_adapter);
            viewHolder.ivLeftBottom = (ImageView) convertView.findViewById(R.id.iv_left_bottom_main_adapter);
            viewHolder.layoutRight = (LinearLayout) convertView.findViewById(R.id.layout_right_main_adapter);
            viewHolder.ivBottom = (ImageView) convertView.findViewById(R.id.iv_bottom_main_adapter);
            viewHolder.boderLine = convertView.findViewById(R.id.view_boder_line);
            convertView.setTag(viewHolder);

        } else {
            // On a recycled view the tagged holder still points at this view's own children, so no
            // lookups are repeated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The title text and both text colors come from the row. For example, position 2 gives
        // color_fd559a to both the title and the more button.
        viewHolder.tvTypeName.setText(list.get(position).name);
        viewHolder.tvTypeName.setTextColor(context.getResources().getColor(viewColors[position]));
        viewHolder.btnMore.setTextColor(context.getResources().getColor(viewColors[position]));

        // With a big image and 0 to 2 small images, ivRight shows the big image and the left slots
        // show small images or placeholders. With exactly 3 small images, ivRight is hidden and
        // layoutRight shows the big image on top and smallList[0] below, while the left slots show
        // smallList[1] and smallList[2]. smallList must be non-null whenever bigImg is set.
        if(list.get(position).bigImg != null){
            viewHolder.ivRight.setVisibility(View.VISIBLE);
            viewHolder.layoutRight.setVisibility(View.GONE);
            // Loaded before the count check, so ivRight holds the big image in every non-null
            // bigImg case, including the three-small case in which it is then hidden.
            showImage(list.get(position).bigImg.image, viewHolder.ivRight, R.mipmap.default_main_big);
            // With no small images, both left slots get the small placeholder so that images left
            // over from another row are overwritten.
            if(list.get(position).smallList.size() < 1) {
                viewHolder.ivRight.setVisibility(View.VISIBLE);
                viewHolder.layoutRight.setVisibility(View.GONE);
                viewHolder.ivLeftTop.setImageResource(R.mipmap.default_mian_small);
                viewHolder.ivLeftBottom.setImageResource(R.mipmap.default_mian_small);

            } else if(list.get(position).smallList.size() == 1){
                // One small image goes top-left, and bottom-left gets the placeholder.
                viewHolder.ivRight.setVisibility(View.VISIBLE);
                viewHolder.layoutRight.setVisibility(View.GONE);
                showImage(list.get(position).smallList.get(0).image, viewHolder.ivLeftTop, R.mipmap.default_mian_small);
                viewHolder.ivLeftBottom.setImageResource(R.mipmap.default_mian_small);

            } else if(list.get(position).smallList.size() == 2){
                // Two small images fill top-left and bottom-left in list order.
                viewHolder.ivRight.setVisibility(View.VISIBLE);
                viewHolder.layoutRight.setVisibility(View.GONE);
                showImage(list.get(position).smallList.get(0).image, viewHolder.ivLeftTop, R.mipmap.default_mian_small);
                showImage(list.get(position).smallList.get(1).image, viewHolder.ivLeftBottom, R.mipmap.default_mian_small);

            } else if(list.get(position).smallList.size() == 3){
                // Example: smallList [a, b, c] puts bigImg in ivRightTop, a in ivRightBottom, b in
                // ivLeftTop and c in ivLeftBottom. The click handlers below map the slots to
                // entries in the same way.
                viewHolder.ivRight.setVisibility(View.GONE);
                viewHolder.layoutRight.setVisibility(View.VISIBLE);
                showImage(list.get(position).bigImg.image, viewHolder.ivRightTop, R.mipmap.default_main_big);
                showImage(list.get(position).smallList.get(0).image, viewHolder.ivRightBottom,  R.mipmap.default_mian_small);
                showImage(list.get(position).smallList.get(1).image, viewHolder.ivLeftTop, R.mipmap.default_mian_small);
                showImage(list.get(position).smallList.get(2).image, viewHolder.ivLeftBottom, R.mipmap.default_mian_small);

            } else {
                // With more than three small images, the visibility set above stays (ivRight
                // shown, layoutRight gone) and only placeholders go into the left slots, so no
                // small entry is displayed.
                viewHolder.ivLeftTop.setImageResource(R.mipmap.default_mian_small);
                viewHolder.ivLeftBottom.setImageResource(R.mipmap.default_mian_small);
            }
        } else{
            // Without a big image, all three visible slots get placeholders and smallList is not
            // read.
            viewHolder.ivRight.setVisibility(View.VISIBLE);
            viewHolder.layoutRight.setVisibility(View.GONE);
            viewHolder.ivRight.setImageResource(R.mipmap.default_main_big);
            viewHolder.ivLeftTop.setImageResource(R.mipmap.default_mian_small);
            viewHolder.ivLeftBottom.setImageResource(R.mipmap.default_mian_small);
        }

        // Rows are matched in the order adList index 1, 0, 2, 3. Index 1 opens TaskDetailActivity,
        // index 0 ActiveDetailActivity, index 2 ShopDetailActivity2, and index 3
        // ShopDetailActivity2 with a CANT_BUY check. A code that equals none of these sets no
        // image listeners in this call.
        if(list.get(position).code.equals(adList.get(1).getId())) {
            // Listeners go only on the slots that are visible now: ivRight in the big-image
            // layout, or ivRightTop and ivRightBottom in the three-small layout.
            if(viewHolder.ivRight.getVisibility() == View.VISIBLE) {
                viewHolder.ivRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // bigImg is read again at tap time. When it is null, ivRight shows only
                        // the placeholder and the tap does nothing, not even a report.
                        if(list.get(position).bigImg == null) return;
                        // The report's outcome only reaches the handlers inside logAction. The
                        // screen below is started without checking it.
                        logAction(list.get(position).bigImg.id, ACTION_CLICK);
                        // The task screen receives four strings in a Bundle: detail_url,
                        // ref_object, the item's ref_ext under the key "type", and id.
                        Bundle bundle = new Bundle();
                        bundle.putString("detail_url", list.get(position).bigImg.detailurl);
                        bundle.putString("ref_object", list.get(position).bigImg.ref_object);
                        bundle.putString("type", list.get(position).bigImg.ref_ext);
                        bundle.putString("id", list.get(position).bigImg.id);
                        Intent intent = new Intent(context, TaskDetailActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            } else {
                viewHolder.ivRightTop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ivRightTop is shown only in the three-small layout, where bigImg is set.
                        // The size check gates the tap, but the item reported and opened is
                        // bigImg.
                        if(list.get(position).smallList.size() > 0) {
                            logAction(list.get(position).bigImg.id, ACTION_CLICK);
                            Bundle bundle = new Bundle();
                            bundle.putString("detail_url", list.get(position).bigImg.detailurl);
                            bundle.putString("ref_object", list.get(position).bigImg.ref_object);
                            bundle.putString("type", list.get(position).bigImg.ref_ext);
                            bundle.putString("id", list.get(position).bigImg.id);
                            Intent intent = new Intent(context, TaskDetailActivity.class);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                });

                viewHolder.ivRightBottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In the three-small layout ivRightBottom shows smallList[0], so that
                        // entry is the one reported and opened.
                        if(list.get(position).smallList.size() > 0) {
                            logAction(list.get(position).smallList.get(0).id, ACTION_CLICK);
                            Bundle bundle = new Bundle();
                            bundle.putString("detail_url", list.get(position).smallList.get(0).detailurl);
                            bundle.putString("ref_object", list.get(position).smallList.get(0).ref_object);
                            bundle.putString("type", list.get(position).smallList.get(0).ref_ext);
                            bundle.putString("id", list.get(position).smallList.get(0).id);
                            Intent intent = new Intent(context, TaskDetailActivity.class);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                });
            }

            // The final copy lets the anonymous listeners read ivRight's visibility at tap time,
            // which tells them which small image their slot is showing.
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.ivLeftTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If ivRight is visible, the layout is the big-image one and top-left shows
                    // smallList[0]. Otherwise it is the three-small layout and top-left shows
                    // smallList[1]. The size check keeps the index in range, so a slot without a
                    // matching entry ignores the tap.
                    if(finalViewHolder.ivRight.getVisibility() == View.VISIBLE) {
                        if(list.get(position).smallList.size() > 0) {
                            logAction(list.get(position).smallList.get(0).id, ACTION_CLICK);
                            Bundle bundle = new Bundle();
                            bundle.putString("detail_url", list.get(position).smallList.get(0).detailurl);
                            bundle.putString("ref_object", list.get(position).smallList.get(0).ref_object);
                            bundle.putString("type", list.get(position).smallList.get(0).ref_ext);
                            bundle.putString("id", list.get(position).smallList.get(0).id);
                            Intent intent = new Intent(context, TaskDetailActivity.class);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    } else {
                        if(list.get(position).smallList.size() > 1) {
                            logAction(list.get(position).smallList.get(1).id, ACTION_CLICK);
                            Bundle bundle = new Bundle();
                            bundle.putString("detail_url", list.get(position).smallList.get(1).detailurl);
                            bundle.putString("ref_object", list.get(position).smallList.get(1).ref_object);
                            bundle.putString("type", list.get(position).smallList.get(1).ref_ext);
                            bundle.putString("id", list.get(position).smallList.get(1).id);
                            Intent intent = new Intent(context, TaskDetailActivity.class);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                }
            });

            viewHolder.ivLeftBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule shifted one index: bottom-left shows smallList[1] in the big-image
                    // layout and smallList[2] in the three-small layout.
                    if(finalViewHolder.ivRight.getVisibility() == View.VISIBLE) {
                        if(list.get(position).smallList.size() > 1) {
                            logAction(list.get(position).smallList.get(1).id, ACTION_CLICK);
                            Bundle bundle = new Bundle();
                            bundle.putString("detail_url", list.get(position).smallList.get(1).detailurl);
                            bundle.putString("ref_object", list.get(position).smallList.get(1).ref_object);
                            bundle.putString("type", list.get(position).smallList.get(1).ref_ext);
                            bundle.putString("id", list.get(position).smallList.get(1).id);
                            Intent intent = new Intent(context, TaskDetailActivity.class);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    } else {
                        if(list.get(position).smallList.size() > 2) {
                            logAction(list.get(position).smallList.get(2).id, ACTION_CLICK);
                            Bundle bundle = new Bundle();
                            bundle.putString("detail_url", list.get(position).smallList.get(2).detailurl);
                            bundle.putString("ref_object", list.get(position).smallList.get(2).ref_object);
                            bundle.putString("type", list.get(position).smallList.get(2).ref_ext);
                            bundle.putString("id", list.get(position).smallList.get(2).id);
                            Intent intent = new Intent(context, TaskDetailActivity.class);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                }
            });

        } else if(list.get(position).code.equals(adList.get(0).getId())) {
            if(viewHolder.ivRight.getVisibility() == View.VISIBLE) {
                viewHolder.ivRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity screen gets only the item's ref_object as activeId and the
                        // fixed activityName "active_list". The item id is used only for the
                        // report.
                        if(list.get(position).bigImg == null) return;
                        logAction(list.get(position).bigImg.id, ACTION_CLICK);
                        Intent intent = new Intent(context, ActiveDetailActivity.class);
                        intent.putExtra("activeId", list.get(position).bigImg.ref_object);
                        intent.putExtra("activityName", "active_list");
                        context.startActivity(intent);
                    }
                });
            } else {
                // Same slot mapping as the task branch: the top slot opens bigImg and the bottom
                // slot opens smallList[0].
                viewHolder.ivRightTop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(list.get(position).smallList.size() > 0) {
                            logAction(list.get(position).bigImg.id, ACTION_CLICK);
                            Intent intent = new Intent(context, ActiveDetailActivity.class);
                            intent.putExtra("activeId", list.get(position).bigImg.ref_object);
                            intent.putExtra("activityName", "active_list");
                            context.startActivity(intent);
                        }
                    }
                });

                viewHolder.ivRightBottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(list.get(position).smallList.size() > 0) {
                            logAction(list.get(position).smallList.get(0).id, ACTION_CLICK);
                            Intent intent = new Intent(context, ActiveDetailActivity.class);
                            intent.putExtra("activeId", list.get(position).smallList.get(0).ref_object);
                            intent.putExtra("activityName", "active_list");
                            context.startActivity(intent);
                        }
                    }
                });
            }

            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.ivLeftTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The slot-to-entry mapping matches the task branch; only the target screen
                    // and its extras differ.
                    if(finalViewHolder.ivRight.getVisibility() == View.VISIBLE) {
                        if(list.get(position).smallList.size() > 0) {
                            logAction(list.get(position).smallList.get(0).id, ACTION_CLICK);
                            Intent intent = new Intent(context, ActiveDetailActivity.class);
                            intent.putExtra("activeId", list.get(position).smallList.get(0).ref_object);
                            intent.putExtra("activityName", "active_list");
                            context.startActivity(intent);
                        }
                    } else {
                        if(list.get(position).smallList.size() > 1) {
                            logAction(list.get(position).smallList.get(1).id, ACTION_CLICK);
                            Intent intent = new Intent(context, ActiveDetailActivity.class);
                            intent.putExtra("activeId", list.get(position).smallList.get(1).ref_object);
                            intent.putExtra("activityName", "active_list");
                            context.startActivity(intent);
                        }
                    }
                }
            });

            viewHolder.ivLeftBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(finalViewHolder.ivRight.getVisibility() == View.VISIBLE) {
                        if(list.get(position).smallList.size() > 1) {
                            logAction(list.get(position).smallList.get(1).id, ACTION_CLICK);
                            Intent intent = new Intent(context, ActiveDetailActivity.class);
                            intent.putExtra("activeId", list.get(position).smallList.get(1).ref_object);
                            intent.putExtra("activityName", "active_list");
                            context.startActivity(intent);
                        }
                    } else {
                        if(list.get(position).smallList.size() > 2) {
                            logAction(list.get(position).smallList.get(2).id, ACTION_CLICK);
                            Intent intent = new Intent(context, ActiveDetailActivity.class);
                            intent.putExtra("activeId", list.get(position).smallList.get(2).ref_object);
                            intent.putExtra("activityName", "active_list");
                            context.startActivity(intent);
                        }
                    }
                }
            });

        } else if(list.get(position).code.equals(adList.get(2).getId())) {
            if(viewHolder.ivRight.getVisibility() == View.VISIBLE) {
                viewHolder.ivRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The shop screen gets the item's id as KEY_PRODUCT_ID and its ref_object
                        // as flash_shop_id. No CANT_BUY check is made in this branch.
                        if(list.get(position).bigImg == null) return;
                        logAction(list.get(position).bigImg.id, ACTION_CLICK);
                        Intent intent = new Intent(context, ShopDetailActivity2.class);
                        intent.putExtra("KEY_PRODUCT_ID", list.get(position).bigImg.id);
                        intent.putExtra("flash_shop_id", list.get(position).bigImg.ref_object);
                        context.startActivity(intent);
                    }
                });
            } else {
                viewHolder.ivRightTop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(list.get(position).smallList.size() > 0) {
                            // As in the other branches, the top slot of the split column sends
                            // bigImg's id and ref_object even though the guard checks smallList.
                            logAction(list.get(position).bigImg.id, ACTION_CLICK);
                            Intent intent = new Intent(context, ShopDetailActivity2.class);
                            intent.putExtra("KEY_PRODUCT_ID", list.get(position).bigImg.id);
                            intent.putExtra("flash_shop_id", list.get(position).bigImg.ref_object);
                            context.startActivity(intent);
                        }
                    }
                });

                viewHolder.ivRightBottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(list.get(position).smallList.size() > 0) {
                            logAction(list.get(position).smallList.get(0).id, ACTION_CLICK);
                            Intent intent = new Intent(context, ShopDetailActivity2.class);
                            intent.putExtra("KEY_PRODUCT_ID", list.get(position).smallList.get(0).id);
                            intent.putExtra("flash_shop_id", list.get(position).smallList.get(0).ref_object);
                            context.startActivity(intent);
                        }
                    }
                });
            }

            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.ivLeftTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Left slots follow the same visibility-based mapping as the task and activity
                    // branches.
                    if(finalViewHolder.ivRight.getVisibility() == View.VISIBLE) {
                        if(list.get(position).smallList.size() > 0) {
                            logAction(list.get(position).smallList.get(0).id, ACTION_CLICK);
                            Intent intent = new Intent(context, ShopDetailActivity2.class);
                            intent.putExtra("KEY_PRODUCT_ID", list.get(position).smallList.get(0).id);
                            intent.putExtra("flash_shop_id", list.get(position).smallList.get(0).ref_object);
                            context.startActivity(intent);
                        }
                    } else {
                        if(list.get(position).smallList.size() > 1) {
                            logAction(list.get(position).smallList.get(1).id, ACTION_CLICK);
                            Intent intent = new Intent(context, ShopDetailActivity2.class);
                            intent.putExtra("KEY_PRODUCT_ID", list.get(position).smallList.get(1).id);
                            intent.putExtra("flash_shop_id", list.get(position).smallList.get(1).ref_object);
                            context.startActivity(intent);
                        }
                    }
                }
            });

            viewHolder.ivLeftBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(finalViewHolder.ivRight.getVisibility() == View.VISIBLE) {
                        if(list.get(position).smallList.size() > 1) {
                            logAction(list.get(position).smallList.get(1).id, ACTION_CLICK);
                            Intent intent = new Intent(context, ShopDetailActivity2.class);
                            intent.putExtra("KEY_PRODUCT_ID", list.get(position).smallList.get(1).id);
                            intent.putExtra("flash_shop_id", list.get(position).smallList.get(1).ref_object);
                            context.startActivity(intent);
                        }
                    } else {
                        if(list.get(position).smallList.size() > 2) {
                            logAction(list.get(position).smallList.get(2).id, ACTION_CLICK);
                            Intent intent = new Intent(context, ShopDetailActivity2.class);
                            intent.putExtra("KEY_PRODUCT_ID", list.get(position).smallList.get(2).id);
                            intent.putExtra("flash_shop_id", list.get(position).smallList.get(2).ref_object);
                            context.startActivity(intent);
                        }
                    }
                }
            });

        } else if(list.get(position).code.equals(adList.get(3).getId())) {
            if(viewHolder.ivRight.getVisibility() == View.VISIBLE) {
                viewHolder.ivRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In this branch the shop screen may also get CANT_BUY.
                        if(list.get(position).bigImg == null) return;
                        logAction(list.get(position).bigImg.id, ACTION_CLICK);
                        Intent intent = new Intent(context, ShopDetailActivity2.class);
                        intent.putExtra("KEY_PRODUCT_ID", list.get(position).bigImg.id);
                        // CANT_BUY comes from comparing a value derived from systime with one
                        // derived from start_time. Here both strings go through DateUtil.getHour,
                        // and an empty or null string counts as 0. If getHour gives 9 for systime
                        // and 10 for start_time, 9 < 10 sets the flag; if both strings are empty,
                        // 0 < 0 is false and no flag is added.
                        String date = list.get(position).bigImg.systime;
                        String startDate = list.get(position).bigImg.start_time;
                        int i =0, j =0;
                        if(!TextUtils.isEmpty(date)){
                            i = DateUtil.getHour(date);
                        }
                        if(!TextUtils.isEmpty(startDate)){
                            j = DateUtil.getHour(startDate);
                        }

                        // Only true is ever written. Otherwise the CANT_BUY extra is left out of
                        // the Intent.
                        if (i < j){
                            intent.putExtra("CANT_BUY",true);
                        }
                        intent.putExtra("flash_shop_id", list.get(position).bigImg.ref_object);
                        context.startActivity(intent);
                    }
                });
            } else {
                // The top slot reuses bigImg and the same DateUtil-based comparison as ivRight.
                viewHolder.ivRightTop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(list.get(position).smallList.size() > 0) {
                            logAction(list.get(position).bigImg.id, ACTION_CLICK);
                            Intent intent = new Intent(context, ShopDetailActivity2.class);
                            intent.putExtra("KEY_PRODUCT_ID", list.get(position).bigImg.id);
                            String date = list.get(position).bigImg.systime;
                            String startDate = list.get(position).bigImg.start_time;
                            int i =0, j =0;
                            if(!TextUtils.isEmpty(date)){
                                // The small-image handlers parse the times as whole integers. For example, "900"
                                // against "1000" gives 900 < 1000 and sets CANT_BUY. A value that
                                // is not a plain integer throws NumberFormatException inside the
                                // click handler, before the screen opens.
                                i = DateUtil.getHour(date);
                            }
                            if(!TextUtils.isEmpty(startDate)){
                                j = DateUtil.getHour(startDate);
                            }

                            if (i < j){
                                intent.putExtra("CANT_BUY",true);
                            }
                            intent.putExtra("flash_shop_id", list.get(position).bigImg.ref_object);
                            context.startActivity(intent);
                        }
                    }
                });

                // The bottom slot of the split column reports and opens smallList[0], with
                // CANT_BUY computed from that entry's own systime and start_time.
                viewHolder.ivRightBottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(list.get(position).smallList.size() > 0) {
                            logAction(list.get(position).smallList.get(0).id, ACTION_CLICK);
                            Intent intent = new Intent(context, ShopDetailActivity2.class);
                            intent.putExtra("KEY_PRODUCT_ID", list.get(position).smallList.get(0).id);
                            String date = list.get(position).smallList.get(0).systime;
                            String startDate = list.get(position).smallList.get(0).start_time;
                            int i =0, j =0;
                            if(!TextUtils.isEmpty(date)){
                                i = Integer.parseInt(date);
                            }
                            if(!TextUtils.isEmpty(startDate)){
                                j = Integer.parseInt(startDate);
                            }

                            if (i < j){
                                intent.putExtra("CANT_BUY",true);
                            }
                            intent.putExtra("flash_shop_id", list.get(position).smallList.get(0).ref_object);
                            context.startActivity(intent);
                        }
                    }
                });
            }

            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.ivLeftTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each left-slot handler computes CANT_BUY from the entry it opens, never from
                    // bigImg.
                    if(finalViewHolder.ivRight.getVisibility() == View.VISIBLE) {
                        if(list.get(position).smallList.size() > 0) {
                            logAction(list.get(position).smallList.get(0).id, ACTION_CLICK);
                            Intent intent = new Intent(context, ShopDetailActivity2.class);
                            intent.putExtra("KEY_PRODUCT_ID", list.get(position).smallList.get(0).id);
                            String date = list.get(position).smallList.get(0).systime;
                            String startDate = list.get(position).smallList.get(0).start_time;
                            int i =0, j =0;
                            if(!TextUtils.isEmpty(date)){
                                i = Integer.parseInt(date);
                            }
                            if(!TextUtils.isEmpty(startDate)){
                                j = Integer.parseInt(startDate);
                            }

                            if (i < j){
                                intent.putExtra("CANT_BUY",true);
                            }
                            intent.putExtra("flash_shop_id", list.get(position).smallList.get(0).ref_object);
                            context.startActivity(intent);
                        }
                    } else {
                        // In the three-small layout top-left shows smallList[1], so its times
                        // decide the flag here.
                        if(list.get(position).smallList.size() > 1) {
                            logAction(list.get(position).smallList.get(1).id, ACTION_CLICK);
                            Intent intent = new Intent(context, ShopDetailActivity2.class);
                            intent.putExtra("KEY_PRODUCT_ID", list.get(position).smallList.get(1).id);
                            String date = list.get(position).smallList.get(1).systime;
                            String startDate = list.get(position).smallList.get(1).start_time;
                            int i =0, j =0;
                            if(!TextUtils.isEmpty(date)){
                                i = Integer.parseInt(date);
                            }
                            if(!TextUtils.isEmpty(startDate)){
                                j = Integer.parseInt(startDate);
                            }

                            if (i < j){
                                intent.putExtra("CANT_BUY",true);
                            }
                            intent.putExtra("flash_shop_id", list.get(position).smallList.get(1).ref_object);
                            context.startActivity(intent);
                        }
                    }
                }
            });

            viewHolder.ivLeftBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(finalViewHolder.ivRight.getVisibility() == View.VISIBLE) {
                        if(list.get(position).smallList.size() > 1) {
                            logAction(list.get(position).smallList.get(1).id, ACTION_CLICK);
                            Intent intent = new Intent(context, ShopDetailActivity2.class);
                            intent.putExtra("KEY_PRODUCT_ID", list.get(position).smallList.get(1).id);
                            String date = list.get(position).smallList.get(1).systime;
                            String startDate = list.get(position).smallList.get(1).start_time;
                            int i =0, j =0;
                            if(!TextUtils.isEmpty(date)){
                                i = Integer.parseInt(date);
                            }
                            if(!TextUtils.isEmpty(startDate)){
                                j = Integer.parseInt(startDate);
                            }

                            if (i < j){
                                intent.putExtra("CANT_BUY",true);
                            }
                            intent.putExtra("flash_shop_id", list.get(position).smallList.get(1).ref_object);
                            context.startActivity(intent);
                        }
                    } else {
                        // Index 2 is only reachable in the three-small layout, where bottom-left
                        // shows the third small image.
                        if(list.get(position).smallList.size() > 2) {
                            logAction(list.get(position).smallList.get(2).id, ACTION_CLICK);
                            Intent intent = new Intent(context, ShopDetailActivity2.class);
                            intent.putExtra("KEY_PRODUCT_ID", list.get(position).smallList.get(2).id);
                            String date = list.get(position).smallList.get(2).systime;
                            String startDate = list.get(position).smallList.get(2).start_time;
                            int i =0, j =0;
                            if(!TextUtils.isEmpty(date)){
                                i = Integer.parseInt(date);
                            }
                            if(!TextUtils.isEmpty(startDate)){
                                j = Integer.parseInt(startDate);
                            }

                            if (i < j){
                                intent.putExtra("CANT_BUY",true);
                            }
                            intent.putExtra("flash_shop_id", list.get(position).smallList.get(2).ref_object);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }

        // The more button is rebound on every call, whatever the row's code. targetActivity is
        // read at tap time and used as the Intent's target class.
        viewHolder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, list.get(position).targetActivity);
                context.startActivity(intent);
            }
        });

        // Only the last row shows the bottom image and border line. Both are hidden explicitly on
        // every other row, because a recycled view that last served as the last row would
        // otherwise keep them visible.
        if(position == list.size() - 1) {
            viewHolder.ivBottom.setVisibility(View.VISIBLE);
            viewHolder.boderLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivBottom.setVisibility(View.GONE);
            viewHolder.boderLine.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Routes one bottom item by its ref_type string: "1" opens the shop screen with the CANT_BUY
     * check, "2" the activity screen, "4" the task screen, and any other value a web page at
     * detailurl. ref_type must be non-null, since equals is called on it.
     */
    public void goTargetActivity(ImageView v, AdListBottom listBottom) {
        if(listBottom.ref_type.equals("1")) {
            Intent intent = new Intent(context, ShopDetailActivity2.class);
            intent.putExtra("KEY_PRODUCT_ID", listBottom.id);
            String date = listBottom.systime;
            String startDate = listBottom.start_time;
            // Both strings are parsed with Integer.parseInt, and an empty or null string counts as
            // 0. For example, systime "8" and start_time "10" give 8 < 10, so CANT_BUY is true;
            // systime "10" and start_time "" give 10 < 0, so the flag is left out. A non-numeric
            // string throws NumberFormatException before any screen starts.
            int i =0, j =0;
            if(!TextUtils.isEmpty(date)){
                i = Integer.parseInt(date);
            }
            if(!TextUtils.isEmpty(startDate)){
                j = Integer.parseInt(startDate);
            }

            if (i < j){
                intent.putExtra("CANT_BUY",true);
            }
            intent.putExtra("flash_shop_id", listBottom.ref_object);
            context.startActivity(intent);
        } else if(listBottom.ref_type.equals("2")) {
            // Unlike the activity branch in setView, no activityName extra is added here.
            Intent intent = new Intent(context, ActiveDetailActivity.class);
            intent.putExtra("activeId", listBottom.ref_object);
            context.startActivity(intent);
        } else if(listBottom.ref_type.equals("4")) {
            // Same four-key Bundle as the task branch in setView, with ref_ext again stored under
            // "type".
            Bundle bundle = new Bundle();
            bundle.putString("detail_url", listBottom.detailurl);
            bundle.putString("ref_object", listBottom.ref_object);
            bundle.putString("type", listBottom.ref_ext);
            bundle.putString("id", listBottom.id);
            Intent intent = new Intent(context, TaskDetailActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            // Fallback for every other ref_type, including an empty one: opens detailurl in
            // WebviewActivity with a fixed title string.
            Intent intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("URL", listBottom.detailurl);
            intent.putExtra("TITLE", "活动详情");
            context.startActivity(intent);
        }
    }

    /**
     * Holds the child views found once at inflation, so that rebinding a recycled row needs no
     * findViewById calls.
     */
    static class ViewHolder {
        View view;
        TextView tvTypeName;
        TextView tvDes;
        TextView btnMore;
        ImageView ivRight;
        ImageView ivRightTop;
        ImageView ivRightBottom;
        ImageView ivLeftTop;
        ImageView ivLeftBottom;
        LinearLayout layoutRight;
        ImageView ivBottom;
        View boderLine;
    }

    /**
     * Reports one event for id aid with the given action code through HttpService. In both
     * callbacks the outcome is only written to the log, and nothing is returned to the caller.
     */
    public void logAction(String aid,String action){
        HttpService.logAction(aid, action, new HttpBase.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject json) {
                // Concatenating with "" turns a null json into the text "null" instead of passing
                // null to Log.e.
                Log.e("logAction---onSuccess",json+"");
            }

            @Override
            public void onException(ConnectionException e) {
                // Only the server message of the exception is logged; the same concatenation
                // guards against a null message.
                Log.e("onException----",e.getServerMessage()+"");
            }
        });
    }

    /**
     * 设置条目图片的方法*/
    public void showImage(String path,ImageView iv,int defaultImg){
        // TextUtils.isEmpty treats null and "" alike, so a missing path shows defaultImg at once.
        // Otherwise the shared ImageLoader instance loads the path into iv.
        if (!TextUtils.isEmpty(path)) {
            ImageLoader.getInstance().displayImage(path, iv);
        } else {
            iv.setImageResource(defaultImg);
        }
    }
}
