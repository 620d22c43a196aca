/*
 * Request for one page of the user's earnings entries at api/commission/list. The page, limit and
 * isFrozen fields are the parameters sent with it, and the answer arrives as a DataBean whose list
 * holds one ListBean per entry.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * The user's earnings entries.
 */
public class ReturnDetailApi implements IRequestApi {

    private int page;

    /**
     * The page and limit are sent as given, with no check here on their range.
     */
    public ReturnDetailApi setPage(int page) {
        this.page = page;
        return this;
    }

    private int limit;

    public ReturnDetailApi setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    /** 1 for expected (frozen) earnings only. */
    private int isFrozen;

    public ReturnDetailApi setIsFrozen(int isFrozen) {
        this.isFrozen = isFrozen;
        return this;
    }

    @Override
    public String getApi() {
        return "api/commission/list";
    }

    /**
     * The answer body: only the list of entries, in the order the server sends them.
     */
    public final static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String title;
            private String add_time;
            /** 1 income, 0 expense. */
            private int pm;
            /**
             * The amount arrives as a string, and pm tells whether it was earned or spent.
             */
            private String number;

            public String getTitle() {
                return title;
            }

            public String getAdd_time() {
                return add_time;
            }

            public int getPm() {
                return pm;
            }

            public String getNumber() {
                return number;
            }
        }
    }

}
