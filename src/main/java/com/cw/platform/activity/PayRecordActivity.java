/*
 * Shows the user's pay records in a list and, in edit mode, lets the user tick records and delete
 * them on the server. Records and the ticked subset are two lists shared by the activity and its
 * adapter, and every change to either goes through refresh, which rewrites the select-all and
 * delete labels and redraws the list. Loading and deleting both take the cached login's user id
 * and token, show a loading indicator and, on success, update the lists on the UI thread.
 */
package com.cw.platform.activity;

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

import com.cw.platform.base.BaseActivity;
import com.cw.platform.callback.ApiCallback;
import com.cw.platform.model.ApiResponse;
import com.cw.platform.model.LoginInfo;
import com.cw.platform.model.OrderInfo2;
import com.cw.platform.model.PayRecordList;
import com.cw.platform.session.AccountApi;
import com.cw.platform.session.AccountCache;
import com.cw.platform.ui.TitleBarView;
import com.cw.platform.util.DensityUtil;
import com.cw.platform.util.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录: 列出记录(100017); 编辑时可勾选并删除(110026)
 */
public class PayRecordActivity extends BaseActivity implements View.OnClickListener {
	private Button leftBtn, editBtn, markBtn, delBtn;
	private View delLayout;
	/**
	 * Backs the adapter; replaced wholesale after a load and shrunk after a delete.
	 */
	private final List<OrderInfo2> records = new ArrayList<OrderInfo2>();
	/**
	 * Subset of records ticked in edit mode; emptied whenever edit mode is switched on or off.
	 */
	private final List<OrderInfo2> selected = new ArrayList<OrderInfo2>();
	private boolean editMode;
	private RecordAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(ResourceIds.LayoutRes.payRecord);
		TitleBarView titleBar = new TitleBarView(this);
		titleBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(this, 45)));
		titleBar.getTitleTv().setText("充值记录");
		((ViewGroup) findViewById(ResourceIds.IdRes.payRecordTitle)).addView(titleBar);
		leftBtn = titleBar.getLeftBtn();
		editBtn = titleBar.getRightBtn();
		editBtn.setText("编辑");
		delLayout = findViewById(ResourceIds.IdRes.payRecordDelLayout);
		markBtn = (Button) findViewById(ResourceIds.IdRes.payRecordMarkBtn);
		delBtn = (Button) findViewById(ResourceIds.IdRes.payRecordDelBtn);
		adapter = new RecordAdapter();
		((ListView) findViewById(ResourceIds.IdRes.payRecordLv)).setAdapter(adapter);
		// All four buttons share this activity as listener; onClick tells them apart by identity.
		for (View button : new View[] { leftBtn, editBtn, markBtn, delBtn }) {
			button.setOnClickListener(this);
		}
		// Starts outside edit mode so the delete bar and row checkboxes are hidden before the
		// first load.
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
		// Label reads "取消全选" only when at least one record exists and every record is ticked; an
		// empty list keeps "全选".
		markBtn.setText(!records.isEmpty() && selected.size() == records.size() ? "取消全选" : "全选");
		// With three ticked the label becomes "删除(3)"; the button stays disabled while nothing is
		// ticked.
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
			// Toggles: if the counts already match, the selection is cleared, otherwise every
			// record is selected. With no records both counts are zero, so the selection simply
			// stays empty.
			boolean all = selected.size() == records.size();
			selected.clear();
			if (!all) {
				selected.addAll(records);
			}
			refresh();
		} else if (v.equals(delBtn)) {
			// Deletion only runs after the user confirms; the negative choice does nothing.
			showAlertDialog(true, 0, "提示", "是否删除所选记录", "是", new DialogInterface.OnClickListener() {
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
		LoginInfo login = AccountCache.getLoginInfo(this);
		showLoading(null);
		AccountApi.queryBindInfo(this, login.getUserId(), login.getToken(), new ApiCallback() {
			@Override
			public void onSuccess(final ApiResponse response) {
				hideLoading();
				// records backs the adapter, so it is replaced and redrawn on the UI thread rather
				// than directly in the callback.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						records.clear();
						// The response is cast to PayRecordList, and its records replace the whole
						// list.
						records.addAll(((PayRecordList) response).getPayRecords());
						refresh();
					}
				});
			}

			@Override
			public void onFailure(int resultCode, String errMsg) {
				hideLoading();
				showErrorCode(resultCode);
			}
		});
	}

	private void deleteSelected() {
		StringBuilder orders = new StringBuilder();
		for (OrderInfo2 order : selected) {
			// Joins order numbers with commas and no trailing separator: orders A1 and B2 give
			// "A1,B2".
			orders.append(orders.length() == 0 ? "" : ",").append(order.getOrderNum());
		}
		LoginInfo login = AccountCache.getLoginInfo(this);
		showLoading(null);
		AccountApi.queryOrder(this, login.getUserId(), login.getToken(), orders.toString(), new ApiCallback() {
			@Override
			public void onSuccess(ApiResponse response) {
				hideLoading();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The server accepted the delete, so the ticked orders are dropped locally
						// without reloading the list.
						records.removeAll(selected);
						selected.clear();
						refresh();
						showToast("删除成功.");
					}
				});
			}

			@Override
			public void onFailure(int resultCode, String errMsg) {
				hideLoading();
				showErrorCode(resultCode);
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
			// Reuses the recycled row when given one; every text field and the checkbox are set
			// again below, so nothing from an earlier record stays on screen.
			View row = convertView != null ? convertView : LayoutInflater.from(PayRecordActivity.this).inflate(
					ResourceIds.LayoutRes.payRecordItem, parent, false);
			final OrderInfo2 order = records.get(position);
			text(row, ResourceIds.IdRes.payRecordTimeTv, ResourceIds.StringRes.payRecordTime, order.getDataTime());
			text(row, ResourceIds.IdRes.payRecordStatusTv, ResourceIds.StringRes.payRecordStatus, order.getOrderStatus());
			text(row, ResourceIds.IdRes.payRecordOrderTv, ResourceIds.StringRes.payRecordOrder, order.getOrderNum());
			text(row, ResourceIds.IdRes.payRecordBillTv, ResourceIds.StringRes.payRecordBill, order.getBill());
			text(row, ResourceIds.IdRes.payRecordTypeTv, ResourceIds.StringRes.payRecordType, order.getPayType());
			CheckBox check = (CheckBox) row.findViewById(ResourceIds.IdRes.payRecordDelCb);
			check.setVisibility(editMode ? View.VISIBLE : View.GONE);
			// Check state comes from selected, not from the recycled view, so scrolling does not
			// carry ticks to other rows.
			check.setChecked(selected.contains(order));
			check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// remove returns false when the order was not ticked, in which case it is
					// added, so each click toggles membership.
					if (!selected.remove(order)) {
						selected.add(order);
					}
					refresh();
				}
			});
			return row;
		}

		private void text(View row, int id, int format, String value) {
			((TextView) row.findViewById(id)).setText(getString(format, value));
		}
	}
}
