/*
 * Holds app-wide values: layout size flags, server addresses, the request version, tab height,
 * colors, the WeChat app id and the start of an HTML detail page. APP_SECRET is the one field
 * meant to change; NZApplication fills it in at startup.
 */
package com.lantevel.newworld;

public class NZConstant {
    /**
     * These match Android's layout values MATCH_PARENT (-1) and WRAP_CONTENT (-2).
     */
    public static final int MATCH_PARENT = -1;
    public static final int WRAP_COTENT = -2;

    /**
     * Ends in an id= query parameter, so an article id is appended to complete the share link.
     */
    public static final String NZ_SHARE_URL = "https://app.example/index.php/h5/article/detail?id=";
    public static final String NZ_URL = "http://app.example/index.php";
    public static final String REQ_URL = "http://10.62.62.29:8000";
    public static final String REQ_VERSION = "2.0";

    public static final int TAB_HEIGHT = 40;

    /**
     * Colors are ARGB ints with a fully opaque FF alpha byte.
     */
    public static final int MAIN_COLOR = 0xFFEE5560;
    public static final int GRAY_COLOR = 0xFFF0F0F0;

    /**
     * Empty until NZApplication.onCreate stores the secret decoded by AppSecret, so anything that
     * reads it before then gets the empty string.
     */
    public static String APP_SECRET = "";


    //微信app id
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * The page stops inside an h3 within a div, so text appended after it becomes that heading,
     * and the remaining markup must be added to close the tags. On load its script copies each
     * image's data-echo attribute into src, and the CSS limits images to the page width.
     */
    public static String HTML = "<html>\n" +
            "    <head>\n" +
            "        <title>详情</title>\n" +
            "        <meta charset='utf-8' />\n" +
            "        <meta name=\"viewport\" content=\"width=device-width,initial-scale=1, maximum-scale=1, minimum-scale=1, user-scalable=no\" />\n" +
            "        <meta name=\"apple-mobile-web-app-capable\" content=\"yes\" />\n" +
            "        <meta name=\"format-detection\" content=\"telephone=no\" />\n" +
            "\n" +
            "        <style>\n" +
            "            img {\n" +
            "                max-width:100%;\n" +
            "            }\n" +
            "        </style>\n" +
            "        <script type=\"text/javascript\">\n" +
            "            window.onload=function(){\n" +
            "                var imgs = document.getElementsByTagName(\"img\");\n" +
            "                for (var i=0; i<imgs.length; i++) {\n" +
            "                    var img = imgs[i];\n" +
            "                    img.attributes[\"src\"].value = img.attributes[\"data-echo\"].value;\n" +
            "                }\n" +
            "            }\n" +
            "            \n" +
            "        </script>\n" +
            "        \n" +
            "    </head>\n" +
            "    <body>\n" +
            "        <div><h3>";
}
