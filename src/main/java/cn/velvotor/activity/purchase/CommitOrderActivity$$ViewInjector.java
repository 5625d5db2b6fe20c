/*
 * Binds the view fields of CommitOrderActivity to views found in a layout source, and clears them
 * again. inject first lets the base injector bind the base activity's views. It then looks up each
 * id with findRequiredView and casts the view to the field's widget type through castView. The
 * quoted field description passed to both calls names the field in any failure ButterKnife
 * reports. reset undoes inject by nulling the same twenty-one fields after the base reset, so the
 * two methods must list the same fields.
 */
package cn.velvotor.activity.purchase;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity$$ViewInjector;
import cn.velvotor.view.StaticListView;

/**
 * The type parameter lets any subclass of CommitOrderActivity reuse this binding, and extending
 * the base injector means inherited views are bound by the same inject call.
 */
public class CommitOrderActivity$$ViewInjector<T extends CommitOrderActivity>
  extends BaseActivity$$ViewInjector<T>
{
  /**
   * Every lookup is required, so a layout missing any one of these ids makes the whole injection
   * fail instead of leaving a single field null.
   */
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    // Base bindings run first, so the base class's views are already set before this class assigns
    // its own fields.
    super.inject(finder, target, source);
    // The local view is reused for every id: each pair of lines finds the view by id, then casts
    // it into the declared type of the field before assigning it.
    View view = (View)finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = ((TextView)finder.castView(view, R.id.user_name, "field 'mUserName'"));
    view = (View)finder.findRequiredView(source, R.id.user_phone, "field 'mUserPhone'");
    target.mUserPhone = ((TextView)finder.castView(view, R.id.user_phone, "field 'mUserPhone'"));
    view = (View)finder.findRequiredView(source, R.id.user_location_street, "field 'mUserLocationStreet'");
    target.mUserLocationStreet = ((TextView)finder.castView(view, R.id.user_location_street, "field 'mUserLocationStreet'"));
    view = (View)finder.findRequiredView(source, R.id.order_commit_address_infor, "field 'mOrderCommitAddressInfor'");
    target.mOrderCommitAddressInfor = ((LinearLayout)finder.castView(view, R.id.order_commit_address_infor, "field 'mOrderCommitAddressInfor'"));
    view = (View)finder.findRequiredView(source, R.id.static_list, "field 'mStaticList'");
    target.mStaticList = ((StaticListView)finder.castView(view, R.id.static_list, "field 'mStaticList'"));
    view = (View)finder.findRequiredView(source, R.id.order_commit_shippment_cost, "field 'mOrderCommitShippmentCost'");
    target.mOrderCommitShippmentCost = ((TextView)finder.castView(view, R.id.order_commit_shippment_cost, "field 'mOrderCommitShippmentCost'"));
    view = (View)finder.findRequiredView(source, R.id.order_commit_product_count, "field 'mOrderCommitProductCount'");
    target.mOrderCommitProductCount = ((TextView)finder.castView(view, R.id.order_commit_product_count, "field 'mOrderCommitProductCount'"));
    view = (View)finder.findRequiredView(source, R.id.order_commit_price_total, "field 'mOrderCommitPriceTotal'");
    target.mOrderCommitPriceTotal = ((TextView)finder.castView(view, R.id.order_commit_price_total, "field 'mOrderCommitPriceTotal'"));
    view = (View)finder.findRequiredView(source, R.id.order_commit_point_total, "field 'mOrderCommitPointTotal'");
    target.mOrderCommitPointTotal = ((TextView)finder.castView(view, R.id.order_commit_point_total, "field 'mOrderCommitPointTotal'"));
    view = (View)finder.findRequiredView(source, R.id.commit_order_current_point, "field 'mCommitOrderCurrentPoint'");
    target.mCommitOrderCurrentPoint = ((TextView)finder.castView(view, R.id.commit_order_current_point, "field 'mCommitOrderCurrentPoint'"));
    view = (View)finder.findRequiredView(source, R.id.commit_order_point_to_be_decreated, "field 'mCommitOrderPointToBeDecreated'");
    target.mCommitOrderPointToBeDecreated = ((TextView)finder.castView(view, R.id.commit_order_point_to_be_decreated, "field 'mCommitOrderPointToBeDecreated'"));
    view = (View)finder.findRequiredView(source, R.id.order_commit_pay_text, "field 'mOrderCommitPayText'");
    target.mOrderCommitPayText = ((TextView)finder.castView(view, R.id.order_commit_pay_text, "field 'mOrderCommitPayText'"));
    view = (View)finder.findRequiredView(source, R.id.commit_order_pay_money, "field 'mCommitOrderPayMoney'");
    target.mCommitOrderPayMoney = ((TextView)finder.castView(view, R.id.commit_order_pay_money, "field 'mCommitOrderPayMoney'"));
    view = (View)finder.findRequiredView(source, R.id.commit_order_submit, "field 'mCommitOrderSubmit'");
    target.mCommitOrderSubmit = ((TextView)finder.castView(view, R.id.commit_order_submit, "field 'mCommitOrderSubmit'"));
    view = (View)finder.findRequiredView(source, R.id.order_commit_address_container, "field 'mOrderCommitAddressContainer'");
    target.mOrderCommitAddressContainer = ((RelativeLayout)finder.castView(view, R.id.order_commit_address_container, "field 'mOrderCommitAddressContainer'"));
    view = (View)finder.findRequiredView(source, R.id.order_commit_comment, "field 'mCommentEditText'");
    target.mCommentEditText = ((EditText)finder.castView(view, R.id.order_commit_comment, "field 'mCommentEditText'"));
    view = (View)finder.findRequiredView(source, R.id.order_commit_shippment_container, "field 'mOrderCommitShippmentContainer'");
    target.mOrderCommitShippmentContainer = ((RelativeLayout)finder.castView(view, R.id.order_commit_shippment_container, "field 'mOrderCommitShippmentContainer'"));
    view = (View)finder.findRequiredView(source, R.id.payment_container, "field 'mPaymentContainer'");
    target.mPaymentContainer = ((LinearLayout)finder.castView(view, R.id.payment_container, "field 'mPaymentContainer'"));
    // R.id.bean and R.id.price feed fields whose names differ from their ids (bean, price_layout);
    // the description string carries the field name, not the id.
    view = (View)finder.findRequiredView(source, R.id.bean, "field 'bean'");
    target.bean = ((LinearLayout)finder.castView(view, R.id.bean, "field 'bean'"));
    view = (View)finder.findRequiredView(source, R.id.price, "field 'price_layout'");
    target.price_layout = ((LinearLayout)finder.castView(view, R.id.price, "field 'price_layout'"));
    view = (View)finder.findRequiredView(source, R.id.rg_group, "field 'radioGroup'");
    target.radioGroup = ((RadioGroup)finder.castView(view, R.id.rg_group, "field 'radioGroup'"));
  }
  
  /**
   * The base reset runs before this class's fields are nulled; any field read after reset is null
   * until inject runs again.
   */
  public void reset(T target)
  {
    super.reset(target);
    target.mUserName = null;
    target.mUserPhone = null;
    target.mUserLocationStreet = null;
    target.mOrderCommitAddressInfor = null;
    target.mStaticList = null;
    target.mOrderCommitShippmentCost = null;
    target.mOrderCommitProductCount = null;
    target.mOrderCommitPriceTotal = null;
    target.mOrderCommitPointTotal = null;
    target.mCommitOrderCurrentPoint = null;
    target.mCommitOrderPointToBeDecreated = null;
    target.mOrderCommitPayText = null;
    target.mCommitOrderPayMoney = null;
    target.mCommitOrderSubmit = null;
    target.mOrderCommitAddressContainer = null;
    target.mCommentEditText = null;
    target.mOrderCommitShippmentContainer = null;
    target.mPaymentContainer = null;
    target.bean = null;
    target.price_layout = null;
    target.radioGroup = null;
  }
}
