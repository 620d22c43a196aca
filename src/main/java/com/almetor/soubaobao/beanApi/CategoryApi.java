/*
 * Loads the category tree in one request with no fields. Each DataBean is a top-level category
 * whose children list holds the sub-categories. ChildrenBean is Parcelable, so a sub-category can
 * be written to a Parcel and passed between components. Its parcel carries only the id, the name
 * and the picture URL.
 */
package com.almetor.soubaobao.beanApi;

import android.os.Parcel;
import android.os.Parcelable;

import com.hjq.http.config.IRequestApi;

import java.util.ArrayList;

/**
 * The goods categories with their sub-categories.
 */
public class CategoryApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/category";
    }

    public final static class DataBean {

        private String cate_name;
        private ArrayList<ChildrenBean> children;

        public String getCate_name() {
            return cate_name;
        }

        public ArrayList<ChildrenBean> getChildren() {
            return children;
        }

        public static class ChildrenBean implements Parcelable {

            private int id;
            private String cate_name;
            private String pic;

            public int getId() {
                return id;
            }

            public String getCate_name() {
                return cate_name;
            }

            public String getPic() {
                return pic;
            }

            /**
             * Reads the fields in the order writeToParcel writes them: id, then cate_name, then
             * pic. Changing one side without the other mixes the values up.
             */
            protected ChildrenBean(Parcel in) {
                id = in.readInt();
                cate_name = in.readString();
                pic = in.readString();
            }

            /**
             * Lets Android rebuild ChildrenBean objects and arrays from a parcel.
             */
            public static final Creator<ChildrenBean> CREATOR = new Creator<ChildrenBean>() {
                @Override
                public ChildrenBean createFromParcel(Parcel in) {
                    return new ChildrenBean(in);
                }

                @Override
                public ChildrenBean[] newArray(int size) {
                    return new ChildrenBean[size];
                }
            };

            @Override
            public int describeContents() {
                // Returns 0 because the parcel holds no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(id);
                dest.writeString(cate_name);
                dest.writeString(pic);
            }
        }
    }

}
