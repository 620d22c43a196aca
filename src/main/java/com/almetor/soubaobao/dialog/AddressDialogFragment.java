/*
 * Shows a bottom sheet of three linked wheels for picking a province, a city and an area from a
 * region tree passed in through the fragment arguments. initData fills the province wheel, and
 * showCities and showAreas then refill the wheels to the right, replacing the cities and areas
 * lists so that each wheel position is an index into its list. Confirm reads the three positions,
 * turns them into names and ids, and passes them to the host. The host activity must implement
 * AddressFragmentValueListener, and onAttach checks this before the views exist.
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
import com.almetor.soubaobao.beanApi.NewAddressApi;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;

/**
 * Bottom sheet with three wheels: province, the cities of the chosen province and the areas of the
 * chosen city. Confirm passes the three names and ids to the host activity through
 * AddressFragmentValueListener.
 */
public class AddressDialogFragment extends BottomSheetDialogFragment {
    private TextView tv_complete;
    private TextView tv_cancel;
    private LoopView loop_province;
    private LoopView loop_city;
    private LoopView loop_area;

    private View view;
    /**
     * Set in onStart and used by both buttons to hide the sheet.
     */
    private BottomSheetBehavior<FrameLayout> behavior;

    private Context mContext;

    /**
     * The region tree, and the cities and areas now on the second and third wheels.
     */
    private ArrayList<NewAddressApi.DataBean> provinces;
    /**
     * Both lists are replaced whole, never changed in place, so their order always matches the
     * items on the city and area wheels.
     */
    private ArrayList<NewAddressApi.DataBean> cities = new ArrayList<>();
    private ArrayList<NewAddressApi.DataBean> areas = new ArrayList<>();

    private AddressFragmentValueListener onGetFragmentValueListener;


    /**
     * The region list travels in the fragment arguments under "list", and initData reads it back
     * from there.
     */
    public static AddressDialogFragment getInstance(ArrayList<NewAddressApi.DataBean> params) {
        AddressDialogFragment fragmentDialog = new AddressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", params);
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
        // The sheet is fixed at getPeekHeight, its peek height is set to the same value, and it is
        // then expanded, so it opens fully at two thirds of the screen.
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
        // Two thirds of the screen height. For example, 2400 px gives 2400 - 800 = 1600.
        return peekHeight - peekHeight / 3;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        Log.e("TAG", "onCreateView: ");
        view = inflater.inflate(R.layout.dialog_address, container, false);
        // initViews must run first, because initData puts listeners and items on the wheels that
        // initViews looks up.
        initViews(view);
        initData();
        return view;
    }


    private void initViews(View view) {

        tv_complete = view.findViewById(R.id.tv_complete);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        loop_province = view.findViewById(R.id.loop_province);
        loop_city = view.findViewById(R.id.loop_city);
        loop_area = view.findViewById(R.id.loop_area);


        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding through the behaviour closes the sheet.
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no regions loaded yet there is nothing to pick, and the sheet just closes.
                if (!provinces.isEmpty()) {
                    // The wheel position is used directly as the index into provinces, because
                    // getNames keeps the list order.
                    NewAddressApi.DataBean province = provinces.get(loop_province.getSelectedItem());
                    // A region without cities or areas gives an empty name and id 0 for them.
                    String cityName = "";
                    int cityId = 0;
                    if (!cities.isEmpty()) {
                        cityName = cities.get(loop_city.getSelectedItem()).getName();
                        cityId = cities.get(loop_city.getSelectedItem()).getId();
                    }
                    String areaName = "";
                    int areaId = 0;
                    if (!areas.isEmpty()) {
                        areaName = areas.get(loop_area.getSelectedItem()).getName();
                        areaId = areas.get(loop_area.getSelectedItem()).getId();
                    }
                    // The three names come first and then the three ids, in the order province,
                    // city, area.
                    onGetFragmentValueListener.oneReturnData(province.getName(), cityName, areaName,
                            province.getId(), cityId, areaId);
                }
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });

    }


    private void initData() {

        Bundle arguments = getArguments();
        // The region tree arrives as a Parcelable list, so DataBean has to be Parcelable to travel
        // in the arguments.
        provinces = arguments.getParcelableArrayList("list");

        // Turning a wheel refills the wheels to its right, starting at their first item.
        loop_province.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // showCities refills the city wheel and then the area wheel for the new province.
                showCities(provinces.get(index));
            }
        });
        loop_city.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                showAreas(cities.get(index));
            }
        });
        // The province wheel gets its items first, and then the first province's cities and areas
        // are shown, so all three wheels start filled.
        loop_province.setItems(getNames(provinces));
        if (!provinces.isEmpty()) {
            showCities(provinces.get(0));
        }
    }

    /**
     * Refills the city wheel for the given province. For a province with no cities, the area list
     * is also cleared, so confirm sends an empty name and id 0 for both city and area.
     */
    private void showCities(NewAddressApi.DataBean province) {
        cities = getChildren(province);
        loop_city.setItems(getNames(cities));
        if (cities.isEmpty()) {
            areas = new ArrayList<>();
            loop_area.setItems(getNames(areas));
        } else {
            // The areas of the first city are shown, matching the city wheel, which starts at its
            // first item.
            showAreas(cities.get(0));
        }
    }

    private void showAreas(NewAddressApi.DataBean city) {
        areas = getChildren(city);
        loop_area.setItems(getNames(areas));
    }

    private ArrayList<NewAddressApi.DataBean> getChildren(NewAddressApi.DataBean bean) {
        // A missing children list becomes an empty list, so the wheels and the confirm step see an
        // empty list rather than null.
        return bean.getChildren() == null ? new ArrayList<NewAddressApi.DataBean>() : bean.getChildren();
    }

    /**
     * Builds the wheel labels in the same order as the beans, which keeps wheel position and list
     * index the same.
     */
    private ArrayList<String> getNames(ArrayList<NewAddressApi.DataBean> beans) {
        ArrayList<String> names = new ArrayList<>();
        for (NewAddressApi.DataBean bean : beans) {
            names.add(bean.getName());
        }
        return names;
    }

    /**
     * The host must implement AddressFragmentValueListener. Checking at attach time makes a wrong
     * host fail when the sheet is shown, not later on confirm.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof AddressFragmentValueListener) {
            onGetFragmentValueListener = (AddressFragmentValueListener) context;
        } else {
            // Thrown during attach when the host activity does not implement the callback.
            throw new IllegalStateException("Your activity must impl the callback");
        }
    }

    /**
     * Called once, on confirm, with the names and ids of the chosen regions.
     */
    public interface AddressFragmentValueListener {
        public void oneReturnData(String province, String city, String area, int provinceId, int cityId, int areaId);
    }

}
