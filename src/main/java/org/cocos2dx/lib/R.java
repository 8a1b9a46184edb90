package org.cocos2dx.lib;

public final class R {
    public static final class string {
        public static final int str_bojoy_ok = 0x7f0802c3;
        public static final int str_bojoy_sys_info = 0x7f0802c4;
    }
}
