/*
 * Groups of integer constants shared by parsers and ad wrappers: app status codes checked against
 * the strategy config, media source ids put on ResponseBean results and click or show reports, and
 * request success flags.
 */
package com.vivo.mobilead.parser;

public class ParserField {

    public static final class Status{
        /** 正常状态 */
        public static int NORMAL = 1;

        /** 封禁状态 */
        public static int FROZEN = 2;
    }

    public static final class MediaSource{

        public static Integer VIVO = 0;

        public static Integer TT = 1;

        public static Integer GDT = 2;
    }
    /**
     * 上报请求结果状态
     */
    public static final class RequestStatus {

        /**
         * 成功
         */
        public static int SUCCESS = 1;

        /**
         * 失败
         */
        public static int FAILED = 0;
    }
}
