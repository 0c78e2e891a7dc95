package com.telnevan.frame;

/**
 * 框架的配置数据，由应用在 BaseApplication.onCreate 之前设置
 */
public class BaseInitData {
    /**
     * Read once by BaseApplication.onCreate when Fresco starts. Later changes do not move the
     * cache.
     */
    public static String ImageFrameCacheDir; //图片缓存目录
    public static int[] ImageFrameBgImage; //图片占位、失败、重试图
    public static int titleBarColorSource; //标题栏颜色(资源id)
    public static boolean titleBarIsFontColorDark; //标题栏字体是否为深色
    public static String http_client_url; //主机地址,以/结尾
    public static int http_client_version; //接口版本号
    public static String DownLoadUrl; //新版本下载地址
}
