/*
 * Shows the logged-in user's recharge records in a list and lets them select and delete some of
 * them. onCreate builds the title bar and views, sets the adapter and starts loadRecords, whose
 * callback fills records. The right title button switches edit mode, in which rows show checkboxes
 * and taps add to or remove from selectedRecords. Every selection change posts
 * MSG_REFRESH_DELETE_BUTTON, so the delete button's label and enabled state are redrawn from the
 * selection size on the handler's thread. Deleting asks for confirmation and sends the joined
 * order numbers to the server, then drops the selected entries from records on success.
 */
package cn.cw.yyh.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cw.yyh.base.BaseActivity;
import cn.cw.yyh.download.SdkApi;
import cn.cw.yyh.download.SessionStore;
import cn.cw.yyh.login.TitleBarView;
import cn.cw.yyh.model.BaseResponse;
import cn.cw.yyh.model.OrderInfo2;
import cn.cw.yyh.model.PayRecordList;
import cn.cw.yyh.network.Callback;
import cn.cw.yyh.util.DimenUtil;
import cn.cw.yyh.util.Logger;
import cn.cw.yyh.util.ResIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录页面
 */
public class PayRecordActivity extends BaseActivity implements OnClickListener {
    /**
     * Log tag used by every Logger call in this class and its adapter.
     */
    protected static final String TAG = PayRecordActivity.class.getSimpleName();

    private static final int MSG_REFRESH_DELETE_BUTTON = 170;
    private static final int MSG_REFRESH_LIST = 171;

    private TextView titleTv;
    private Button leftBtn;
    private Button rightBtn;

    private ListView listView;
    private LinearLayout editBar;
    private Button selectAllBtn;
    private Button deleteBtn;

    private PayRecordAdapter adapter;

    /**
     * Rows shown by the adapter; null until loadRecords succeeds, and then it is the list returned
     * by the response object.
     */
    private List<OrderInfo2> records;
    /** 是否是编辑模式 */
    private boolean editMode;
    /**
     * Records picked in edit mode. It is null until edit mode is first entered and is compared
     * with equals through contains and remove.
     */
    private ArrayList<OrderInfo2> selectedRecords;

    /**
     * Uses the no-argument Handler, which binds to the looper of the thread that creates the
     * activity, so selection updates posted from listeners or network callbacks redraw the button
     * there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_DELETE_BUTTON:
                    // The guard covers messages that arrive before edit mode has created the list.
                    if (null != selectedRecords) {
                        int count = selectedRecords.size();

                        // With no selection the button shows plain "删除", the disabled background
                        // and no listener. With three selected it shows "删除(3)" and the enabled
                        // background, and it routes clicks to onClick again.
                        if (count == 0) {
                            deleteBtn.setText("删除");
                            deleteBtn.setBackgroundResource(ResIds.DrawableRes.deleteBtnDisabledBg);
                            deleteBtn.setOnClickListener(null);
                        } else {
                            deleteBtn.setText("删除" + "(" + count + ")");
                            deleteBtn.setBackgroundResource(ResIds.DrawableRes.deleteBtnEnabledBg);
                            deleteBtn.setOnClickListener(PayRecordActivity.this);
                        }
                    }
                    // Redraws the rows so their checkboxes match the new selection.
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window features must be requested before setContentView, or the framework rejects
        // them.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setContentView(ResIds.LayoutRes.payRecordLayout);

        // initViews must run first because initAdapter and bindListeners use the views it looks
        // up.
        initViews();
        initAdapter();
        bindListeners();
    }

    /**
     * 初始化UI
     */
    protected void initViews() {
        // The title bar is made in code and added to the layout's title container at a height of
        // 45dp.
        LinearLayout rootView = (LinearLayout) this.findViewById(ResIds.IdRes.payRecordTitleLayout);
        TitleBarView titleBarView = new TitleBarView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dipToPx(this, 45.0F));
        titleBarView.setLayoutParams(layoutParams);
        rootView.addView(titleBarView);

