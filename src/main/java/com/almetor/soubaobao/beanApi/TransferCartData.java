/*
 * Carries one cart entry, an id string and a count, between Android components by implementing
 * Parcelable. writeToParcel writes cart_id and then cart_num, and the Parcel constructor reads
 * them back in the same order. The two orders must stay matched or the values shift. CREATOR is
 * the hook Android uses to rebuild instances from a parcel.
 */
package com.almetor.soubaobao.beanApi;

import android.os.Parcel;
import android.os.Parcelable;

public class TransferCartData implements Parcelable {

    private String cart_id;
    private int cart_num;
    public TransferCartData(String cart_id, int cart_num) {
        this.cart_id = cart_id;
        this.cart_num = cart_num;
    }

    @Override
    public String toString() {
        // With cart_id "7" and cart_num 2, this yields {cart_id=7, cart_num=2}.
        return "{"+
                "cart_id="+cart_id+
                ", cart_num="+cart_num+
                "}";
    }

    public String getCart_id() {
        return cart_id;
    }

    public void setCart_id(String cart_id) {
        this.cart_id = cart_id;
    }

    public int getCart_num() {
        return cart_num;
    }

    public void setCart_num(int cart_num) {
        this.cart_num = cart_num;
    }
    /**
     * Reads the string and then the int, mirroring writeToParcel; a field added later has to be
     * read here at the same position it is written.
     */
    protected TransferCartData(Parcel in) {
        cart_id = in.readString();
        cart_num = in.readInt();
    }

    public static final Creator<TransferCartData> CREATOR = new Creator<TransferCartData>() {
        @Override
        public TransferCartData createFromParcel(Parcel in) {
            return new TransferCartData(in);
        }

        @Override
        public TransferCartData[] newArray(int size) {
            return new TransferCartData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cart_id);
        dest.writeInt(cart_num);
    }
}
