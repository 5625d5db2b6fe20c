/*
 * Binds the order detail screen's layout views to the fields of an OrderDetailActivity, and clears
 * them again. inject first lets the BaseActivity injector bind its own fields. It then looks up
 * each view by resource id through the ButterKnife finder and casts it to the type of the field it
 * is stored in. reset follows the same parent-first order and sets every field bound here back to
 * null. The fields handled by inject must match those reset clears, and both must match the
 * @InjectView fields declared in OrderDetailActivity.
 */
package cn.velvotor.activity.order;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity$$ViewInjector;

/**
 * The type bound lets one injector serve OrderDetailActivity or any subclass of it, while the
 * parent injector handles the fields declared in BaseActivity.
 */
public class OrderDetailActivity$$ViewInjector<T extends OrderDetailActivity> extends BaseActivity$$ViewInjector<T> {
  /**
   * source is where the views are searched and target receives them; the finder decides how source
   * is searched.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs the parent's bindings first so the fields declared in BaseActivity are set as well;
    // without this call they would stay null.
    super.inject(finder, target, source);

    // One local holds each found view in turn before it is cast and stored.
    View view;
    // findRequiredView raises an error instead of returning null when the id is not found in
    // source; the quoted text names the field for that error.
    view = (View) finder.findRequiredView(source, R.id.order_detail_status, "field 'mOrderStateTextView'");
    // castView converts the found view to the field's declared type, here TextView; the id and
    // field text are passed again so a type mismatch can be reported with them.
    target.mOrderStateTextView = (TextView) finder.castView(view, R.id.order_detail_status, "field 'mOrderStateTextView'");
    view = (View) finder.findRequiredView(source, R.id.order_detail_delivery_date_title, "field 'mOrderDetailDeliveryDateTitle'");
    target.mOrderDetailDeliveryDateTitle = (TextView) finder.castView(view, R.id.order_detail_delivery_date_title, "field 'mOrderDetailDeliveryDateTitle'");
    view = (View) finder.findRequiredView(source, R.id.order_detail_delivery_date, "field 'mOrderDetailDeliveryDate'");
    target.mOrderDetailDeliveryDate = (TextView) finder.castView(view, R.id.order_detail_delivery_date, "field 'mOrderDetailDeliveryDate'");
    view = (View) finder.findRequiredView(source, R.id.order_detail_id, "field 'mOrderDetailId'");
    target.mOrderDetailId = (TextView) finder.castView(view, R.id.order_detail_id, "field 'mOrderDetailId'");
    view = (View) finder.findRequiredView(source, R.id.order_detail_date, "field 'mOrderDetailDate'");
    target.mOrderDetailDate = (TextView) finder.castView(view, R.id.order_detail_date, "field 'mOrderDetailDate'");
    view = (View) finder.findRequiredView(source, R.id.order_detail_shipmethod, "field 'mOrderDetailShipmethod'");
    target.mOrderDetailShipmethod = (TextView) finder.castView(view, R.id.order_detail_shipmethod, "field 'mOrderDetailShipmethod'");
    view = (View) finder.findRequiredView(source, R.id.order_detail_name, "field 'mShippingUserName'");
    target.mShippingUserName = (TextView) finder.castView(view, R.id.order_detail_name, "field 'mShippingUserName'");
    view = (View) finder.findRequiredView(source, R.id.order_detail_tel, "field 'mShippingTel'");
    target.mShippingTel = (TextView) finder.castView(view, R.id.order_detail_tel, "field 'mShippingTel'");
    view = (View) finder.findRequiredView(source, R.id.order_detail_address, "field 'mShippingAddress'");
    target.mShippingAddress = (TextView) finder.castView(view, R.id.order_detail_address, "field 'mShippingAddress'");
    // Bound as ListView, the type the activity needs for setAdapter and setOnItemClickListener.
    view = (View) finder.findRequiredView(source, R.id.order_detail_list, "field 'mOrderDetailList'");
    target.mOrderDetailList = (ListView) finder.castView(view, R.id.order_detail_list, "field 'mOrderDetailList'");
    view = (View) finder.findRequiredView(source, R.id.order_detail_product_count, "field 'mOrderDetailProductCount'");
    target.mOrderDetailProductCount = (TextView) finder.castView(view, R.id.order_detail_product_count, "field 'mOrderDetailProductCount'");
    view = (View) finder.findRequiredView(source, R.id.order_detail_price_total, "field 'mOrderDetailPriceTotal'");
    target.mOrderDetailPriceTotal = (TextView) finder.castView(view, R.id.order_detail_price_total, "field 'mOrderDetailPriceTotal'");
    view = (View) finder.findRequiredView(source, R.id.order_detail_point_total, "field 'mOrderDetailPointTotal'");
    target.mOrderDetailPointTotal = (TextView) finder.castView(view, R.id.order_detail_point_total, "field 'mOrderDetailPointTotal'");
    view = (View) finder.findRequiredView(source, R.id.order_detail_order_point_total, "field 'mOrderDetailOrderPointTotal'");
    target.mOrderDetailOrderPointTotal = (TextView) finder.castView(view, R.id.order_detail_order_point_total, "field 'mOrderDetailOrderPointTotal'");
    view = (View) finder.findRequiredView(source, R.id.rl_my_coupon, "field 'rl_my_coupon'");
    target.rl_my_coupon = (RelativeLayout) finder.castView(view, R.id.rl_my_coupon, "field 'rl_my_coupon'");
    view = (View) finder.findRequiredView(source, R.id.tv_goto_coupon, "field 'tv_goto_coupon'");
    target.tv_goto_coupon = (TextView) finder.castView(view, R.id.tv_goto_coupon, "field 'tv_goto_coupon'");
    view = (View) finder.findRequiredView(source, R.id.order_confirm_commit, "field 'order_confirm_commit'");
    target.order_confirm_commit = (LinearLayout) finder.castView(view, R.id.order_confirm_commit, "field 'order_confirm_commit'");
    view = (View) finder.findRequiredView(source, R.id.comfirm_order_submit, "field 'comfirm_order_submit'");
    target.comfirm_order_submit = (TextView) finder.castView(view, R.id.comfirm_order_submit, "field 'comfirm_order_submit'");
    view = (View) finder.findRequiredView(source, R.id.payment_container, "field 'payment_container'");
    target.payment_container = (LinearLayout) finder.castView(view, R.id.payment_container, "field 'payment_container'");
    // The two payment check boxes are bound as CheckBox so the activity can set their checked
    // state.
    view = (View) finder.findRequiredView(source, R.id.order_confirm_wx, "field 'order_confirm_wx'");
    target.order_confirm_wx = (CheckBox) finder.castView(view, R.id.order_confirm_wx, "field 'order_confirm_wx'");
    view = (View) finder.findRequiredView(source, R.id.order_confirm_alipay, "field 'order_confirm_alipay'");
    target.order_confirm_alipay = (CheckBox) finder.castView(view, R.id.order_confirm_alipay, "field 'order_confirm_alipay'");
    // return_content is declared as a plain View, so the found view is stored without a castView
    // step.
    view = (View) finder.findRequiredView(source, R.id.return_content, "field 'return_content'");
    target.return_content = view;
    // The field call_telephone is bound to id call_gm; the field name and the id differ, so
    // searching by one will not find the other.
    view = (View) finder.findRequiredView(source, R.id.call_gm, "field 'call_telephone'");
    target.call_telephone = (TextView) finder.castView(view, R.id.call_gm, "field 'call_telephone'");
    view = (View) finder.findRequiredView(source, R.id.order_detail_code_label, "field 'code_label'");
    target.code_label = (TextView) finder.castView(view, R.id.order_detail_code_label, "field 'code_label'");
    view = (View) finder.findRequiredView(source, R.id.order_detail_date_label, "field 'date_label'");
    target.date_label = (TextView) finder.castView(view, R.id.order_detail_date_label, "field 'date_label'");
    view = (View) finder.findRequiredView(source, R.id.order_detail_status_label, "field 'status_label'");
    target.status_label = (TextView) finder.castView(view, R.id.order_detail_status_label, "field 'status_label'");
    view = (View) finder.findRequiredView(source, R.id.order_send_money_container, "field 'send_container'");
    target.send_container = (RelativeLayout) finder.castView(view, R.id.order_send_money_container, "field 'send_container'");
    view = (View) finder.findRequiredView(source, R.id.order_list_send_money, "field 'send_money'");
    target.send_money = (TextView) finder.castView(view, R.id.order_list_send_money, "field 'send_money'");
    view = (View) finder.findRequiredView(source, R.id.order_sum_label, "field 'sum_label'");
    target.sum_label = (TextView) finder.castView(view, R.id.order_sum_label, "field 'sum_label'");
    // Last binding: the RadioGroup whose checked button gives the activity its payment method.
    view = (View) finder.findRequiredView(source, R.id.rg_group, "field 'radioGroup'");
    target.radioGroup = (RadioGroup) finder.castView(view, R.id.rg_group, "field 'radioGroup'");
  }

  /**
   * Drops the references set by inject so target no longer holds these views; the parent's reset
   * clears the BaseActivity fields first. Any field added to inject needs a matching null here.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.mOrderStateTextView = null;
    target.mOrderDetailDeliveryDateTitle = null;
    target.mOrderDetailDeliveryDate = null;
    target.mOrderDetailId = null;
    target.mOrderDetailDate = null;
    target.mOrderDetailShipmethod = null;
    target.mShippingUserName = null;
    target.mShippingTel = null;
    target.mShippingAddress = null;
    target.mOrderDetailList = null;
    target.mOrderDetailProductCount = null;
    target.mOrderDetailPriceTotal = null;
    target.mOrderDetailPointTotal = null;
    target.mOrderDetailOrderPointTotal = null;
    target.rl_my_coupon = null;
    target.tv_goto_coupon = null;
    target.order_confirm_commit = null;
    target.comfirm_order_submit = null;
    target.payment_container = null;
    target.order_confirm_wx = null;
    target.order_confirm_alipay = null;
    target.return_content = null;
    target.call_telephone = null;
    target.code_label = null;
    target.date_label = null;
    target.status_label = null;
    target.send_container = null;
    target.send_money = null;
    target.sum_label = null;
    target.radioGroup = null;
  }
}
