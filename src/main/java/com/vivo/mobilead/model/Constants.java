/*
 * Gathers the constants the ad SDK shares: server and report endpoints, cache paths, report event
 * IDs, ad type and style codes, close reasons, error codes and timing limits. SERVER_DOMAIN,
 * STRATEGY_URL and AD_URL are the only non-final static fields, and useTestServer rewrites all
 * three together. Several groups describe the same idea with different values or types. For
 * example, AdType encodes ad kinds as ints while ReportPtype encodes them as strings, so each
 * value must come from the group the receiving code expects.
 */
package com.vivo.mobilead.model;

public class Constants {

    /** 广告日志生成的标签前缀 */
    public static final String AD_TAG = "VivoAdSDK.";

    /**
     * STRATEGY_URL and AD_URL are concatenated from this domain once, when the class initializes.
     * Assigning SERVER_DOMAIN directly would leave both URLs pointing at the old domain, so switch
     * domains only through useTestServer.
     */
    public static String SERVER_DOMAIN = "https://ssp.adnet.example";
    public static String STRATEGY_URL = SERVER_DOMAIN + "/api/v2/config";
    public static String AD_URL = SERVER_DOMAIN + "/api/v1/reqAd";

    /** 切换服务器域名，并重新生成相关接口地址 */
    public static void useTestServer(String s) {
        // The domain is replaced first because both URL rebuilds below read it. Passing "h" yields
        // STRATEGY_URL "h/api/v2/config" and AD_URL "h/api/v1/reqAd". A null argument is not
        // rejected, and string concatenation turns it into the text "null".
        SERVER_DOMAIN = s;
        STRATEGY_URL = SERVER_DOMAIN + "/api/v2/config";
        AD_URL = SERVER_DOMAIN + "/api/v1/reqAd";
    }

    /**
     * Report endpoints are final and derived from this prefix rather than SERVER_DOMAIN, so
     * useTestServer leaves them unchanged.
     */
    public static final String AD_REPORT_PREX = "https://adsdk.adnet.example";

    public static final String SPLASH_ORIENTATION_KEY = "splash_orientation_key";
    public static final String SPLASH_POSITION_ID = "splash_positionid_key";

    public static final String FLAVOR = "vivo";

    public static final String AD_ROOT_PATH = "vivo_ads/";
    /**
     * AD_ROOT_PATH carries the trailing slash, so MATERIAL_PATH becomes "vivo_ads/materials". The
     * subfolder names themselves end without a slash.
     */
    public static final String MATERIAL_PATH = AD_ROOT_PATH +"materials";
    public static final String MATERIAL_TEMP_PATH = AD_ROOT_PATH +"materialsTemp";

    public static final int MAX_PIC_NUM = 100;

    /**
     * This is fixed at class load as AD_REPORT_PREX plus "/clickinh5". AD_REPORT_PREX_VIDEO below
     * is built the same way.
     */
    public static final String AD_REPORT_PREX_H5 = AD_REPORT_PREX + "/clickinh5";

    /** 视频 */
    public static final String AD_REPORT_PREX_VIDEO = AD_REPORT_PREX + "/videoplay";

    /** 广告上报失败最大尝试次数 */
    public static final int REPORT_RETRY_MAX_TIMES = 5;

    /** 应用商店的包名 */
    public static final String APP_STORE_PACKAGE = "com.bbk.appstore";

    /**
     * The codes are not contiguous: 4 is unassigned, and AD_H5_NO_BT (6) is declared after AD_RPK
     * (8). Compare by value, never by declaration order.
     */
    public interface AdStyle{
        /** 纯落地页 */
        int AD_WEBSITE = 1;

        /** 应用下载 */
        int AD_APP_DOWNLOADER = 2;

        /** 应用跳转 */
        int AD_APP_OPEN = 3;

        /** H5互动广告 */
        int AD_H5 = 5;

        /** 拨打电话 */
        int AD_PHONE_CALL = 7;

        /** 快应用 */
        int AD_RPK = 8;

        /** H5互动广告(无按钮) */
        int AD_H5_NO_BT = 6;
    }

    /**
     * Only the new exposure type has a constant here.
     */
    public static class VideoExposure{
        /** 新版曝光类型 */
        public static final int TYPE_NEW = 1;

    }

    public static class AdCoop{
        public static final String VIVO = "vivo";
    }

    public static class SourceScene{
        /** 游戏畅玩 */
        public static final String ENJOY_PLAY = "1000";
    }

    public interface ConfigStyle{

        /** 老样式 */
        int OLD = 0;

        /** 新样式 */
        int NEW = 1;
    }

    /**
     * 广告点击后的响应方式
     */
    public interface ClickReponse{
        /** 打开网页 */
        int WEBVIEW = 0;

