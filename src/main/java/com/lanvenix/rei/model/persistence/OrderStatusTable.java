/*
 * Names the order_status table and its columns and holds the SQL that creates it or adds its
 * error-code column. The content provider and the database helper build their statements from
 * these strings.
 */
package com.lanvenix.rei.model.persistence;

import android.provider.BaseColumns;

public final class OrderStatusTable implements BaseColumns
{
    public static final String TABLE_NAME = "order_status";
    public static final String COLUMN_NAME_ORDER_ID = "order_id";
    public static final String COLUMN_NAME_ERROR_MSG = "error_msg";
    public static final String COLUMN_NAME_ORDER_JSON = "order_json";
    public static final String COLUMN_NAME_ERROR_CODE = "error_code";
    /**
     * The helper's onUpgrade runs this only when the stored database is at version 2.
     */
    public static final String ALTER_TABLE_ADD_COLUMN_ERROR_CODE = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NAME_ERROR_CODE + " INTEGER";

    public final static String CREATE_TABLE =   "CREATE TABLE " + TABLE_NAME + "(" +
            _ID + " INTEGER PRIMARY KEY, " +
            COLUMN_NAME_ORDER_ID     + " TEXT, " +
            COLUMN_NAME_ERROR_MSG   + " TEXT, " +
            COLUMN_NAME_ERROR_CODE      + " INTEGER, "+
            COLUMN_NAME_ORDER_JSON      + " TEXT" +
            ");";

    // Don't want this class to be instantiated
    private OrderStatusTable()
    {
    }
}
