/*
 * Describes the home-tab request at "api/index", which takes a limit, and the shape of its answer:
 * DataBean groups categories, banners, a set of menus and two picture lists. Every nested bean
 * except CategoryBean implements Parcelable, so banners, menus and pictures can be put into a
 * Bundle or Intent. Each Parcelable writes its fields in the same order its Parcel constructor
 * reads them, and lists are rebuilt through the element type's CREATOR. MenusBean holds five lists
 * whose entries all share EntryBean's layout and differ only in their CREATOR.
 */
package com.almetor.soubaobao.beanApi;

import android.os.Parcel;
import android.os.Parcelable;

import com.hjq.http.config.IRequestApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything the home tab shows: categories, banners, menus and picture blocks.
 */
public class HomePageApi implements IRequestApi {

    /**
     * The only request parameter; it stays 0 unless setLimit is called.
     */
    private int limit;

    public HomePageApi setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    @Override
    public String getApi() {
        return "api/index";
    }

    /**
     * Not Parcelable itself; only its banner, menu and picture parts are, so the whole answer
     * cannot be parceled as one object.
     */
    public final static class DataBean {

        private List<CategoryBean> category;
        /**
         * Declared as ArrayList, the type Bundle.putParcelableArrayList and
         * Intent.putParcelableArrayListExtra take, while category stays a plain List of a
         * non-Parcelable bean.
         */
        private ArrayList<SwiperBgBean> swiperBg;
        private MenusBean menus;
        private ArrayList<PictureCubeBean> pictureCube;
        private ArrayList<PictureCube1Bean> pictureCube1;

        public List<CategoryBean> getCategory() {
            return category;
        }

        public ArrayList<SwiperBgBean> getSwiperBg() {
            return swiperBg;
        }

        public MenusBean getMenus() {
            return menus;
        }

        public ArrayList<PictureCubeBean> getPictureCube() {
            return pictureCube;
        }

        public ArrayList<PictureCube1Bean> getPictureCube1() {
            return pictureCube1;
        }

        /**
         * The one nested bean here without Parcelable, so it cannot travel in a Bundle.
         */
        public static class CategoryBean {

            private int id;
            private String cate_name;

            public int getId() {
                return id;
            }

            public String getCate_name() {
                return cate_name;
            }
        }

        /**
         * Wraps one string; what an entry means depends on its index in the owning info list.
         */
        public static class InfoBean implements Parcelable {

            private String value;

            public String getValue() {
                return value;
            }

            /**
             * Reads back the single string writeToParcel writes; a null value comes back as null.
             */
            protected InfoBean(Parcel in) {
                value = in.readString();
            }

            /**
             * The owning beans pass this to createTypedArrayList to rebuild their info lists.
             */
            public static final Creator<InfoBean> CREATOR = new Creator<InfoBean>() {
                @Override
                public InfoBean createFromParcel(Parcel in) {
                    return new InfoBean(in);
                }

                @Override
                public InfoBean[] newArray(int size) {
                    return new InfoBean[size];
                }
            };

            /**
             * 0 because no file descriptors are written.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(value);
            }
        }

        public static class SwiperBgBean implements Parcelable {

            private String img;
            /** Entry 1 is the link. */
            private List<InfoBean> info;

            public String getImg() {
                return img;
            }

            public List<InfoBean> getInfo() {
                return info;
            }

            /**
             * Reads img, then info, the order writeToParcel writes them; swapping either side
             * would misread the parcel.
             */
            protected SwiperBgBean(Parcel in) {
                img = in.readString();
                // Each element is rebuilt through InfoBean.CREATOR; a list written as null comes
                // back null.
                info = in.createTypedArrayList(InfoBean.CREATOR);
            }

            public static final Creator<SwiperBgBean> CREATOR = new Creator<SwiperBgBean>() {
                @Override
                public SwiperBgBean createFromParcel(Parcel in) {
                    return new SwiperBgBean(in);
                }

                @Override
                public SwiperBgBean[] newArray(int size) {
                    return new SwiperBgBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The order must stay img, then info, to match the constructor.
                dest.writeString(img);
                dest.writeTypedList(info);
            }
        }

        /**
         * Five menu tabs, each a list of entries with EntryBean's layout; the subclasses give each
         * list its own element type and CREATOR.
         */
        public static class MenusBean implements Parcelable {

            private List<RecommendBean> recommend;
            private List<RechargeBean> recharge;
            private List<ShippingBean> shipping;
            private List<TravelBean> travel;
            private List<OrderBean> order;

            public List<RecommendBean> getRecommend() {
                return recommend;
            }

            public List<RechargeBean> getRecharge() {
                return recharge;
            }

            public List<ShippingBean> getShipping() {
                return shipping;
            }

            public List<TravelBean> getTravel() {
                return travel;
            }

            public List<OrderBean> getOrder() {
                return order;
            }

            /**
             * Reads the lists in the order recommend, recharge, shipping, travel, order, which
             * writeToParcel must match exactly; each uses its subclass CREATOR, so an entry read
             * from recharge comes back as a RechargeBean.
             */
            protected MenusBean(Parcel in) {
                recommend = in.createTypedArrayList(RecommendBean.CREATOR);
                recharge = in.createTypedArrayList(RechargeBean.CREATOR);
                shipping = in.createTypedArrayList(ShippingBean.CREATOR);
                travel = in.createTypedArrayList(TravelBean.CREATOR);
                order = in.createTypedArrayList(OrderBean.CREATOR);
            }