        /** 拉起应用 */
        int LAUNCH = 1;

        /** 跳转应用商店 */
        int APPSTORE = 2;

    }

    public interface AdAppStatus{
        /** 未安装 */
        int STATUS_UNINSTALL = 0;

        /** 已安装 */
        int STATUS_INSTALLED = 1;

        /** 显示详情 */
        int STATUS_DETAIL = 2;
    }

    /**
     *   点击：{@link ClickArea#H5_CONTENT_AND_BOTTOMBT}
     *   返回按钮：{@link ClickArea#H5_WEB_BACK}
     */
    public interface ClickArea{
        /** 点击区域：安装按钮和H5内容*/
        int H5_CONTENT_AND_BOTTOMBT = 1;

        /** 点击区域：退出H5按钮 */
        int H5_WEB_BACK = 2;

        /**安装按钮 */
        int INSTALL = 1;

        /** 打开按钮*/
        int OPEN = 2;

        /** 图文详情 */
        int DETAIL = 3;
    }


    /**
     * DeepLink信息中是否能跳转成功
     */
    public interface DeeplinkStatus{
        /** 不可用 */
        int UNAVAILABLE = 0;

        /** 可用 */
        int AVAILABLE = 1;

    }

    /**
     * 视频互动类型
     */
    public interface VideoInteractiveType{

        /** 视频唤醒行为 */
        int TYPE_EVOCATION = 1;

        /** 视频唤醒&应用行为 */
        int TYPE_EVOCATION_DOWNLOAD = 2;

    }

    /**
     *  广告场景
     */
    public interface Scene{
        /**
         * 播放页
         */
        int PLAYPAGE = 1;

        /**
         * 中间页
         */
        int MIDDLEPAGE = 2;

        /**
         * 落地页
         */
        int TAEGETPAGE = 3;

        /**
         * 继续前往
         */
        int CONTINUEGO = 4;
    }

    /**
     * 广告素材类型
     */
    public interface MaterialType{
        /** 大图（横版、竖版） */
        int BIG_IMAGE_TYPE = 1;

        /** 小图（通常为icon） */
        int SMALL_IMAGE_TYPE = 2;

        /** 三个图拼接在一起的图片条 */
        int GROUP_IMAGE_TYPE = 3;

        /** 静帧 */
        int STATIC_IMAGE_TYPE = 4;

        /** 视频 */
        int VIDEO_TYPE = 5;

        /** 自渲染视图 */
        int SELF_RENDER_TYPE = 20;
    }

    /**
     * 广告点击事件类型
     */
    public enum AdEventType{
        /** 广告加载完毕 */
        LOADED(1),

        /** 显示*/
        SHOW(2),

        /** 点击*/
        CLICK(3),

        /** 视频广告开始播放 */
        STARTPLAY(5),

        /** 视频广告播放完成 */
        PLAYEND(9);

        /** 回调对应的枚举值 */
        int type;
        /**
         * Each constant carries an explicit code that differs from its ordinal. PLAYEND has
         * ordinal 4 but code 9, and STARTPLAY has ordinal 3 but code 5. Use getType, not
         * ordinal(), wherever the numeric code is needed.
         */
        AdEventType (int type){
            this.type = type;
        }
        /**
         * Returns the code fixed by the constructor, one of 1, 2, 3, 5 or 9.
         */
        public int getType(){
            return type;
        }
    }


    /**
     * 广告上报的方式
     */
    public interface ReportReqType{
        /** 请求上报 */
        int REQUEST = 1;

        /** 轮询上报 */
        int LOOP = 2;
    }


    /**
     * Every value from 1 to 9 appears exactly once across the ad kinds, so a single int identifies
     * both the ad kind and the close reason. Splash uses 1 to 3, banner 4 and 5, interstitial 6,
     * and video 7 to 9.
     */
    public interface CloseType{

        /** 插屏广告 */
        int INTERSITIAL_CLOSE = 6;

        /** 闪屏广告 */
        /** 跳过 */
        int SPLASH_SKIP = 1;
        /** 自动*/
        int SPLASH_AUTO = 2;
        /** 点击 */
        int SPLASH_CLICK = 3;

        /** BANNER广告 */
        /** 关闭 */
        int BANNER_CLOSE = 4;
        /** 自动刷新 */
        int BANNER_REFRESH = 5;

        /** 视频广告 */
        /** 稍后查看关闭 */
        int VIDEO_PLAYING = 7;

        /** 播放完成 */
        int VIDEO_END = 8;

        /** 落地页关闭 */
        int VIDEO_WEBVIEW = 9;

    }

    /**
     * The IDs are strings, not ints, so compare them with equals. Each value in this class is
     * distinct, but the numbering does not follow declaration order. For example, AD_MATERIAL_INFO
     * "105" is declared after AD_MATERIAL_REQUEST "106".
     */
    public static class ReportEventID{

