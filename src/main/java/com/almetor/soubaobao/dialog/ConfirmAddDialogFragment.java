/*
 * Shows a bottom sheet that loads the user's delivery addresses with one AddressApi request and
 * lists them in a RecyclerView. Each row shows region, detail, name and phone. Tapping a row
 * passes only that address's id to the host and hides the sheet. The host activity serves twice:
 * as the OnHttpListener for the request and as the AddressFragmentValueListener for the chosen id.
 */
package com.almetor.soubaobao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almetor.soubaobao.Decoration.LinearDividerDecoration;
import com.almetor.soubaobao.EasyHttp.HttpData;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.beanApi.AddressApi;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.sr.sumailbase.commRecyclerView.CommonRecyAdapter;
import com.sr.sumailbase.commRecyclerView.ViewRecyHolder;

import java.util.List;

/**
 * Bottom sheet listing the user's delivery addresses. Tapping one passes its id to the host
 * activity through AddressFragmentValueListener.
 */
public class ConfirmAddDialogFragment extends BottomSheetDialogFragment {
    private RecyclerView rv_address;
    private ImageView mCloseView;

    private View view;
    private BottomSheetBehavior<FrameLayout> behavior;
    /**
     * Created only when the request succeeds. Until then the list has no adapter and shows no
     * rows.
     */
    private CommonRecyAdapter adapter;

    private Context mContext;

    /**
     * One request for page 1 with up to 20 addresses, as the address list screen asks.
     */
    private int page = 1;
    private int limit = 20;

    private AddressFragmentValueListener onGetFragmentValueListener;


    /**
     * Needs no arguments, because the addresses are fetched when the view is created.
     */
    public static ConfirmAddDialogFragment getInstance() {
        return new ConfirmAddDialogFragment();
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Log.e("TAG", "onCreateDialog: ");
        return new BottomSheetDialog(getContext());
    }

    @Override
    public void onStart() {
        Log.e("TAG", "onStart: ");
        super.onStart();
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//使背景透明
        // As in the region picker, the sheet is fixed at two thirds of the screen and opened fully
        // expanded.
        FrameLayout bottomSheet = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            layoutParams.height = getPeekHeight();
            bottomSheet.setLayoutParams(layoutParams);
            behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setPeekHeight(getPeekHeight());
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Protected so that a subclass can give the sheet a different height.
     */
    protected int getPeekHeight() {
        int peekHeight = getResources().getDisplayMetrics().heightPixels;
        // Two thirds of the screen height. For example, 1920 px gives 1920 - 640 = 1280.
        return peekHeight - peekHeight / 3;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        Log.e("TAG", "onCreateView: ");
        view = inflater.inflate(R.layout.dialog_confirm_add, container, false);
        // initViews must run first, because the request callback sets the adapter on rv_address,
        // which initViews looks up.
        initViews(view);
        initData();
        return view;
    }


    private void initViews(View view) {
        mCloseView = view.findViewById(R.id.iv_dialog_address_closer);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
        rv_address = view.findViewById(R.id.rv_address);
        rv_address.setLayoutManager(new LinearLayoutManager(mContext));
        // A 1 dp divider, converted to pixels by DisPlayUtils, is drawn between the address rows
        // in light grey.
        rv_address.addItemDecoration(new LinearDividerDecoration(LinearLayoutManager.VERTICAL, DisPlayUtils.dip2px(1), Color.parseColor("#F4F4F4")));
    }

    /**
     * The cast means the host has to implement OnHttpListener as well as the callback interface.
     * Otherwise the cast fails here, when the view is created.
     */
    private void initData() {
        // The callback casts mContext to OnHttpListener, so the host activity shows the loading
        // state and any failure.
        EasyHttp.get(this).api(new AddressApi()
                .setPage(page)
                .setLimit(limit))
                .request(new HttpCallback<HttpData<List<AddressApi.DataBean>>>((OnHttpListener) mContext) {

                    @Override
                    public void onSucceed(HttpData<List<AddressApi.DataBean>> data) {
                        // The adapter is built around the answer's list, and convert fills one row
                        // for each address.
                        adapter = new CommonRecyAdapter<AddressApi.DataBean>(mContext, R.layout.dialog_confirm_add_item, data.getData()) {
                            @Override
                            protected void convert(ViewRecyHolder holder, AddressApi.DataBean item, int position) {
                                // Province, city and district are joined with no separator between
                                // them.
                                holder.setText(R.id.address, item.getProvince() + item.getCity() + item.getDistrict());
                                holder.setText(R.id.detailed_address, item.getDetail());
                                // The contact name and phone share one line, separated by three
                                // spaces.
                                holder.setText(R.id.phone, item.getReal_name() + "   " + item.getPhone());
                                holder.setOnClickListener(R.id.ll_select, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Only the id goes back to the host, and the sheet hides
                                        // right after.
                                        onGetFragmentValueListener.oneReturnData(item.getId());
                                        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                                    }
                                });
                            }
                        };
                        rv_address.setAdapter(adapter);
                    }
                });
    }

    /**
     * The host must implement AddressFragmentValueListener. Checking at attach time makes a wrong
     * host fail when the sheet is shown, not later on a tap.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof AddressFragmentValueListener) {
            onGetFragmentValueListener = (AddressFragmentValueListener) context;
        } else {
            throw new IllegalStateException("Your activity must impl the callback");
        }
    }

    /**
     * Nested in a different class from the region picker's interface, and its method takes
     * different arguments, so one activity can implement both.
     */
    public interface AddressFragmentValueListener {
        public void oneReturnData(int id);
    }

}
