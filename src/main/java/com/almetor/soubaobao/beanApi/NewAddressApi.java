package com.almetor.soubaobao.beanApi;

import android.os.Parcel;
import android.os.Parcelable;

import com.hjq.http.config.IRequestApi;

import java.util.ArrayList;

/**
 * The region tree (province, city, area) for the region picker.
 */
public class NewAddressApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/city_list";
    }

    /**
     * One region with the regions inside it. Parcelable so the picker can keep the list in its arguments.
     */
    public static class DataBean implements Parcelable {

        private int id;
        private String name;
        /** The regions inside this one; empty for an area. */
        private ArrayList<DataBean> children;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public ArrayList<DataBean> getChildren() {
            return children;
        }

        protected DataBean(Parcel in) {
            id = in.readInt();
            name = in.readString();
            children = in.createTypedArrayList(DataBean.CREATOR);
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeTypedList(children);
        }
    }

}
