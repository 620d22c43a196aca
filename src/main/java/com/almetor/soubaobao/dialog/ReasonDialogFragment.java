/*
 * Shows a bottom sheet with a scrolling wheel of reason strings and hands the chosen one to the
 * host activity. getInstance stores the list, and onCreateView wires the buttons and fills the
 * wheel, whose listener keeps selectIndex current. Done passes beans.get(selectIndex) to the
 * ValueListener that onAttach takes from the host, then hides the sheet. Cancel only hides it, and
 * both buttons use the behavior set in onStart.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.almetor.soubaobao.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;

public class ReasonDialogFragment extends BottomSheetDialogFragment {
    private TextView tv_complete;
    private TextView tv_cancel;
    private LoopView loop_view;

    private View view;
    private BottomSheetBehavior<FrameLayout> behavior;

    private Context mContext;

    private ArrayList<String> beans;
    private String mRefundType;

    /**
     * Index of the wheel item last reported by the LoopView listener; it stays 0 until the wheel
     * moves, so pressing Done without scrolling returns the first reason.
     */
    private int selectIndex;
    private ValueListener onGetFragmentValueListener;



    /**
     * The list is stored under "list", which is the key initData reads back.
     */
    public static ReasonDialogFragment getInstance(ArrayList<String> params) {
        ReasonDialogFragment fragmentDialog = new ReasonDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("list", params);
        fragmentDialog.setArguments(bundle);
        return fragmentDialog;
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
     * Two thirds of the screen height with integer division; a 2400-pixel display gives 2400 - 800
     * = 1600.
     */
    protected int getPeekHeight() {
        int peekHeight = getResources().getDisplayMetrics().heightPixels;
        return peekHeight - peekHeight / 3;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        Log.e("TAG", "onCreateView: ");
        view = inflater.inflate(R.layout.dialog_reason, container, false);
        initViews(view);
        initData();
        return view;
    }


    private void initViews(View view) {

        tv_complete = view.findViewById(R.id.tv_complete);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        loop_view = view.findViewById(R.id.loop_view);


        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list makes get throw IndexOutOfBoundsException here, since selectIndex
                // is at least 0.
                onGetFragmentValueListener.oneReturnData(beans.get(selectIndex));
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });

    }


    private void initData() {

        Bundle arguments = getArguments();
        beans = arguments.getStringArrayList("list");
        mRefundType = arguments.getString("refund_type");

        loop_view.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectIndex = index;
            }
        });
        loop_view.setItems(beans);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The host activity must implement ValueListener; any other context makes attaching throw
        // IllegalStateException, so a missing callback fails at attach time rather than on the
        // first Done tap.
        if (context instanceof ValueListener) {
            onGetFragmentValueListener = (ValueListener) context;
        } else {
            throw new IllegalStateException("Your activity must impl the callback");
        }
    }

    /**
     * Callback the host implements to receive the reason string confirmed with Done.
     */
    public interface ValueListener {
        public void oneReturnData(String reason);
    }

}
