/*
 * String keys for values passed between components, such as _id, path and from; PersuadeDialog
 * uses fromKey as the key of its source tag in analytics parameters.
 */
package com.file.explorer.foundation.constants;

public interface ExtraKey {
    String idKey = "_id";
    String functionKey = "function";
    String titleKey = "title";
    String pathKey = "path";
    String dataKey = "data";
    String categoryKey = "category";
    String typeMineKey = "type-mine";
    String typeChildKey = "type-child";
    String sizeKey = "size";
    String countKey = "count";
    String totalKey = "total";
    String fieldsKey = "fields";

    String connectionIdKey = "connection_id";
    String fromKey = "from";
    String toResultTypeKey = "to_result_type";
    String notifySettingKey = "notify_setting";
    String showAdKey = "show_ad";
    String firstOpenKey = "first_open";
}
