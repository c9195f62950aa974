/*
 * Holds a two-level list of provinces, each with its cities. There are no setters, so only parsing
 * fills the fields; a list absent from the input stays null, so callers check getDatas and
 * getCitys before iterating.
 */
package com.rennonix.gamesdk.model;

import java.util.List;

/**
 * Provinces and their cities (assets citys.json, read by VipDialogView).
 */
public class Citys {
    private List<Prov> datas;

    public List<Prov> getDatas() {
        return datas;
    }

    public static class Prov {
        private String prov;
        private List<CityBean> citys;

        public String getProv() {
            return prov;
        }

        public List<CityBean> getCitys() {
            return citys;
        }
    }

    public static class CityBean {
        private String cn;

        public String getCn() {
            return cn;
        }
    }
}
