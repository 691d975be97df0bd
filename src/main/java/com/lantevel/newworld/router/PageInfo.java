/*
 * Registers each navigable screen under a short name and resolves names back to their Activity
 * class for the router. Every constructor call stores the new instance in the static sPageInfoMap,
 * so the public constants fill the registry as the class is initialized, and findPage() reads it.
 */
package com.lantevel.newworld.router;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lantevel.newworld.biz.home.view.HomeActivity;
import com.lantevel.newworld.biz.msg.MsgActivity;
import com.lantevel.newworld.biz.my.MyActivity;
import com.lantevel.newworld.biz.my.SettingActivity;
import com.lantevel.newworld.biz.tab.NZTabActivity;
import com.xs.meteor.collection.Maps;

import java.util.Map;

public class PageInfo {

    private static Map<String, PageInfo> sPageInfoMap;
    public Class<?> mPageClass;
    public String mPageName;

    // 导航栏
    public static PageInfo PAGE_TAB = new PageInfo("tab", NZTabActivity.class);

    // 首页
    public static PageInfo PAGE_HOME = new PageInfo("home", HomeActivity.class);

    // 消息页
    public static PageInfo PAGE_MSG = new PageInfo("msg", MsgActivity.class);

    // 我页
    public static PageInfo PAGE_MINE = new PageInfo("mine", MyActivity.class);

    // 设置页
    public static PageInfo PAGE_SETTING = new PageInfo("setting", SettingActivity.class);

    private PageInfo(String name, Class<?> cls) {
        mPageName = name;
        mPageClass = cls;
        // The constants are built during static initialization, and sPageInfoMap has no
        // initializer of its own, so the first constant creates it here. A repeated name replaces
        // the earlier entry.
        if(sPageInfoMap == null) {
            sPageInfoMap = Maps.newHashMap();
        }
        // 添加映射
        sPageInfoMap.put(name, this);
    }

    @Nullable
    public static PageInfo findPage(String pageName) {
        // The match is case-sensitive and exact. findPage("msg") gives PAGE_MSG, while
        // findPage("Msg"), an unknown name or an empty one gives null.
        if(!TextUtils.isEmpty(pageName)) {
            for(Map.Entry<String, PageInfo> entry : sPageInfoMap.entrySet()) {
                if(pageName.equals(entry.getKey())) {
                    return entry.getValue();
                }
            }
        }

        return null;
    }
}
