/*
 * Names the checkout_status table and its columns and holds the SQL that creates it: one row per
 * checkout order id, with an error message, an error code and the order as JSON text. The content
 * provider and the database helper build their statements from these strings.
 */
package com.lanvenix.rei.model.persistence;

import android.provider.BaseColumns;

public final class CheckoutStatusTable implements BaseColumns
{
    public static final String TABLE_NAME = "checkout_status";
    public static final String COLUMN_NAME_ORDER_ID = "checkout_order_id";
    public static final String COLUMN_NAME_ERROR_MSG = "checkout_error_msg";
    public static final String COLUMN_NAME_ORDER_JSON = "checkout_order_json";
    public static final String COLUMN_NAME_ERROR_CODE = "checkout_error_code";
    public static final String ALTER_TABLE_ADD_COLUMN_ERROR_CODE = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NAME_ERROR_CODE + " INTEGER";

    /**
     * _id comes from BaseColumns, and error_code is already part of this statement, so a freshly
     * created table needs no ALTER.
     */
    public final static String CREATE_TABLE =   "CREATE TABLE " + TABLE_NAME + "(" +
            _ID + " INTEGER PRIMARY KEY, " +
            COLUMN_NAME_ORDER_ID     + " TEXT, " +
            COLUMN_NAME_ERROR_MSG   + " TEXT, " +
            COLUMN_NAME_ERROR_CODE      + " INTEGER, " +
            COLUMN_NAME_ORDER_JSON      + " TEXT" +
            ");";

    // Don't want this class to be instantiated
    private CheckoutStatusTable()
    {
    }
}
