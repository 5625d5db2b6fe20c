/*
 * Binds each view field of an order-list row holder to the matching child of an inflated row, and
 * later clears those fields. inject looks up each id with findRequiredView, which fails at once
 * when the row lacks that id. It then casts the found view to the field's declared type, and the
 * description string names the field in any failure message. reset nulls the same fifteen fields,
 * so the holder no longer references the row's views.
 */
package cn.velvotor.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.velvotor.R;
import cn.velvotor.view.StaticListView;

/**
 * The type bound lets this one injector serve the holder class or any subclass, since it only
 * touches the holder's fields.
 */
public class OrderListAdapter$ViewHolder$$ViewInjector<T extends OrderListAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * source is the object handed to ButterKnife.inject, here the row's root view, and the finder
   * searches its children by id.
   */
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch reference is reused for every lookup; each pair of lines first finds the view
    // and then stores it on target.
    View view;
    view = finder.findRequiredView(source, R.id.order_item_left, "field 'leftButton'");
    target.leftButton = (TextView) finder.castView(view, R.id.order_item_left, "field 'leftButton'");
    view = finder.findRequiredView(source, R.id.order_item_right, "field 'rightButton'");
    target.rightButton = (TextView) finder.castView(view, R.id.order_item_right, "field 'rightButton'");
    view = finder.findRequiredView(source, R.id.order_item_point, "field 'orderPoints'");
    target.orderPoints = (TextView) finder.castView(view, R.id.order_item_point, "field 'orderPoints'");
    view = finder.findRequiredView(source, R.id.order_item_price, "field 'orderPrice'");
    target.orderPrice = (TextView) finder.castView(view, R.id.order_item_price, "field 'orderPrice'");
    // The two container fields are declared as plain View, so the found view is stored without a
    // cast.
    view = finder.findRequiredView(source, R.id.order_item_button_container, "field 'buttonContainer'");
    target.buttonContainer = view;
    view = finder.findRequiredView(source, R.id.order_return_item_button_container, "field 'buttonReturnContainer'");
    target.buttonReturnContainer = view;
    view = finder.findRequiredView(source, R.id.order_return_item, "field 'returnButton'");
    target.returnButton = (TextView) finder.castView(view, R.id.order_return_item, "field 'returnButton'");
    view = finder.findRequiredView(source, R.id.order_item_date, "field 'orderDate'");
    target.orderDate = (TextView) finder.castView(view, R.id.order_item_date, "field 'orderDate'");
    view = finder.findRequiredView(source, R.id.order_item_status, "field 'orderStatus'");
    target.orderStatus = (TextView) finder.castView(view, R.id.order_item_status, "field 'orderStatus'");
    view = finder.findRequiredView(source, R.id.order_item_static_list, "field 'orderProductsList'");
    // A row layout whose order_item_static_list is not a StaticListView fails here in castView,
    // not later when the adapter is set.
    target.orderProductsList = (StaticListView) finder.castView(view, R.id.order_item_static_list, "field 'orderProductsList'");
    view = finder.findRequiredView(source, R.id.order_item_count, "field 'productCount'");
    target.productCount = (TextView) finder.castView(view, R.id.order_item_count, "field 'productCount'");
    view = finder.findRequiredView(source, R.id.order_price_layout, "field 'order_price_layout'");
    target.order_price_layout = (LinearLayout) finder.castView(view, R.id.order_price_layout, "field 'order_price_layout'");
    view = finder.findRequiredView(source, R.id.order_point_layout, "field 'order_point_layout'");
    target.order_point_layout = (LinearLayout) finder.castView(view, R.id.order_point_layout, "field 'order_point_layout'");
    view = finder.findRequiredView(source, R.id.order_list_send_money, "field 'send_money'");
    target.send_money = (TextView) finder.castView(view, R.id.order_list_send_money, "field 'send_money'");
    view = finder.findRequiredView(source, R.id.order_list_send_money_container, "field 'send_money_container'");
    target.send_money_container = (RelativeLayout) finder.castView(view, R.id.order_list_send_money_container, "field 'send_money_container'");
  }

  @Override
  public void reset(T target) {
    // Clears in the same order as inject; a field added there needs a matching line here, or the
    // holder keeps the old view.
    target.leftButton = null;
    target.rightButton = null;
    target.orderPoints = null;
    target.orderPrice = null;
    target.buttonContainer = null;
    target.buttonReturnContainer = null;
    target.returnButton = null;
    target.orderDate = null;
    target.orderStatus = null;
    target.orderProductsList = null;
    target.productCount = null;
    target.order_price_layout = null;
    target.order_point_layout = null;
    target.send_money = null;
    target.send_money_container = null;
  }
}