        /** 无写权限上报 */
        public static final String AD_REPORT_NO_WRITE_PERMISSION = "401";

        /** 多条广告请求信息上报 */
        public static final String AD_MORE_REQUEST = "100";

        /** 多条广告返回信息上报 */
        public static final String AD_MORE_RESPONSE = "101";

        /** 请求素材上报 */
        public static final String AD_MATERIAL_REQUEST = "106";

        /** 素材信息获取结果上报 */
        public static final String AD_MATERIAL_INFO = "105";

        /** 广告show上报 */
        public static final String AD_SHOW_EVENT = "211";

        /** 素材过期上报 */
        public static final String AD_MATERIAL_EXPIRE = "404";

        /** 点击事件上报 */
        public static final String AD_CLICK_EVENT = "212";

        /** H5点击上报 */
        public static final String AD_CLICK_H5_EVENT = "222";

        /** 广告请求结果上报*/
        public static final String AD_REQUEST_EVENT = "213";

        /** 广告最终结果上报*/
        public static final String AD_RESULT_EVENT = "214";

        /** 跳转deeplink*/
        public static final String AD_DEEPLINK_EVENT = "215";

        /** 视频开始播放*/
        public static final String AD_VIDEO_START = "217";

        /** 视频进度上报*/
        public static final String AD_VIDEO_PROGRESS = "118";

        /** rpk跳转deeplink*/
        public static final String AD_RPK_DEEPLINK_EVENT = "218";

        /** 落地页打开*/
        public static final String AD_LANDING_PAGE = "119";

        /** banner广告请求错误 */
        public static final String AD_BANNER_FAILED_EVENT = "400";

        /** 跳转应用商店*/
        public static final String AD_OPEN_APPSTORE = "403";

        /** video上报移除的view*/
        public static final String AD_VIDEO_REMOVE = "402";

        /** 跳过上报*/
        public static final String AD_SKIP_EVENT = "111";

        /** 曝光失败*/
        public static final String AD_EXPOSURE_FAILED = "112";

        /** 广告被关闭 */
        public static final String AD_CLOSED_EVENT = "115";

        /** SDK 崩溃上报 **/
        public static final String AD_SDK_CRASH = "300";

        /** sdk sqlite error */
        public static final String AD_SDK_DB_EXCEPTION = "301";

        /** 播放器行为上报 */
        public static final String AD_PLAYER_BEHAVIOR = "405";

        /** 横竖屏显示异常*/
        public static final String AD_SPLASH_ORIENTATION_ERROR  = "303";

        /** 视频按钮点击上报 */
        public static final String AD_VIDEO_BTN_CLICK = "406";
    }


    /**
     * These strings do not match the AdType ints for the same ad kind. Splash is "3" here but 2 in
     * AdType, and banner is "2" here but 3 in AdType. Only NATIVE ("4") and VIDEO ("9") line up
     * with AD_NATIVE (5) and AD_VIDEO (9) as far as video goes, so never convert one group into
     * the other.
     */
    public static class ReportPtype {
        /** 插屏广告 */
        public static final String INTERSTITIAL = "1";

        /** 闪屏广告 */
        public static final String SPLASH = "3";

        /** BANNER广告 */
        public static final String BANNER = "2";

        public static final String NATIVE = "4";

        /** 视频广告 */
        public static final String VIDEO = "9";
    }

    public interface PageSrc{
        /** 视频播放中 */
        int PLAYING = 1;
        /** 广告自动跳转 */
        int AUTO_JUMP = 2;
        /** 播放结束后点击跳转 */
        int AFTER_FINISHED_CLICK = 3;
    }

    public static final String IS_CLICK = "is_click";

    /** vivo广告version code，存在shared preference中，key */
    public static final String VIVO_AD_VERSION_CODE = "vivo_ad_version_code";

    /**
     * 定义打开商店接口中的参数 列表
     */
    @SuppressWarnings("unused")
    public static class StoreParams {

        public static final String PARAM = "param";

        /** 是否自动下载 */
        public static final String IS_AUTO_DOWN = "is_auto_down";

        /** ID */
        public static final String ID = "id";

        /** 第三方版本号 */
        public static final String TH_VERSION_CODE = "th_version";

        /** 第三方声明name */
        public static final String TH_NAME = "th_name";

        /** 第三方的二级渠道号 */
        public static final String TH_CHANNELINFO = "th_channel";

        /** 第三方的二级渠道参数 */
        public static final String THIRD_PARAM = "third_param";

        /** 第三方的二级渠道二级参数 */
        public static final String THRID_ST_PARAM = "third_st_param";
    }