        titleTv = titleBarView.getTitleTv();
        leftBtn = titleBarView.getLeftBtn();
        rightBtn = titleBarView.getRightBtn();
        titleTv.setText("充值记录");
        titleTv.setVisibility(View.VISIBLE);
        leftBtn.setVisibility(View.VISIBLE);
        rightBtn.setVisibility(View.VISIBLE);

        leftBtn.setText("返回");
        rightBtn.setText(ResIds.StringRes.payRecordEdit);

        listView = (ListView) this.findViewById(ResIds.IdRes.payRecordListView);
        editBar = (LinearLayout) this.findViewById(ResIds.IdRes.payRecordEditBar);
        selectAllBtn = (Button) this.findViewById(ResIds.IdRes.payRecordSelectAllBtn);
        deleteBtn = (Button) this.findViewById(ResIds.IdRes.payRecordDeleteBtn);
    }

    private void initAdapter() {
        adapter = new PayRecordAdapter();
        listView.setAdapter(adapter);
        // Loading starts only after the adapter is attached, so the success callback's
        // notifyDataSetChanged has a list to refresh.
        loadRecords();
    }

    private void bindListeners() {
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        selectAllBtn.setOnClickListener(this);
        // The delete button starts out clickable; entering edit mode removes this listener until
        // something is selected.
        deleteBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Each control is identified by equals against the stored button references.
        if (view.equals(leftBtn)) {
            finish();
        } else if (view.equals(rightBtn)) {
            // The current mode is read from the button's label: if it still shows the edit string,
            // edit mode is being entered; otherwise it is being left.
            if (rightBtn.getText().toString().equals(getResources().getString(ResIds.StringRes.payRecordEdit))) {
                rightBtn.setText(ResIds.StringRes.payRecordDone);
                // The cast assumes the list sits in a RelativeLayout. The 50dp bottom margin keeps
                // the last rows from being hidden under the edit bar.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
                layoutParams.bottomMargin = DimenUtil.dipToPx(this, 50.0F);
                listView.setLayoutParams(layoutParams);

                editBar.setVisibility(View.VISIBLE);

                deleteBtn.setBackgroundResource(ResIds.DrawableRes.deleteBtnDisabledBg);
                deleteBtn.setOnClickListener(null);
                editMode = true;
                // Each entry into edit mode starts with a new, empty selection.
                selectedRecords = new ArrayList<OrderInfo2>();
                adapter.notifyDataSetChanged();
            } else {
                // done 按钮
                rightBtn.setText(ResIds.StringRes.payRecordEdit);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
                // Leaving edit mode removes the margin, because the edit bar is hidden again.
                layoutParams.bottomMargin = DimenUtil.dipToPx(this, 0.0F);
                listView.setLayoutParams(layoutParams);

                editBar.setVisibility(View.GONE);

                // 编辑完成后，重置按钮状态
                selectAllBtn.setText(ResIds.StringRes.payRecordSelectAll);
                deleteBtn.setText("删除");

                editMode = false;
                // Clearing the selection makes the adapter drop the checked state before it
                // redraws in normal mode.
                if (null != selectedRecords) {
                    selectedRecords.clear();
                }
                adapter.notifyDataSetChanged();
            }
        } else if (view.equals(selectAllBtn)) {
            // The select-all button also toggles by its label. Select-all fills the selection with
            // every record, and deselect-all empties it.
            if (selectAllBtn.getText().toString().equals(getResources().getString(ResIds.StringRes.payRecordSelectAll))) {
                selectAllBtn.setText(ResIds.StringRes.payRecordDeselectAll);

                // If there are no records, only the label changes and the selection stays as it
                // was.
                if (null != records && !records.isEmpty()) {
                    if (null != selectedRecords) {
                        selectedRecords.clear();
                    } else {
                        selectedRecords = new ArrayList<OrderInfo2>();
                    }
                    for (OrderInfo2 payRecord : records) {
                        selectedRecords.add(payRecord);
                    }
                    adapter.notifyDataSetChanged();
                    handler.sendEmptyMessage(MSG_REFRESH_DELETE_BUTTON);
                }
            } else {
                selectAllBtn.setText(ResIds.StringRes.payRecordSelectAll);
                if (null != selectedRecords) {
                    selectedRecords.clear();
                }
                adapter.notifyDataSetChanged();
                handler.sendEmptyMessage(MSG_REFRESH_DELETE_BUTTON);
            }
        } else if (view.equals(deleteBtn)) {
            // Deletion happens only through the dialog's "是" button. The "否" listener does
            // nothing, so the dialog simply closes.
            showAlertDialog(true, 0, "提示", "是否删除所选记录", "是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int paramInt) {
                    deleteSelectedRecords();
                }
            }, "否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int paramInt) {
                }
            });
        }
    }

    /**
     * 删除记录
     */
    private void deleteSelectedRecords() {
        // Returning on an empty selection also keeps the trailing-comma trim below from getting a
        // negative length.
        if (null == selectedRecords || selectedRecords.isEmpty()) {
            return;
        }
        StringBuffer delOrder = new StringBuffer();
        for (OrderInfo2 payRecord : selectedRecords) {
            delOrder.append(payRecord.getOrderNum()).append(",");
        }
        String ordernum = delOrder.toString();
        // Drops the trailing comma, so orders "A1" and "B2" become "A1,B2".
        ordernum = ordernum.substring(0, ordernum.length() - 1);
        Logger.info(TAG, "删除订单=" + ordernum);

        showProgressDialog(null);
        // The session's user id and session id identify the caller, and the joined order numbers
        // are sent as one parameter.
        SdkApi.queryOrder(PayRecordActivity.this, SessionStore.getLogin(this).getUserId(), SessionStore.getLogin(this).getSessionId(), ordernum, new Callback() {
            @Override
            public void onSuccess(BaseResponse response) {
                dismissProgressDialog();
                // Local entries are removed only after the server reports success, and they are
                // matched with equals.
                if (null != records && null != selectedRecords) {
                    for (OrderInfo2 payRecord : selectedRecords) {
                        records.remove(payRecord);
                    }
                    selectedRecords.clear();
                }
                // Posting through the handler redraws the button and the list on the handler's
                // thread.
                handler.sendEmptyMessage(MSG_REFRESH_DELETE_BUTTON);
                showErrorDialog("删除成功.");
            }

            @Override
            public void onError(int code, String message) {
                dismissProgressDialog();
                // Failures are reported by code only; the local list and selection stay unchanged.
                showErrorDialog(code);
            }
        });
    }

    /***
     * 加载充值记录
     */
    private void loadRecords() {
        showProgressDialog(null);
        SdkApi.queryBindInfo(this, SessionStore.getLogin(this).getUserId(), SessionStore.getLogin(this).getSessionId(), new Callback() {
            @Override
            public void onSuccess(BaseResponse response) {
                dismissProgressDialog();
                // Any other response type is ignored, and the list stays empty.
                if (!(response instanceof PayRecordList)) {
                    return;
                }
                PayRecordList payRecord = (PayRecordList) response;
                records = payRecord.getPayRecords();
                // The list is redrawn through runOnUiThread, because notifyDataSetChanged has to
                // run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                dismissProgressDialog();
                showErrorDialog(code);
            }
        });
    }

    /**
     * Adapter over records. It reads editMode and selectedRecords directly from the activity to
     * decide how each row looks and reacts.
     */
    private class PayRecordAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getRecord(position);
        }

        @Override
        public int getCount() {
            // A null or empty list gives 0 rows, so getRecord is never called before records is
            // loaded.
            return (null != records && !records.isEmpty()) ? records.size() : 0;
        }

        public OrderInfo2 getRecord(int position) {
            // No bounds or null check; callers rely on position being below getCount.
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so ids shift after a deletion.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row view is inflated only when no recycled view is available. Its child views are
            // cached in a ViewHolder stored as the view's tag.
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(PayRecordActivity.this).inflate(ResIds.LayoutRes.payRecordItemLayout, null, false);

                viewHolder.dateTv = (TextView) convertView.findViewById(ResIds.IdRes.payRecordItemDateTv);
                viewHolder.orderNumTv = (TextView) convertView.findViewById(ResIds.IdRes.payRecordItemOrderNumTv);
                viewHolder.statusTv = (TextView) convertView.findViewById(ResIds.IdRes.payRecordItemStatusTv);
                viewHolder.billTv = (TextView) convertView.findViewById(ResIds.IdRes.payRecordItemBillTv);
                viewHolder.payTypeTv = (TextView) convertView.findViewById(ResIds.IdRes.payRecordItemPayTypeTv);

                viewHolder.checkBox = (CheckBox) convertView.findViewById(ResIds.IdRes.payRecordItemCheckBox);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final OrderInfo2 payRecord = getRecord(position);
            // A recycled row may carry an old checked state, so it is set explicitly from the
            // current selection each time.
            if (editMode) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                if (selectedRecords.contains(payRecord)) {
                    Logger.info(TAG, "选择订单号=" + payRecord.getOrderNum());
                    viewHolder.checkBox.setChecked(true);
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
            }

            // Each field is filled into its format string resource as that resource's argument.
            viewHolder.dateTv.setText(getResources().getString(ResIds.StringRes.payRecordDateFormat, payRecord.getDataTime()));
            viewHolder.orderNumTv.setText(getResources().getString(ResIds.StringRes.payRecordOrderNumFormat, payRecord.getOrderNum()));
            viewHolder.statusTv.setText(getResources().getString(ResIds.StringRes.payRecordStatusFormat, payRecord.getOrderStatus()));
            viewHolder.billTv.setText(getResources().getString(ResIds.StringRes.payRecordBillFormat, payRecord.getBill()));
            viewHolder.payTypeTv.setText(getResources().getString(ResIds.StringRes.payRecordPayTypeFormat, payRecord.getPayType()));

            // Listeners are bound again on every getView call, because a recycled view would
            // otherwise act on the record it showed before.
            if (editMode) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v.findViewById(ResIds.IdRes.payRecordItemCheckBox);
                        // A tap on the row flips the checkbox by hand and updates the selection to
                        // match.
                        if (!cb.isChecked()) {
                            cb.setChecked(true);
                            selectedRecords.add(payRecord);
                            handler.sendEmptyMessage(MSG_REFRESH_DELETE_BUTTON);

                            Logger.info(TAG, "选中状态=true");
                        } else {
                            cb.setChecked(false);
                            Logger.info(TAG, "选中状态=false");
                            selectedRecords.remove(payRecord);
                            handler.sendEmptyMessage(MSG_REFRESH_DELETE_BUTTON);
                        }
                    }
                });
                viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the checkbox itself is tapped, it has already toggled before this
                        // listener runs, so isChecked reports the new state.
                        if (((CheckBox) v).isChecked()) {
                            Logger.info(TAG, "true");
                            selectedRecords.add(payRecord);
                            handler.sendEmptyMessage(MSG_REFRESH_DELETE_BUTTON);
                        } else {
                            Logger.info(TAG, "false");
                            selectedRecords.remove(payRecord);
                            handler.sendEmptyMessage(MSG_REFRESH_DELETE_BUTTON);
                        }
                    }
                });
            } else {
                // In normal mode row taps do nothing. The checkbox listener stays but cannot fire,
                // because the checkbox is hidden.
                convertView.setOnClickListener(null);
            }
            return convertView;
        }
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    final class ViewHolder {
        TextView dateTv;
        TextView orderNumTv;
        TextView statusTv;
        TextView billTv;
        TextView payTypeTv;

        CheckBox checkBox;
    }
}
