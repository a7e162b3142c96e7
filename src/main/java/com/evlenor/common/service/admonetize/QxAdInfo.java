/*
 * Ad placement description: position id and name, one or several display type ids, and a map of
 * extra values.
 */
package com.evlenor.common.service.admonetize;

import java.util.HashMap;

public class QxAdInfo {
    public String display_position_id = null;
    public String display_position_name = "默认";

    public String display_type_id;
    public String []display_type_ids;


    public HashMap<String , Object> extra_map;

}