    /**
     * The int and string forms use different numbering. COLD is 2 while COLD_REQ is "0", though
     * HOT is 1 and HOT_REQ is "1", so neither form can be derived from the other by a cast or
     * parse.
     */
    public interface SplashType{

        /** 冷启 */
        int COLD = 2;

        /** 热启 */
        int HOT = 1;

        String COLD_REQ = "0";

        String HOT_REQ = "1";
    }

    public interface AdType{

        /** 闪屏 */
        int AD_SPLASH = 2;

        /** 插屏 */
        int AD_INTERSTITIAL = 4;

        /** Banner */
        int AD_BANNER = 3;

        /** 信息流 */
        int AD_NATIVE = 5;

        /** 激励视频 */
        int AD_VIDEO = 9;

        /**
         * Hot-start splash gets its own code, 10, apart from AD_SPLASH (2), and ReportPtype has no
         * matching string for it.
         */
        int AD_SPLASH_HOT = 10;
    }

    /**
     * 默认坐标值
     */
    public static final int  DEFAULT_COORDINATE = -999;

    public static final String DEFALUT_IMEI = "123456789012345";

    public static final int DEFAULT_VIDEO_INTERVAL = 60;

    /**
     * This evaluates to 600, ten times DEFAULT_VIDEO_INTERVAL, in the same units.
     */
    public static final int MAX_VIDEO_INTERVAL = 10 * 60;

    /** 重试总次数 */
    public static final int MAX_RETRY_NUM_IN3G = 100;

    public interface  ButtonTextConstants{
        String OPEN = "立即打开";
        String DETAIL = "查看详情";
        String INSTALL = "点击安装";
    }

    /**
     * The reasons run contiguously from 1 to 7, and their names use lower case unlike the other
     * groups.
     */
    public interface FailReason{
        /** 请求问题 */
        int req = 1;
        /** 超时 */
        int outtime = 2;
        /** 素材问题 */
        int material = 3;
        /** 素材过期 */
        int materialOuttime = 4;
        /** 参数错误 */
        int parmsError = 5;
        /** 曝光 */
        int exposure = 6;
        /** 容器失效 */
        int container_valid = 7;
    }


    /**
     * Apart from ERROR_INVALIDE (-1), the codes run contiguously from 101 to 109. The value -1 is
     * shared with ErrorMsg.ERROR_UNKNOWN_CODE, so a bare -1 does not say which table it came from.
     */
    public interface ErrorCode{
        /** 错误的code */
        int ERROR_INVALIDE = -1;

        /** 连接失败 */
        int ERROR_CONNECT_FAILED = 101;

        /** 解析异常 */
        int ERROR_PARSER_EXCEPTION = 102;

        /** 服务器异常 */
        int ERROR_SERVER_EXCEPTION = 103;

        /** 广告数据解析失败 */
        int ERROR_AD_DECODE_ERROR = 104;

        /** 物料下载失败 */
        int ERROR_AD_MD_LOAD = 105;

        /** 参数错误 */
        int ERROR_AD_PARAM = 106;

        /** 超时 */
        int ERROR_AD_INFO_TIMEOUT = 107;

        /** 无广告 */
        int ERROR_NO_AD = 108;

        /** 物料的markup加载失败 */
        int ERROR_AD_MARK_LOAD = 109;

    }

    /**
     * The retention and expiry fields are stored in seconds as products: 10*60 gives 600, 30*60
     * gives 1800, 3*60*60 gives 10800, and 1*60*60 gives 3600. SPLASH_AD_REQUEST_TIMEOUT has the
     * same value as StrategyModel.DEFAULT_SPLASH_TIMEOUT, 1500.
     */
    public interface AdConstants{

        /** 默认广告标签 */
        String DEFAULT_TAG = "广告";

        /** 闪屏默认超时时间 */
        int SPLASH_AD_REQUEST_TIMEOUT = 1500;

        /** 闪屏最小超时时间 */
        int SPLASH_AD_MIN_TIMEOUT = 3000;

        /** 闪屏最大超时时间 */
        int SPLASH_AD_MAX_TIMEOUT = 5000;

        /** 约定闪屏广告出现时跳过按钮的显示时间 */
        int SPLATH_AD_SKIP_TIME = 3;

        /** 最长单次保留时间 秒*/
        int ONCE_RETENTION_TIME = 10 * 60;

        /** 最长累计保留时间 秒*/
        int TOTAL_RETENTION_TIME = 30 * 60;

        /** 物料过期时间 秒*/
        int MATERIAL_EXPIRE_TIME = 3 * 60 * 60;

        /** 热启动闪屏广告最小时间间隔 秒*/
        int HOT_SPLASH_REQUEST_INTERVAR = 1 * 60 * 60;
    }

}
