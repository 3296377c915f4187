/*
 * Creates and migrates the SQLite file behind the content provider. A new install gets all three
 * tables at version 4, and onUpgrade brings older files forward one step at a time. Each statement
 * runs through SQLiteInstrumentation whenever the handle is non-null.
 */
package com.lanvenix.rei.model.persistence;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class REIDatabaseHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "rei_data.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version the next
     * time the database is opened.
     */
    private static final int    DATABASE_VERSION = 4;

    public REIDatabaseHelper( Context context )
    {
        super( context, DATABASE_NAME, null, DATABASE_VERSION );
    }

    @Override
    public void onCreate( SQLiteDatabase db )
    {
        // The bookmark schema is written inline, while both status tables take their SQL from
        // their table classes, which already include the error-code column.
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL("CREATE TABLE wishlist_bookmarks (_id INTEGER PRIMARY KEY,wishlist_id TEXT,wishlist_name TEXT,first_name TEXT,last_name TEXT,location TEXT);");
        } else {
            SQLiteInstrumentation.execSQL(db, "CREATE TABLE wishlist_bookmarks (_id INTEGER PRIMARY KEY,wishlist_id TEXT,wishlist_name TEXT,first_name TEXT,last_name TEXT,location TEXT);");
        }
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(OrderStatusTable.CREATE_TABLE);
        } else {
            SQLiteInstrumentation.execSQL(db, OrderStatusTable.CREATE_TABLE);
        }
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(CheckoutStatusTable.CREATE_TABLE);
        } else {
            SQLiteInstrumentation.execSQL(db, CheckoutStatusTable.CREATE_TABLE);
        }
    }

    @Override
    public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
    {

        // Version 1 files have no order_status table; it is created with error_code already
        // included, so the version-2 step below does not run for them.
        if(oldVersion < 2) {
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL(OrderStatusTable.CREATE_TABLE);
            } else {
                SQLiteInstrumentation.execSQL(db, OrderStatusTable.CREATE_TABLE);
            }

        }
        // This is an equality test because only version 2 files have an order_status table without
        // error_code. A failure such as a column that already exists is logged and ignored.
        if(oldVersion == 2) {
            try{
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL(OrderStatusTable.ALTER_TABLE_ADD_COLUMN_ERROR_CODE);
                } else {
                    SQLiteInstrumentation.execSQL(db, OrderStatusTable.ALTER_TABLE_ADD_COLUMN_ERROR_CODE);
                }

            }catch (SQLException ex) {
                ex.printStackTrace();
            }
        }

        // Files from versions 1 to 3 gain checkout_status; from version 3, for example, this is
        // the only step that runs. An SQLException here is logged and ignored.
        if(oldVersion < 4) {
            try{
                if (!(db instanceof SQLiteDatabase)) {
                    db.execSQL(CheckoutStatusTable.CREATE_TABLE);
                } else {
                    SQLiteInstrumentation.execSQL(db, CheckoutStatusTable.CREATE_TABLE);
                }
            }catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }
}
