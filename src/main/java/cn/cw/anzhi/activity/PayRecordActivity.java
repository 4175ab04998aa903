/*
 * Screen that lists the user's charge records in a ListView and has an edit mode for selecting and
 * deleting them. records holds what the server returned, and selected holds the rows ticked in
 * edit mode. Every change to either list goes through refresh(), which updates the select-all and
 * delete buttons and redraws the list. Records are loaded once on create. A confirmed delete sends
 * the selected order numbers in one request and removes them locally only on success.
 */
package cn.cw.anzhi.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.callback.ApiCallback;
import cn.cw.anzhi.download.AccountManager;
import cn.cw.anzhi.download.ApiRequests;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.OrderInfo2;
import cn.cw.anzhi.model.PayRecordList;
import cn.cw.anzhi.util.BitmapUtils;
import cn.cw.anzhi.util.Res;

import com.cw.platform.ui.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录: 列出记录(100017); 编辑时可勾选并删除(110026)
 */
public class PayRecordActivity extends BaseActivity implements View.OnClickListener {
	private Button leftBtn, editBtn, markBtn, delBtn;
	private View delLayout;
	private final List<OrderInfo2> records = new ArrayList<OrderInfo2>();
	/**
	 * Holds objects taken from records; it is cleared whenever edit mode is switched on or off.
	 */
	private final List<OrderInfo2> selected = new ArrayList<OrderInfo2>();
	private boolean editMode;
	private RecordAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(Res.layout.pay_record_activity);
		TitleBarView titleBar = new TitleBarView(this);
		titleBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				BitmapUtils.dipToPx(this, 45)));
		titleBar.getTitleTv().setText("充值记录");
		((ViewGroup) findViewById(Res.id.record_title_layout)).addView(titleBar);
		leftBtn = titleBar.getLeftBtn();
		editBtn = titleBar.getRightBtn();
		delLayout = findViewById(Res.id.record_del_layout);
		markBtn = (Button) findViewById(Res.id.record_mark_btn);
		delBtn = (Button) findViewById(Res.id.record_del_btn);
		adapter = new RecordAdapter();
		((ListView) findViewById(Res.id.record_lv)).setAdapter(adapter);
		for (View button : new View[] { leftBtn, editBtn, markBtn, delBtn }) {
			button.setOnClickListener(this);
		}
		// Must come after the adapter and buttons are set up, because refresh() uses them; this
		// call also hides the checkboxes and the delete bar at start.
		setEditMode(false);
		loadRecords();
	}

	private void setEditMode(boolean edit) {
		editMode = edit;
		selected.clear();
		editBtn.setText(edit ? "完成" : "编辑");
		delLayout.setVisibility(edit ? View.VISIBLE : View.GONE);
		refresh();
	}

	private void refresh() {
		// Shows the deselect label only when every record is selected; the isEmpty check keeps an
		// empty list (0 == 0) from reading as all selected.
		markBtn.setText(!records.isEmpty() && selected.size() == records.size() ? "取消全选" : "全选");
		delBtn.setText(selected.isEmpty() ? "删除" : "删除(" + selected.size() + ")");
		delBtn.setEnabled(!selected.isEmpty());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(leftBtn)) {
			finish();
		} else if (v.equals(editBtn)) {
			setEditMode(!editMode);
		} else if (v.equals(markBtn)) {
			// Works as a toggle: if all are selected, the clear leaves none; otherwise every
			// record is selected. With no records, 0 == 0 counts as all, so the selection stays
			// empty.
			boolean all = selected.size() == records.size();
			selected.clear();
			if (!all) {
				selected.addAll(records);
			}
			refresh();
		} else if (v.equals(delBtn)) {
			showConfirmDialog(0, "提示", "是否删除所选记录", "是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteSelected();
				}
			}, "否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}
	}

	private void loadRecords() {
		AccountManager account = AccountManager.getInstance(this);
		showLoading(null);
		ApiRequests.queryUserInfo(this, account.getUserId(), account.getSessionId(), new ApiCallback() {
			@Override
			public void onSuccess(final BaseResponse response) {
				hideLoading();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						records.clear();
						// The cast assumes this request answers with a PayRecordList; the list is
						// replaced on the UI thread because the adapter reads it there.
						records.addAll(((PayRecordList) response).getRecords());
						refresh();
					}
				});
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				hideLoading();
				showErrorCode(errorCode);
			}
		});
	}

	private void deleteSelected() {
		// Joins order numbers with commas, putting a comma before every number but the first, so
		// orders A1 and B2 give "A1,B2".
		StringBuilder orders = new StringBuilder();
		for (OrderInfo2 order : selected) {
			orders.append(orders.length() == 0 ? "" : ",").append(order.getOrderNum());
		}
		AccountManager account = AccountManager.getInstance(this);
		showLoading(null);
		ApiRequests.queryOrder(this, account.getUserId(), account.getSessionId(), orders.toString(), new ApiCallback() {
			@Override
			public void onSuccess(BaseResponse response) {
				hideLoading();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// removeAll matches by equals, the same test that contains and remove use
						// for the checkboxes.
						records.removeAll(selected);
						selected.clear();
						refresh();
						showToast("删除成功.");
					}
				});
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				hideLoading();
				showErrorCode(errorCode);
			}
		});
	}

	private class RecordAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given; each bind resets every text field, the
			// checkbox state and its listener, so nothing from the row's previous record remains.
			View row = convertView != null ? convertView : LayoutInflater.from(PayRecordActivity.this).inflate(
					Res.layout.pay_record_item, parent, false);
			final OrderInfo2 order = records.get(position);
			text(row, Res.id.record_time_tv, Res.string.record_time, order.getDataTime());
			text(row, Res.id.record_status_tv, Res.string.record_status, order.getOrderStatus());
			text(row, Res.id.record_order_tv, Res.string.record_order, order.getOrderNum());
			text(row, Res.id.record_bill_tv, Res.string.record_bill, order.getBill());
			text(row, Res.id.record_type_tv, Res.string.record_type, order.getPayType());
			CheckBox check = (CheckBox) row.findViewById(Res.id.record_del_cb);
			check.setVisibility(editMode ? View.VISIBLE : View.GONE);
			check.setChecked(selected.contains(order));
			check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles membership: remove returns false when the order was not selected,
					// and the order is then added.
					if (!selected.remove(order)) {
						selected.add(order);
					}
					refresh();
				}
			});
			return row;
		}

		/**
		 * Fills the view with the format string resource applied to the value, such as the
		 * record_time format with the order's time.
		 */
		private void text(View row, int id, int format, String value) {
			((TextView) row.findViewById(id)).setText(getString(format, value));
		}
	}
}
