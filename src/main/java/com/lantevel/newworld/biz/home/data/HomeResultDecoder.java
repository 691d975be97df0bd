/*
 * Turns a home list JSON object into plain holder objects. decodeResult wraps the object in a
 * HomeResult, whose constructor walks the banner, weather, rate and item arrays and builds one
 * holder per element. Each holder copies its fields by key with optString or optInt. Each item
 * also builds a CommentInfo from its own JSON object. hasMore depends only on whether the items
 * array gave any entries.
 */
package com.lantevel.newworld.biz.home.data;

import com.lantevel.newworld.req.ReqResultDecoder;
import com.xs.meteor.collection.Lists;
import com.xs.meteor.json.SafeJSONArray;
import com.xs.meteor.json.SafeJSONObject;

import java.util.ArrayList;
import java.util.List;

public class HomeResultDecoder implements ReqResultDecoder<HomeResultDecoder.HomeResult> {

    /**
     * Keeps no state: each call builds a fresh HomeResult from the given object.
     */
    @Override
    public HomeResult decodeResult(SafeJSONObject obj) {
        return new HomeResult(obj);
    }

    public static class HomeResult{
        public boolean hasMore = false;
        public List<HomeItem> mItems;
        public List<HomeWeather> homeWeatherList = Lists.newArrayList();
        public List<HomeRate> homeRateList = Lists.newArrayList();
        public List<HomeBanner> mBanners = Lists.newArrayList();
        public HomeResult(SafeJSONObject jsonObject ){
            // Arrays are read in the order banners, weathers, rates, items, and elements are
            // appended in array order, so list positions match the server's ordering.
            SafeJSONArray sjsonArray = jsonObject.optJSONArray("banner");
            for(int i = 0;i<sjsonArray.length(); i++){
                HomeBanner homeBanner = new HomeBanner(sjsonArray.optJSONObject(i));
                mBanners.add(homeBanner);
            }

            final SafeJSONArray sweathers = jsonObject.optJSONArray("weathers");
            for(int i = 0; i<sweathers.length();i++){
                HomeWeather weather = new HomeWeather(sweathers.optJSONObject(i));
                homeWeatherList.add(weather);
            }

            final SafeJSONArray srates = jsonObject.optJSONArray("rates");
            for(int i = 0; i<srates.length();i++){
                HomeRate rate = new HomeRate(srates.optJSONObject(i));
                homeRateList.add(rate);
            }

            mItems = new ArrayList<HomeItem>();
            final SafeJSONArray array = jsonObject.optJSONArray("items");

            for(int i =0 ; i< array.length();i++){
                HomeItem item = new HomeItem(array.optJSONObject(i));
                mItems.add(item);
            }

            // More pages are assumed whenever this page returned at least one item. For example, a
            // page of 5 items, fewer than the page size of 20, still gives true, so paging stops
            // only after a page comes back with zero items.
            hasMore = mItems.size() > 0;
        }
    }

    public static class HomeBanner{
        public String url;
        public String img;
        public String linkType;
        public String linkObjId;
        public String title;
        public String content;
        public HomeBanner(SafeJSONObject sjsonObject) {
            url = sjsonObject.optString("url");
            img = sjsonObject.optString("image_url");
            linkType = sjsonObject.optString("link_type");
            linkObjId = sjsonObject.optString("link_obj_id");
            title = sjsonObject.optString("title");
            content = sjsonObject.optString("subtitle");
        }
    }

    public static class HomeWeather{
        public String weatherDate;
        public String weatherDay;
        public String cityName;
        public String imgUrl;
        public String weatherLow;
        public String weatherHigh;
        public String weatherDesc;
        public HomeWeather(SafeJSONObject obj){
            weatherDate = obj.optString("weather_date");
            weatherDay = obj.optString("weather_day");
            cityName = obj.optString("city_name");
            imgUrl = obj.optString("img_url");
            weatherLow = obj.optString("weather_low");
            weatherHigh = obj.optString("weather_high");
            weatherDesc = obj.optString("weather_desc");
        }
    }

    public static class HomeRate{
        public String rateName;
        public String rateNameDesc;
        public String rateBuy;
        public String rateSell ;
        public HomeRate(SafeJSONObject obj){
            rateName = obj.optString("rate_name");
            rateNameDesc = obj.optString("rate_name_desc");
            rateBuy = obj.optString("rate_buy");
            rateSell = obj.optString("rate_sell");
        }
    }

    public static class CommentInfo{
        public boolean isDigg;
        public int shareCount;
        public int diggCount;
        public int commentCount;
        public String mObjId;

        /**
         * The no-arg constructor leaves the counters at 0, isDigg false and mObjId null, for
         * building an instance without JSON.
         */
        public CommentInfo(){};
        public CommentInfo(SafeJSONObject obj){
            // Digg counts as set only when the value is exactly the string "1". Any other value,
            // such as "0" or "true", leaves it false.
            isDigg = "1" .equals( obj.optString("digg") );
            shareCount =  obj.optInt("share_count");
            diggCount = obj.optInt("digg_count");
            commentCount = obj.optInt("comment_count");
            mObjId = obj.optString("obj_id");
        }
    }

    public static class HomeItem{
        public String mId;//id
        public String topicId; //topic_id
        public String userId; //user_id
        public String userAvatar;  //avatar
        public String userNick;  //nick
        public String updateInfo;   //gmt_create
        public String homeTitle;  //title
        public String homeContent;  //content
        /**
         * Keeps this empty-string default when the item has no images. Otherwise it is set to the
         * first image URL below.
         */
        public String homeImg = "";
        public boolean isVip;
        public String vipDesc; //vip_desc
        public List<String> images;
        public CommentInfo mCommentInfo;

        public HomeItem( SafeJSONObject obj) {
            this.mId = obj.optString("id");
            this.topicId = obj.optString("topic_id");
            this.userId = obj.optString("user_id");
            this.userAvatar = obj.optString("avatar");
            this.userNick = obj.optString("nick");
            this.updateInfo = obj.optString("gmt_create");
            this.homeTitle = obj.optString("title");
            this.homeContent = obj.optString("content");
            // Content that starts with "|" is cut to the text after its last "|". For example,
            // "|a|b|Hello" becomes "Hello", while "a|b" stays unchanged because it does not start
            // with the marker.
            if(homeContent.startsWith("|"))
                homeContent = homeContent.substring(homeContent.lastIndexOf("|")+1);

            final SafeJSONArray array = obj.optJSONArray("images");
            this.images = new ArrayList<String>();
            // Each image entry is an object whose "url" value is collected in array order.
            for (int i=0;i< array.length();i++){
                final SafeJSONObject sobj = array.optJSONObject(i);
                final String url = sobj.optString("url");
                images.add( url );
            }
            if(images.size() > 0)
                homeImg = images.get(0);

            this.isVip = "1".equals(obj.optString("vip_flag"));
            this.vipDesc = obj.optString("vip_desc");
            // The comment counters are read from the item object itself, not from a nested object.
            mCommentInfo = new CommentInfo(obj);

        }

    }
}
