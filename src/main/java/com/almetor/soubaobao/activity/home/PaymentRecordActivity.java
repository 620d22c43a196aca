/*
 * Shows one month of payment records in a pull-to-refresh list, fetching them page by page over
 * HTTP. initData reads the record type from the launching intent, sets the current year and month,
 * and requests page 1. Picking a month in the date dialog, or pulling to refresh, resets page to 1
 * and requests again, while loading more moves to the next page. Every response goes through
 * showListData, which rebuilds or extends the shared total list, switches between the empty and
 * content status views, and creates the adapter only once over total.
 */
package com.almetor.soubaobao.activity.home;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almetor.soubaobao.Decoration.LinearDividerDecoration;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.beanApi.PaymentRecordApi;
import com.almetor.soubaobao.dialog.DateDialog;
import com.almetor.soubaobao.statu.StatusAction;
import com.almetor.soubaobao.statu.StatusLayout;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.sr.sumailbase.BaseDialog;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PaymentRecordActivity extends AppActivity implements StatusAction {
    private RecyclerView rv_home;
    private CommonRecyAdapter adapter;
    /**
     * Returned by getStatusLayout, so the showEmpty and showComplete calls from StatusAction act
     * on this layout.
     */
    private StatusLayout select_hint;

    @Override
    public StatusLayout getStatusLayout() {
        return select_hint;
    }


    private RefreshLayout refreshLayout;
    /**
     * One-based page number sent with each request. It is reset to 1 whenever the month changes or
     * the list is refreshed.
     */
    private int page = 1;
    /**
     * Page size sent to the server; a response shorter than this is treated as the last page.
     */
    private int limit = 10;
    /**
     * Holds only the rows of the most recent response and stays null until the first successful
     * one.
     */
    private List<PaymentRecordApi.DataBean> mLoadMoreList;
    private TextView date;
    /**
     * The adapter is built over this exact list instance, so it must be cleared and refilled,
     * never reassigned, or the list would stop updating.
     */
    private List<PaymentRecordApi.DataBean> total = new ArrayList<>();
    /**
     * Record type from the intent extra "type", defaulting to 0, and sent with every request.
     */
    private int mType;
    private String mDate;

    @Override
    protected void initView() {
        date = findViewById(R.id.date);
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DateDialog.Builder(PaymentRecordActivity.this)
                        .setTitle(getString(R.string.date_title))
                        .setConfirm(getString(R.string.common_confirm))
                        .setCancel(getString(R.string.common_cancel))
                        .setIgnoreDay()
                        .setListener(new DateDialog.OnListener() {
                            @Override
                            public void onSelected(BaseDialog dialog, int year, int month, int day) {
                                // Built as year, a dash, then the month with no zero padding,
                                // matching the text initData builds.
                                mDate = year+"-"+month;
                                date.setText(mDate);
                                // Without this reset, showListData would append the new month's
                                // rows to the old month's rows instead of clearing them.
                                page = 1;
                                initRecord(mDate);
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
        select_hint = findViewById(R.id.select_hint);

        rv_home = findViewById(R.id.rv_home);
        rv_home.setLayoutManager(new LinearLayoutManager(this));
        rv_home.addItemDecoration(new LinearDividerDecoration(LinearLayoutManager.VERTICAL,
                DisPlayUtils.dip2px(5), Color.parseColor("#F4F4F4")));

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The header closes before the request is sent, so it never waits for the
                        // response.
                        refreshLayout.finishRefresh();
                        /**
                         * 当不满一页时，是否启用加载更多功能；
                         */
                        refreshLayout.setNoMoreData(false);
                        page = 1;
                        initRecord(mDate);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Until a first page has arrived there is no page to follow, so the
                        // footer just closes.
                        if (mLoadMoreList == null) {
                            refreshLayout.finishLoadMore();
                            return;
                        }
                        page++;
                        // With limit 10, a last page of 7 rows ends loading with a toast, while a
                        // full page of 10 requests the next page.
                        if (mLoadMoreList.size() < limit) {
                            ToastUtils.show("数据全部加载完毕");
                            refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                        } else {
                            initRecord(mDate);
                            refreshLayout.finishLoadMore();
                        }

                    }
                }, 500);
            }
        });
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs once, 500 ms after setup, setting the header's start inset to zero.
                refreshLayout.setHeaderInsetStart(DensityUtil.px2dp(0));
            }
        }, 500);
    }

    @Override
    protected void initData() {
        mType = getIntent().getIntExtra("type", 0);
        // getMonthNow is already one-based, so this text has the same year-dash-month form the
        // date dialog produces.
        mDate = getYearNow()+"-"+getMonthNow();
        date.setText(mDate);
        initRecord(mDate);
    }

    private void initRecord(String date) {
        EasyHttp.get(this)
                .api(new PaymentRecordApi()
                        .setType(mType)
                        .setPage(page)
                        .setLimit(limit)
                        .setDate(date))
                .request(new HttpCallback<HttpData<List<PaymentRecordApi.DataBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<PaymentRecordApi.DataBean>> data) {
                        // Only status 200 updates the list. On any other status the rows and the
                        // status view stay as they were.
                        if (data.getStatus() == 200) {
                            showListData(data.getData());
                        }
                    }
                });
    }

    private void showListData(List<PaymentRecordApi.DataBean> list) {
        // Page 1 starts a fresh list, and later pages are appended to it.
        if (page == 1) total.clear();
        // A new list is made for each response, so the load-more check only sees this response's
        // row count.
        mLoadMoreList = new ArrayList<>();
        mLoadMoreList.clear();
        mLoadMoreList.addAll(list);
        total.addAll(list);
        // The check uses the accumulated total, so an empty later page still leaves the earlier
        // rows on screen.
        if (total.isEmpty()) {
            showEmpty();
        } else {
            showComplete();
        }
        // The adapter is created on the first response. After that it keeps the same total list,
        // so a data-set change notice is enough.
        if (adapter == null) {
            adapter = new CommonRecyAdapter<PaymentRecordApi.DataBean>(PaymentRecordActivity.this, R.layout.item_payment_record, total) {
                @Override
                protected void convert(ViewRecyHolder holder, PaymentRecordApi.DataBean item, final int position) {
                    holder.setText(R.id.payment_type, item.getGoods_name());
                    holder.setText(R.id.phone, item.getAccount());
                    holder.setText(R.id.time, item.getCreated_time());
                    // Amounts are shown with a leading minus and yuan sign.
                    holder.setText(R.id.price, "- ¥" + item.getPayprice());
                    TextView state = holder.getView(R.id.state);
                    // Status codes 0 to 3 each have a label, and 4 and 6 both show a failure with
                    // the server's error message. Any other code sets no text here.
                    if (item.getStatus() == 0) {
                        state.setText("待付款");
                    } else if (item.getStatus() == 1) {
                        state.setText("已付款");
                    } else if (item.getStatus() == 2) {
                        state.setText("充值中");
                    } else if (item.getStatus() == 3) {
                        state.setText("充值完成");
                    } else if (item.getStatus() == 4 || item.getStatus() == 6) {
                        state.setText("充值失败:"+item.getError_msg());
                    }
                }

            };
            rv_home.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 获取当前时间是几号
     */
    public static int getDayNow() {
        // Each of these helpers reads a fresh Calendar in the device's default time zone and
        // locale.
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取当前时间的年
     */
    public static int getYearNow() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 获取当前时间的月(Calendar 月份从0开始，故加1)
     */
    public static int getMonthNow() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.MONTH) + 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment_record;
    }
}
