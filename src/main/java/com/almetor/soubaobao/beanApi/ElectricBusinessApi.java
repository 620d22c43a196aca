/*
 * Describes the parameterless request at "api/eb/source"; each answered DataBean gives one
 * source's code, name and description.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * The e-commerce sources shown as tabs on the home page.
 */
public class ElectricBusinessApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/eb/source";
    }

    public final static class DataBean {

        private String source;
        private String name;
        private String desc;

        public String getSource() {
            return source;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }
    }

}
