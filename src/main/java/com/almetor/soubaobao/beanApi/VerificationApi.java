/*
 * Requests "api/register/verify" with four strings: code, key, phone and type. Each is set through
 * a chainable setter and stays null if not set. Its DataBean implements Parcelable so a reply can
 * be passed between Android components. writeToParcel writes seven values, the two ints first and
 * then the five strings, and the Parcel constructor reads them in that same order.
 */
package com.almetor.soubaobao.beanApi;

import android.os.Parcel;
import android.os.Parcelable;

import com.hjq.http.config.IRequestApi;

public class VerificationApi implements IRequestApi {

    private String code;

    /**
     * Each setter returns this, so new VerificationApi().setPhone(p).setCode(c) builds one request
     * object in a single expression.
     */
    public VerificationApi setCode(String code) {
        this.code = code;
        return this;
    }

    private String key;

    public VerificationApi setKey(String key) {
        this.key = key;
        return this;
    }

    private String phone;

    public VerificationApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    private String type;

    public VerificationApi setType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "api/register/verify";
    }

    /**
     * Declares a single constructor, the one that takes a Parcel.
     */
    public static class DataBean implements Parcelable {

        private int id;
        private int renwu_id;
        private String type;
        private String name;
        private String yuedu_content;
        private String timu_json;
        private String shipin_file;

        /**
         * Reads id and renwu_id, then type, name, yuedu_content, timu_json and shipin_file,
         * exactly as writeToParcel writes them. Swapping two reads of the same type would silently
         * swap their values, and swapping an int read with a string read would misread the stream.
         */
        protected DataBean(Parcel in) {
            id = in.readInt();
            renwu_id = in.readInt();
            type = in.readString();
            name = in.readString();
            yuedu_content = in.readString();
            timu_json = in.readString();
            shipin_file = in.readString();
        }

        /**
         * Android uses this CREATOR to rebuild a DataBean from a Parcel and to allocate arrays of
         * them; newArray returns an array of nulls of the requested size.
         */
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

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getRenwu_id() {
            return renwu_id;
        }

        public void setRenwu_id(int renwu_id) {
            this.renwu_id = renwu_id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getYuedu_content() {
            return yuedu_content;
        }

        public void setYuedu_content(String yuedu_content) {
            this.yuedu_content = yuedu_content;
        }

        public String getTimu_json() {
            return timu_json;
        }

        public void setTimu_json(String timu_json) {
            this.timu_json = timu_json;
        }

        public String getShipin_file() {
            return shipin_file;
        }

        public void setShipin_file(String shipin_file) {
            this.shipin_file = shipin_file;
        }

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Any field added to DataBean has to be written here and read in the Parcel constructor at
         * the same position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeInt(renwu_id);
            dest.writeString(type);
            dest.writeString(name);
            dest.writeString(yuedu_content);
            dest.writeString(timu_json);
            dest.writeString(shipin_file);
        }
    }

}
