/*
 * Holds a server response with a status code, a message and a data payload, exposed through plain
 * getter and setter pairs so it can be filled field by field. The payload, DataEntity, carries
 * account flags such as invite, coins, speaking and VIP status, along with a VIP expiry string, a
 * reward id, a catch flag and an untyped list. It nests VersionEntity, which holds a version
 * string, its description and an app file reference. Nothing here validates or derives values:
 * each getter returns exactly what was set, and unset fields keep Java defaults of false, 0 or
 * null.
 */
package com.garravex.wangwangpei.manager;

import java.io.Serializable;
import java.util.List;

public class Version implements Serializable {
    private int code;
    private String message;
    private DataEntity data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Nested static class, so it can be created without a Version instance; getData returns null
     * until setData is called.
     */
    public static class DataEntity {
        private boolean invite;
        private boolean coins;
        private boolean speaking;
        private boolean is_vip;
        private String vip_exp;
        private VersionEntity version;
        private String reward_id;
        private boolean is_catched;
        /**
         * The element type is left open as a wildcard, so callers must cast items themselves; the
         * list is stored and returned as given, not copied.
         */
        private List<?> trade_no_list;

        public void setInvite(boolean invite) {
            this.invite = invite;
        }

        public void setCoins(boolean coins) {
            this.coins = coins;
        }

        public void setSpeaking(boolean speaking) {
            this.speaking = speaking;
        }

        public void setIs_vip(boolean is_vip) {
            this.is_vip = is_vip;
        }

        public void setVip_exp(String vip_exp) {
            this.vip_exp = vip_exp;
        }

        public void setVersion(VersionEntity version) {
            this.version = version;
        }

        public void setReward_id(String reward_id) {
            this.reward_id = reward_id;
        }

        public void setIs_catched(boolean is_catched) {
            this.is_catched = is_catched;
        }

        public void setTrade_no_list(List<?> trade_no_list) {
            this.trade_no_list = trade_no_list;
        }

        public boolean isInvite() {
            return invite;
        }

        public boolean isCoins() {
            return coins;
        }

        public boolean isSpeaking() {
            return speaking;
        }

        public boolean isIs_vip() {
            return is_vip;
        }

        public String getVip_exp() {
            return vip_exp;
        }

        public VersionEntity getVersion() {
            return version;
        }

        public String getReward_id() {
            return reward_id;
        }

        public boolean isIs_catched() {
            return is_catched;
        }

        public List<?> getTrade_no_list() {
            return trade_no_list;
        }

        /**
         * Nested static class reached through DataEntity.getVersion; its version field is a
         * String, so any comparison with the running app is left to callers.
         */
        public static class VersionEntity {
            private String version;
            private String version_desc;
            private String app_file;

            public void setVersion(String version) {
                this.version = version;
            }

            public void setVersion_desc(String version_desc) {
                this.version_desc = version_desc;
            }

            public void setApp_file(String app_file) {
                this.app_file = app_file;
            }

            public String getVersion() {
                return version;
            }

            public String getVersion_desc() {
                return version_desc;
            }

            public String getApp_file() {
                return app_file;
            }
        }
    }
}
