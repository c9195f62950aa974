package com.rennonix.gamesdk.model;

import java.util.List;

/**
 * The lotteries open to the player (Gson; keys as the lottery server sends them).
 */
public class LotteryPermissionInfo {

    private List<lottosInfo> available_lottos;

    public List<lottosInfo> getAvailable_lottos() {
        return available_lottos;
    }

    public static class lottosInfo {
        private boolean is_active;
        /** "login_lotto" or "recharge_lotto". */
        private String lottery_type;
        private int lottery_counts;

        public boolean is_active() {
            return is_active;
        }

        public String getLottery_type() {
            return lottery_type;
        }

        public int getLottery_counts() {
            return lottery_counts;
        }
    }
}
