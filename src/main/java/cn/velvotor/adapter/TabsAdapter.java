/*
 * Binds each ProductBrief to a product tile with an image, a plain-text name, either a two-decimal
 * price or a points amount with a matching icon, and an action button. setView fills a ViewHoder
 * cached in each recycled row, and the click handlers capture the row's position when bound. The
 * button sends a signed-out user to LoginActivity; otherwise it wraps the product as a one-item
 * cart list for CommitOrderActivity. Tapping the row opens ShopDetailActivity2.
 */
package cn.velvotor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.LoginActivity;
import cn.velvotor.activity.marketing.ShopDetailActivity2;
import cn.velvotor.activity.purchase.CommitOrderActivity;
import cn.velvotor.model.NewModel.CartProduct;
import cn.velvotor.model.NewModel.ProductBrief;
import cn.velvotor.utils.StrUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import hssc.androidview.base.CommonAdapter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TabsAdapter extends CommonAdapter<ProductBrief> {

	public TabsAdapter(List<ProductBrief> list, Context context) {
		super(list, context);
	}

	@Override
	public View setView(final int position, View view, ViewGroup group) {
		// Recycled rows reuse the holder stored in the view tag. The image, name, price text and
		// icon are set on every branch so a row never shows a previous product's data.
		ViewHoder holder = null;
		if (view == null) {
			holder = new ViewHoder();
			view = inflater.inflate(R.layout.adapter_tabs, group, false);
			holder.imageView = (ImageView) findView(view, R.id.iv_adapter_tabs);
			holder.tvName = (TextView) findView(view, R.id.tv_name_tabs_adapter);
			holder.tvMoney = (TextView) findView(view, R.id.tv_money_tabs_adapter);
			holder.btnExchange = (Button) findView(view, R.id.btn_exchange);
			// The layout's button label is saved in the button's tag only once, when the row is
			// inflated. Later binds restore it from there after another label has overwritten it.
			holder.btnExchange.setTag(holder.btnExchange.getText());
			view.setTag(holder);
		} else {
			holder = (ViewHoder) view.getTag();
		}

		// Only values starting with "http" are loaded. A null, empty or other value shows a fixed
		// drawable URI instead, so a recycled row does not keep an old image.
		if (list.get(position).image != null && !TextUtils.isEmpty(list.get(position).image)
				&& list.get(position).image.startsWith("http")) {
			ImageLoader.getInstance().displayImage(list.get(position).image, holder.imageView);
		} else {
			ImageLoader.getInstance().displayImage("drawable://2130837949", holder.imageView);
		}
		if (!TextUtils.isEmpty(list.get(position).name)) {
			// Html.fromHtml(...).toString() reduces any markup in the name to plain text before
			// StrUtils converts it further.
			holder.tvName.setText(StrUtils.convertHtmlToText(Html.fromHtml(list.get(position).name).toString()));
		} else {
			holder.tvName.setText("");
		}

		Drawable drawable = null;
		// A positive special price wins over points: specialprice "12.5" shows "12.50" with the
		// currency drawable, whatever points holds. Non-numeric strings make Float.valueOf or
		// Integer.parseInt throw NumberFormatException.
		if (list.get(position).specialprice != null && Float.valueOf(list.get(position).specialprice) > 0) {
			drawable = context.getResources().getDrawable(R.drawable.rmb_img);
			DecimalFormat df = new DecimalFormat("0.00");
			holder.tvMoney.setText(String.valueOf(df.format(new BigDecimal(list.get(position).specialprice))));
		} else if (list.get(position).points != null && Integer.parseInt(list.get(position).points) > 0) {
			drawable = context.getResources().getDrawable(R.mipmap.icon_money);
			holder.tvMoney.setText(String.valueOf(list.get(position).points));
		} else {
			holder.tvMoney.setText("");
		}

		if (drawable != null) {
			// setCompoundDrawables draws nothing unless bounds are set, so they are taken from the
			// drawable's minimum size. The else branch clears an icon left behind by a recycled
			// row.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.tvMoney.setCompoundDrawables(drawable, null, null, null);
		} else {
			holder.tvMoney.setCompoundDrawables(null, null, null, null);
		}

		// With a nonzero price and nonzero points, the button shows its layout label. With a
		// price only it reads "立即购买". With no price or a zero price it reads "立即兑换".
		if (list.get(position).specialprice != null && Float.valueOf(list.get(position).specialprice) != 0) {
			if (list.get(position).points != null && Float.valueOf(list.get(position).points) != 0) {
				holder.btnExchange.setVisibility(View.VISIBLE);
				holder.btnExchange.setText((CharSequence) holder.btnExchange.getTag());
			} else {
				holder.btnExchange.setText("立即购买");
			}
		} else {
			holder.btnExchange.setText("立即兑换");
		}

		// A new listener is attached on every bind so it captures this row's position, not the one
		// the recycled view was first bound to.
		holder.btnExchange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// A null mCurrentUser means no one is signed in, so the login screen opens in
				// place of the order flow.
				if (BlinqApplication.mCurrentUser == null) {
					Intent i = new Intent(context, LoginActivity.class);
					context.startActivity(i);
				} else {
					commitAndGotoOrderPage(list.get(position));
				}
			}
		});

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NBSEventTrace.onClickEvent(arg0);
				Intent i = new Intent(context, ShopDetailActivity2.class);
				// The product's active_id travels under the key flash_shop_id, the same mapping
				// commitAndGotoOrderPage uses for CartProduct.flash_shop_id.
				i.putExtra("KEY_PRODUCT_ID", list.get(position).product_id);
				i.putExtra("flash_shop_id", list.get(position).active_id);
				context.startActivity(i);
			}
		});

		return view;
	}

	static class ViewHoder {
		ImageView imageView;
		TextView tvName;
		TextView tvMoney;
		Button btnExchange;
	}

	/**
	 * Builds a one-item order with quantity "1", copying the special price into price and
	 * active_id into flash_shop_id. The single-element list goes to CommitOrderActivity as the
	 * KEY_PRODUCT extra.
	 */
	private void commitAndGotoOrderPage(ProductBrief p) {
		Intent i = new Intent(context, CommitOrderActivity.class);
		ArrayList<CartProduct> products = new ArrayList<CartProduct>();

		CartProduct tp = new CartProduct();
		tp.quantity = "1";
		tp.product_id = p.product_id;
		tp.name = p.name;
		tp.image = p.image;
		tp.price = p.specialprice;
		tp.points = p.points;
		tp.flash_shop_id = p.active_id;
		tp.shipping = p.shipping;
		tp.city_store_id = p.city_store_id;
		products.add(tp);
		i.putExtra("KEY_PRODUCT", products);
		context.startActivity(i);
	}
}
