package com.velvivan.ext;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int umeng_common_gradient_green=0x7f0601b2;
        public static final int umeng_common_gradient_orange=0x7f0601b3;
        public static final int umeng_common_gradient_red=0x7f0601b4;

        private drawable() {
        }
    }

    public static final class id {
        public static final int umeng_common_icon_view=0x7f070123;
        public static final int umeng_common_notification=0x7f070124;
        public static final int umeng_common_notification_controller=0x7f070125;
        public static final int umeng_common_progress_bar=0x7f070126;
        public static final int umeng_common_progress_text=0x7f070127;
        public static final int umeng_common_rich_notification_cancel=0x7f070128;
        public static final int umeng_common_rich_notification_continue=0x7f070129;
        public static final int umeng_common_title=0x7f07012a;

        private id() {
        }
    }

    public static final class layout {
        public static final int umeng_common_download_notification=0x7f090057;

        private layout() {
        }
    }

    public static final class string {
        public static final int umeng_common_action_cancel=0x7f0b009b;
        public static final int umeng_common_action_continue=0x7f0b009c;
        public static final int umeng_common_action_info_exist=0x7f0b009d;
        public static final int umeng_common_action_pause=0x7f0b009e;
        public static final int umeng_common_download_failed=0x7f0b009f;
        public static final int umeng_common_download_finish=0x7f0b00a0;
        public static final int umeng_common_download_notification_prefix=0x7f0b00a1;
        public static final int umeng_common_icon=0x7f0b00a2;
        public static final int umeng_common_info_interrupt=0x7f0b00a3;
        public static final int umeng_common_network_break_alert=0x7f0b00a4;
        public static final int umeng_common_patch_finish=0x7f0b00a5;
        public static final int umeng_common_pause_notification_prefix=0x7f0b00a6;
        public static final int umeng_common_silent_download_finish=0x7f0b00a7;
        public static final int umeng_common_start_download_notification=0x7f0b00a8;
        public static final int umeng_common_start_patch_notification=0x7f0b00a9;

        private string() {
        }
    }
}
