/*
 * Lets a user apply at most one red packet to an order and then binds that choice to the order on
 * the server. initWidget reads the order id from the launching intent and wires the clicks. When
 * the network check passes, getData fetches the order price and its red packets, marks each one
 * enabled or used, and copies them into luckyMoneys, which is handed to RedpacketsListAdapter.
 * Item clicks toggle isUsed on that shared list and refresh the adapter; its getView redraws the
 * rows and also rewrites the discount and payable amounts for a used packet. The confirm button
 * picks the first used, enabled packet, or "0" if none, and bindingLuckyMoney PUTs it, finishing
 * with RESULT_OK on success.
 */
package com.elvirix.ticket.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.LuckyMoneys;
import com.elvirix.ticket.bean.scenic.RedPacketsPay;
import com.elvirix.ticket.bean.scenic.Tags;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.view.WordWrapView;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.LoadingProgressDialog;
import com.elvirix.ticket.ui.scenic.SwipeBackActivity;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RedPacketsPayActivity extends SwipeBackActivity implements
		View.OnClickListener {

	private ImageView back_btn;
	private LinearLayout content_ll;
	private LinearLayout ll_empty;
	private TextView error_text;
	private TextView order_money;
	private TextView redpackets_money;
	private TextView pay_money;
	private ListView redpacketslist;
	private TextView ok_btn;

	private String orderId = "";
	/**
	 * Id sent in the binding URL; "0" means no packet was chosen, and onClick resets it to "0"
	 * before each submission.
	 */
	private String redPacketsId = "0";
	/**
	 * The same list instance is given to the adapter, so isUsed changes made by the item click
	 * listener are what the adapter draws after notifyDataSetChanged.
	 */
	private List<LuckyMoneys> luckyMoneys = new ArrayList<LuckyMoneys>();
	/**
	 * Stays null until getData parses a successful response; the item click listener and getView
	 * read the order price from it, and rows can only be clicked once the adapter exists, which is
	 * after this is set.
	 */
	private RedPacketsPay redPacketsPay = null;
	/**
	 * Created only when the response contains at least one packet.
	 */
	private RedpacketsListAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpackets_pay);
		initWidget();
	}

	// 初始化控件
	public void initWidget() {
		// Both request URLs embed this id, so it is read before any request is started.
		orderId = getIntent().getStringExtra("orderId");
		back_btn = (ImageView) findViewById(R.id.back_btn);
		content_ll = (LinearLayout) findViewById(R.id.content_ll);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		error_text = (TextView) findViewById(R.id.error_text);
		order_money = (TextView) findViewById(R.id.order_money);
		redpackets_money = (TextView) findViewById(R.id.redpackets_money);
		pay_money = (TextView) findViewById(R.id.pay_money);
		redpacketslist = (ListView) findViewById(R.id.redpacketslist);
		ok_btn = (TextView) findViewById(R.id.ok_btn);

		back_btn.setOnClickListener(this);
		ok_btn.setOnClickListener(this);

		redpacketslist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 当项被启用时，用户的选择：选择红包
						if (luckyMoneys.get(position).getIsEnable()) {
							// Behaves like a toggleable radio group: the clicked row flips its
							// isUsed and every other row is cleared, so at most one packet stays
							// used. Example: A is used and B is clicked, so A becomes false and B
							// true; clicking B again leaves none used.
							for (int i = 0; i < luckyMoneys.size(); i++) {
								LuckyMoneys luckyMoneys_data = luckyMoneys
										.get(i);
								// 点击的红包切换选中状态，其余红包取消选中
								if (luckyMoneys_data.getIsEnable()
										&& position == i) {
									// isUsed still holds the state from before this click, so true
									// means this click deselects the packet: the discount shows ￥0
									// and the payable amount is the full price. For a price of
									// "100" this prints "￥100.0", because a double is
									// concatenated.
									if (luckyMoneys_data.getIsUsed()) {
										redpackets_money.setText("￥0");
										pay_money
												.setText("￥"
														+ (Double
																.valueOf(redPacketsPay
																		.getOrderPrice())
																.doubleValue() - Double
																.valueOf("0")
																.doubleValue()));
									} else {
										// Selecting: for a price of "100" and money of "20" this
										// shows "—￥20.0" and "￥80.0".
										redpackets_money.setText("—￥"
												+ Double.valueOf(
														luckyMoneys_data
																.getMoney())
														.doubleValue());
										pay_money
												.setText("￥"
														+ (Double
																.valueOf(redPacketsPay
																		.getOrderPrice())
																.doubleValue() - Double
																.valueOf(luckyMoneys_data
																		.getMoney())
																.doubleValue()));
									}
									// Flipped only after the texts are set, because both branches
									// above read the old state.
									luckyMoneys_data.setIsUsed(!luckyMoneys_data
											.getIsUsed());
								} else {
									luckyMoneys_data.setIsUsed(false);
								}
							}
							// Redraws the rows; getView also writes the amounts again for the row
							// that is now used.
							adapter.notifyDataSetChanged();
						}
					}
				});

		if (InternetUtil.checkNet(RedPacketsPayActivity.this)) {
			// Both panels stay hidden while loading; the getData callbacks reveal one of them.
			content_ll.setVisibility(View.GONE);
			ll_empty.setVisibility(View.GONE);
			// 加载数据
			getData();
		} else {
			content_ll.setVisibility(View.GONE);
			ll_empty.setVisibility(View.VISIBLE);
			error_text.setText("网络连接失败，请检查一下网络设置");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			RedPacketsPayActivity.this.finish();
			break;
		case R.id.ok_btn:
			// 用户是否第一次领取红包
			GlobalConfig.isFirstredpacketsget = true;
			// 判断是否选择了红包
			LuckyMoneys luckyMoneysdata = null;
			// Takes the first packet that is both used and enabled; the item click logic keeps at
			// most one used.
			for (int i = 0; i < luckyMoneys.size(); i++) {
				LuckyMoneys luckyMoneystemp = luckyMoneys.get(i);
				if (luckyMoneystemp.getIsUsed()
						&& luckyMoneystemp.getIsEnable()) {
					luckyMoneysdata = luckyMoneystemp;
					break;
				}
			}
			// Reset so that an earlier selection cannot carry over into this submission.
			redPacketsId = "0";
			if (luckyMoneysdata != null) {
				redPacketsId = luckyMoneysdata.getLuckyId();
			}
			// Without a network connection only a toast is shown and the page stays open.
			if (InternetUtil.checkNet(RedPacketsPayActivity.this)) {
				// 绑定红包
				bindingLuckyMoney();
			} else {
				Toast.makeText(RedPacketsPayActivity.this, "网络连接失败，请检查一下网络！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 绑定红包
	 */
	private void bindingLuckyMoney() {
		// Each of the callbacks below dismisses this dialog.
		LoadingProgressDialog.show(RedPacketsPayActivity.this, "正在提交数据");
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper
				.getInstance();
		// The parameter map is empty; the order and packet ids travel only in the URL path.
		Map<String, Object> map = new HashMap<String, Object>();
		mAsyncHttpHelper.put(RedPacketsPayActivity.this,
				GlobalConfig.BASE_URL + "me/orders/" + orderId
						+ "/bindingLuckyMoney/" + redPacketsId,
				map, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						LoadingProgressDialog.dismissDialog();
						try {
							// Both success true and a code of "10000" are required; anything else
							// shows the server's message. optString returns "" for a missing key,
							// so the equals call does not hit null.
							if (response.optBoolean("success")
									&& response.optString("code").equals(
											"10000")) {
								// 返回上一页
								Intent intent = new Intent();
								// The caller gets only the result code; the intent carries no
								// extras.
								RedPacketsPayActivity.this.setResult(
										RESULT_OK, intent);
								RedPacketsPayActivity.this.finish();
							} else {
								Toast.makeText(RedPacketsPayActivity.this,
										response.optString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A failure while handling the response also shows the server's
							// message.
							Toast.makeText(RedPacketsPayActivity.this,
									response.optString("message"),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						LoadingProgressDialog.dismissDialog();
						Toast.makeText(RedPacketsPayActivity.this, "提交数据失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// Forwards to the string overload so that the dialog is dismissed and the
						// same toast is shown; String.valueOf turns a null errorResponse into
						// "null".
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}
				});
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// Dismissed in every callback, whatever the outcome.
		LoadingProgressDialog.show(RedPacketsPayActivity.this, "正在加载数据");
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper
				.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		mAsyncHttpHelper.get(RedPacketsPayActivity.this, GlobalConfig.BASE_URL
				+ "me/orders/" + orderId + "/availableLuckyMoney", map,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						LoadingProgressDialog.dismissDialog();
						try {
							// A response without success true shows the empty panel instead of the
							// list.
							if (response.optBoolean("success")) {
								Gson gson = new Gson();
								// The "data" field is parsed from its string form into
								// RedPacketsPay with Gson.
								redPacketsPay = gson.fromJson(
										response.optString("data"),
										RedPacketsPay.class);

								// Starting amounts with no packet applied: a discount of ￥0 and
								// the full price as the payable amount.
								order_money.setText("￥"
										+ Double.valueOf(
												redPacketsPay.getOrderPrice())
												.doubleValue());
								// 选中的红包
								redpackets_money.setText("￥0");
								pay_money.setText("￥"
										+ (Double.valueOf(
												redPacketsPay.getOrderPrice())
												.doubleValue() - Double.valueOf(
												"0").doubleValue()));

								for (int i = 0; i < redPacketsPay
										.getLuckyMoneys().size(); i++) {
									// Only a status of "selected" or "available" enables a packet;
									// any other status is still listed but drawn greyed out and
									// cannot be clicked. A null status throws here and lands in
									// the catch block, which shows the empty panel.
									if (!redPacketsPay.getLuckyMoneys().get(i)
											.getSelectStatus()
											.equals("selected")
											&& !redPacketsPay.getLuckyMoneys()
													.get(i).getSelectStatus()
													.equals("available")) {
										redPacketsPay.getLuckyMoneys().get(i)
												.setIsEnable(false);
									} else {
										redPacketsPay.getLuckyMoneys().get(i)
												.setIsEnable(true);
									}
									// 给个默认值
									if (redPacketsPay.getLuckyMoneys().get(i)
											.getSelectStatus()
											.equals("selected")) {
										redPacketsPay.getLuckyMoneys().get(i)
												.setIsUsed(true);
										redpackets_money.setText("—￥"
												+ Double.valueOf(
														redPacketsPay.getLuckyMoneys()
																.get(i).getMoney())
														.doubleValue());
										pay_money.setText("￥"
												+ (Double.valueOf(
														redPacketsPay.getOrderPrice())
														.doubleValue() - Double.valueOf(
														redPacketsPay.getLuckyMoneys()
																.get(i).getMoney())
														.doubleValue()));
									} else
										redPacketsPay.getLuckyMoneys().get(i)
												.setIsUsed(false);

									// getData is called only from initWidget, so this list is
									// filled once per activity.
									luckyMoneys.add(redPacketsPay
											.getLuckyMoneys().get(i));
								}

								// With no packets the empty panel is shown and no adapter is
								// created.
								if (redPacketsPay.getLuckyMoneys().size() > 0) {
									adapter = new RedpacketsListAdapter(
											RedPacketsPayActivity.this,
											luckyMoneys);
									redpacketslist.setAdapter(adapter);
									content_ll.setVisibility(View.VISIBLE);
									ll_empty.setVisibility(View.GONE);
								} else {
									content_ll.setVisibility(View.GONE);
									ll_empty.setVisibility(View.VISIBLE);
									error_text.setText("暂无可支付红包！");
								}
							} else {
								content_ll.setVisibility(View.GONE);
								ll_empty.setVisibility(View.VISIBLE);
								error_text.setText("暂无可支付红包！");
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Any exception, such as a parse failure, falls back to the empty
							// panel.
							content_ll.setVisibility(View.GONE);
							ll_empty.setVisibility(View.VISIBLE);
							error_text.setText("暂无可支付红包！");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						LoadingProgressDialog.dismissDialog();
						// Network or HTTP failures show the same empty panel as an empty result.
						content_ll.setVisibility(View.GONE);
						ll_empty.setVisibility(View.VISIBLE);
						error_text.setText("暂无可支付红包！");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// JSON failures reuse the string overload so that the dialog is dismissed.
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}
				});
	}

	/**
	 * 采用百度移动统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with StatService.onPause below so that the statistics service can time this page.
		StatService.onResume(RedPacketsPayActivity.this);
	}

	/**
	 * 采用百度移动统计
	 */
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(RedPacketsPayActivity.this);
	}

	/**
	 * Draws each red packet row from the activity's luckyMoneys list; it holds a reference to that
	 * list, not a copy.
	 */
	class RedpacketsListAdapter extends BaseAdapter {
		private Context context;
		private List<LuckyMoneys> list = null;
		private LayoutInflater inflater;
		/**
		 * Stored through setPosition but not read by getView.
		 */
		private int position = -1;

		public RedpacketsListAdapter(Context context,
				List<LuckyMoneys> luckyMoneys) {
			this.context = context;
			this.list = luckyMoneys;
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@SuppressWarnings("unused")
		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index rather than the packet; the rows read the packet from list
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProductHolder holder;
			// Reuses recycled rows; ProductHolder keeps the looked-up child views in the row's
			// tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.redpackets_item, null);
				holder = new ProductHolder();

				// 正常控件
				holder.money = (TextView) convertView.findViewById(R.id.money);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.view_wordwrap = (WordWrapView) convertView
						.findViewById(R.id.view_wordwrap);
				holder.intro = (TextView) convertView.findViewById(R.id.intro);
				// 是否选择红包
				holder.redpackets_fl = (FrameLayout) convertView
						.findViewById(R.id.redpackets_fl);
				holder.right_rl = (RelativeLayout) convertView
						.findViewById(R.id.right_rl);
				holder.right_icon = (ImageView) convertView
						.findViewById(R.id.right_icon);
				holder.right_str = (TextView) convertView
						.findViewById(R.id.right_str);
				convertView.setTag(holder);
			} else {
				holder = (ProductHolder) convertView.getTag();
			}
			LuckyMoneys luckyMoneys = list.get(position);

			// The money string is shown as received here, while the amount texts parse it with
			// Double.valueOf.
			holder.money.setText(luckyMoneys.getMoney());
			holder.name.setText(luckyMoneys.getLuckyName());
			holder.intro.setText(luckyMoneys.getExpireDate());

			// Enabled rows get the available background, a visible selection area and darker text.
			if (luckyMoneys.getIsEnable()) {
				holder.redpackets_fl.setBackground(context.getResources()
						.getDrawable(R.drawable.redpackets_available_img_bg));
				holder.right_rl.setVisibility(View.VISIBLE);
				holder.name.setTextColor(Color.parseColor("#666666"));
				holder.intro.setTextColor(Color.parseColor("#666666"));

				holder.right_icon.setBackground(context.getResources()
						.getDrawable(R.drawable.redpackets_normal_img));
				holder.right_str.setTextColor(Color.parseColor("#bcbcbc"));

				List<Tags> tags = luckyMoneys.getTags();
				// 先清空
				holder.view_wordwrap.removeAllViews();
				if (tags != null && tags.size() > 0) {
					for (int i = 0; i < tags.size(); i++) {
						TextView view = (TextView) inflater.inflate(
								R.layout.hotwords_item, null);
						// Each tag is coloured from its own color16 string; Color.parseColor
						// throws IllegalArgumentException if the string cannot be parsed.
						view.setTextColor(Color.parseColor(tags.get(i)
								.getColor16()));
						// The cast expects hotwords_item to have a GradientDrawable background;
						// the stroke is 3 pixels wide in the tag's colour.
						GradientDrawable mGrad = (GradientDrawable) view
								.getBackground();
						mGrad.setStroke(3,
								Color.parseColor(tags.get(i).getColor16()));
						view.setText(tags.get(i).getTitle());
						holder.view_wordwrap.addView(view);
					}
					holder.view_wordwrap.setVisibility(View.VISIBLE);
				}
			} else {
				// Disabled rows get the unavailable background, hide the selection area and show
				// their tags in a uniform grey.
				holder.redpackets_fl.setBackground(context.getResources()
						.getDrawable(R.drawable.redpackets_unavailable_img_bg));
				holder.right_rl.setVisibility(View.GONE);
				holder.name.setTextColor(Color.parseColor("#9b9b9b"));
				holder.intro.setTextColor(Color.parseColor("#9b9b9b"));

				List<Tags> tags = luckyMoneys.getTags();
				// 先清空
				holder.view_wordwrap.removeAllViews();
				if (tags != null && tags.size() > 0) {
					for (int i = 0; i < tags.size(); i++) {
						TextView view = (TextView) inflater.inflate(
								R.layout.hotwords_item, null);
						view.setTextColor(Color.parseColor("#bcbcbc"));
						GradientDrawable mGrad = (GradientDrawable) view
								.getBackground();
						mGrad.setStroke(3, Color.parseColor("#bcbcbc"));
						view.setText(tags.get(i).getTitle());
						holder.view_wordwrap.addView(view);
					}
					holder.view_wordwrap.setVisibility(View.VISIBLE);
				}
			}

			// 选中红包时图标变色，并更新红包金额和实付金额
			if (luckyMoneys.getIsUsed()) {
				holder.right_icon.setBackground(context.getResources()
						.getDrawable(R.drawable.redpackets_select_img));
				holder.right_str.setTextColor(Color.parseColor("#5abc00"));
				redpackets_money
						.setText("—￥"
								+ Double.valueOf(luckyMoneys.getMoney())
										.doubleValue());
				pay_money.setText("￥"
						+ (Double.valueOf(redPacketsPay.getOrderPrice())
								.doubleValue() - Double.valueOf(
								luckyMoneys.getMoney()).doubleValue()));
			} else {
				// Restores the normal icon, because a recycled row may still show the selected
				// state.
				holder.right_icon.setBackground(context.getResources()
						.getDrawable(R.drawable.redpackets_normal_img));
				holder.right_str.setTextColor(Color.parseColor("#bcbcbc"));
			}

			return convertView;
		}

		/**
		 * Caches the child views of one row so that getView skips findViewById on reuse.
		 */
		public final class ProductHolder {
			private TextView money;
			private TextView name;
			private WordWrapView view_wordwrap;
			private TextView intro;

			private FrameLayout redpackets_fl;
			private RelativeLayout right_rl;
			private ImageView right_icon;
			private TextView right_str;
		}
	}
}