            public static final Creator<MenusBean> CREATOR = new Creator<MenusBean>() {
                @Override
                public MenusBean createFromParcel(Parcel in) {
                    return new MenusBean(in);
                }

                @Override
                public MenusBean[] newArray(int size) {
                    return new MenusBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Same order as the constructor; a new tab must be added at the same position in
                // both.
                dest.writeTypedList(recommend);
                dest.writeTypedList(recharge);
                dest.writeTypedList(shipping);
                dest.writeTypedList(travel);
                dest.writeTypedList(order);
            }

            /** One menu entry, the same in every tab: an icon and its label and link. */
            public abstract static class EntryBean implements Parcelable {

                private String img;
                /** Entry 0 is the label, entry 1 the link. */
                private List<InfoBean> info;

                public String getImg() {
                    return img;
                }

                public List<InfoBean> getInfo() {
                    return info;
                }

                /**
                 * Shared by all five subclasses through super(in); reads img, then info.
                 */
                protected EntryBean(Parcel in) {
                    img = in.readString();
                    info = in.createTypedArrayList(InfoBean.CREATOR);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Inherited unchanged, so every subclass writes the same two fields in the same
                 * order its constructor reads them.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(img);
                    dest.writeTypedList(info);
                }
            }

            /**
             * Adds only its own CREATOR, which is needed because EntryBean is abstract and
             * createTypedArrayList must build a concrete type.
             */
            public static class RecommendBean extends EntryBean {

                protected RecommendBean(Parcel in) {
                    super(in);
                }

                /**
                 * MenusBean uses this to read and rebuild the recommend list.
                 */
                public static final Creator<RecommendBean> CREATOR = new Creator<RecommendBean>() {
                    @Override
                    public RecommendBean createFromParcel(Parcel in) {
                        return new RecommendBean(in);
                    }

                    @Override
                    public RecommendBean[] newArray(int size) {
                        return new RecommendBean[size];
                    }
                };
            }

            /**
             * Same shape as RecommendBean; its CREATOR rebuilds the recharge list.
             */
            public static class RechargeBean extends EntryBean {

                protected RechargeBean(Parcel in) {
                    super(in);
                }

                public static final Creator<RechargeBean> CREATOR = new Creator<RechargeBean>() {
                    @Override
                    public RechargeBean createFromParcel(Parcel in) {
                        return new RechargeBean(in);
                    }

                    @Override
                    public RechargeBean[] newArray(int size) {
                        return new RechargeBean[size];
                    }
                };
            }

            /**
             * Same shape as RecommendBean; its CREATOR rebuilds the shipping list.
             */
            public static class ShippingBean extends EntryBean {

                protected ShippingBean(Parcel in) {
                    super(in);
                }

                public static final Creator<ShippingBean> CREATOR = new Creator<ShippingBean>() {
                    @Override
                    public ShippingBean createFromParcel(Parcel in) {
                        return new ShippingBean(in);
                    }

                    @Override
                    public ShippingBean[] newArray(int size) {
                        return new ShippingBean[size];
                    }
                };
            }

            /**
             * Same shape as RecommendBean; its CREATOR rebuilds the travel list.
             */
            public static class TravelBean extends EntryBean {

                protected TravelBean(Parcel in) {
                    super(in);
                }

                public static final Creator<TravelBean> CREATOR = new Creator<TravelBean>() {
                    @Override
                    public TravelBean createFromParcel(Parcel in) {
                        return new TravelBean(in);
                    }

                    @Override
                    public TravelBean[] newArray(int size) {
                        return new TravelBean[size];
                    }
                };
            }

            /**
             * Same shape as RecommendBean; its CREATOR rebuilds the order list.
             */
            public static class OrderBean extends EntryBean {

                protected OrderBean(Parcel in) {
                    super(in);
                }

                public static final Creator<OrderBean> CREATOR = new Creator<OrderBean>() {
                    @Override
                    public OrderBean createFromParcel(Parcel in) {
                        return new OrderBean(in);
                    }

                    @Override
                    public OrderBean[] newArray(int size) {
                        return new OrderBean[size];
                    }
                };
            }
        }

        /**
         * A picture block of an image and its link.
         */
        public static class PictureCubeBean implements Parcelable {

            private String image;
            private String link;

            public String getImage() {
                return image;
            }

            public String getLink() {
                return link;
            }

            /**
             * Reads image, then link, the order writeToParcel writes them.
             */
            protected PictureCubeBean(Parcel in) {
                image = in.readString();
                link = in.readString();
            }

            public static final Creator<PictureCubeBean> CREATOR = new Creator<PictureCubeBean>() {
                @Override
                public PictureCubeBean createFromParcel(Parcel in) {
                    return new PictureCubeBean(in);
                }

                @Override
                public PictureCubeBean[] newArray(int size) {
                    return new PictureCubeBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(image);
                dest.writeString(link);
            }
        }

        /**
         * Same fields and parcel order as PictureCubeBean, but a separate type, so the two lists
         * cannot be mixed in one typed ArrayList.
         */
        public static class PictureCube1Bean implements Parcelable {

            private String image;
            private String link;

            public String getImage() {
                return image;
            }

            public String getLink() {
                return link;
            }

            /**
             * Reads image, then link, matching writeToParcel below.
             */
            protected PictureCube1Bean(Parcel in) {
                image = in.readString();
                link = in.readString();
            }

            public static final Creator<PictureCube1Bean> CREATOR = new Creator<PictureCube1Bean>() {
                @Override
                public PictureCube1Bean createFromParcel(Parcel in) {
                    return new PictureCube1Bean(in);
                }

                @Override
                public PictureCube1Bean[] newArray(int size) {
                    return new PictureCube1Bean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(image);
                dest.writeString(link);
            }
        }
    }

}
