/*
 * Ad placement info extended with display type, platform app id, play duration (default 0) and
 * play count (default 1).
 */
package com.evlenor.common.service.admonetize;

public class InnerAdInfo extends QxAdInfo {
    public String display_type;
    public String platform_app_id;
    public int play_duration =0;
    public int play_count =1;

    /**
     * Copies four placement fields. extra_map is not copied, and the display_type_ids array is
     * shared by reference.
     */
    public InnerAdInfo(QxAdInfo adInfo) {
        display_position_name=adInfo.display_position_name;
        display_type_id=adInfo.display_type_id;
        display_type_ids=adInfo.display_type_ids;
        display_position_id=adInfo.display_position_id;
    }
}
