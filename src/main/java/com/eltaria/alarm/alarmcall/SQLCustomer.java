/*
 * Wraps one SQLite table, Customer, whose rows hold four TEXT values: phone number, phone name, a
 * Dates value used as the alarm time key, and a WakeMe flag. Callers construct it with a Context,
 * call Open before any query, and call close afterwards; Open builds a fresh helper each time. The
 * single-value lookups return "0" when no row matches or the query throws, so "0" doubles as the
 * not-found marker. Rows are found either by Dates alone or by Dates together with PhoneNumber.
 */
package com.eltaria.alarm.alarmcall;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

//Create the database connection//
public class SQLCustomer {

    /**
     * These column names also appear written out in the selection strings below, so renaming one
     * means updating those strings too.
     */
    private final String PhoneNumber="PhoneNumber";
    private final String PhoneName="PhoneName";
    private final String Dates="Dates";
    private final String WakeMe="WakeMe";

    private final String DBNAME="DBCustomer";
    private final String TABLENAME="Customer";
    /**
     * Raising this number runs onUpgrade on the next open, which drops every stored row.
     */
    private final int DBVERSION=1;

    Context ourContext;
    SQLiteDatabase ourDatabase;


    private class Helper extends SQLiteOpenHelper {
        //constructor//
        public Helper(Context context) {
            super(context,DBNAME, null, DBVERSION);
        }
        //creating the database by SQL query//
        public void onCreate(SQLiteDatabase db) {
            // No primary key or uniqueness, so the same phone and time can be inserted twice.
            db.execSQL("create table "+TABLENAME+"("+PhoneNumber+ " TEXT, "+PhoneName+" TEXT, "+Dates+" TEXT, "+WakeMe+" TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("drop table if exists "+TABLENAME);
            onCreate(db);
        }
    }

    Helper ourHelper;
    ///constractor//
    public SQLCustomer(Context context){
        ourContext = context;
    }
    //open the database//
    public SQLCustomer Open() throws SQLException{
        ourHelper = new Helper(ourContext);
        // Sets ourDatabase; until Open runs, every query, insert or delete would use a null
        // database.
        ourDatabase = ourHelper.getWritableDatabase();
        return this;
    }
    //close the database//
    public void close(){
        // Closing the helper closes the database opened through it; Open must run again before
        // further use.
        ourHelper.close();
    }
    //insert customer to database//
    public void insertCustomer(String phonenumber,String phonename,String date,String wakeme){
        ContentValues cv = new ContentValues();
        cv.put(PhoneNumber, phonenumber);
        cv.put(PhoneName, phonename);
        cv.put(Dates,date);
        cv.put(WakeMe,wakeme);
        // The insert result is ignored, so a failed insert leaves no sign to the caller.
        ourDatabase.insert(TABLENAME, null, cv);
    }
    //delete customer from database//
    public void deleteCustomer(String Time,String Phone) {
        // Removes every row matching both values, duplicates included. String.valueOf turns a null
        // argument into the text "null", which then matches nothing.
        ourDatabase.delete(TABLENAME, "Dates= ? AND PhoneNumber= ?", new String[] { String.valueOf(Time), String.valueOf(Phone) });
    }


    /**
     * Scans the whole table and builds "name : number" for each row, for example "Home : 123".
     * When that text equals Phone, it deletes rows with that row's number and the given Time.
     */
    public void deletes(String Time,String Phone) {

        String[] columns = new String[] { PhoneNumber, PhoneName, Dates, WakeMe };

        Cursor c = ourDatabase.query(TABLENAME, columns, null, null, null, null, null );

        // The null check and moveToFirst together skip an empty table; the loop then steps through
        // getCount rows.
        if (c != null && c.moveToFirst()){
            c.moveToFirst();
            for ( int i = 0; i < c.getCount(); i++ ) {
                String tes=c.getString(1)+" : "+c.getString(0);
                Log.d("DEBUG", tes);
                Log.d("DEBUG", c.getString(2));
                if (tes.equals(Phone)){
                    Log.d("DEBUG", "in");
                    ourDatabase.delete(TABLENAME, "Dates= ? AND PhoneNumber= ?", new String[] { String.valueOf(Time), String.valueOf(c.getString(0)) });
                }
                c.moveToNext();
            }//for
        }
        c.close();
    }


    /**
     * Returns "0" when no row matches or the query fails.
     */
    public String WakeMes(String Time,String Phone){
        String WakeMes = "0";
        try{
            String[] columns = new String[] { PhoneNumber, PhoneName, Dates, WakeMe };
            Cursor c = ourDatabase.query(TABLENAME, columns, "Dates= ? AND PhoneNumber= ?", new String[] { String.valueOf(Time), String.valueOf(Phone) }, null, null, null );
                // Only the first matching row's WakeMe is read, even when duplicates exist.
                if (c.moveToFirst())
                    WakeMes=c.getString(3);
                c.close();
        }
        catch(Exception e){

        }

        return WakeMes;
    }


    /**
     * Returns the stored Dates value, which equals the Time argument whenever a row matches, so
     * the result only shows whether a time and phone pair exists.
     */
    public String getTime(String Time,String Phone){
        String StoredTime = "0";
        try{
            String[] columns = new String[] { PhoneNumber, PhoneName, Dates, WakeMe };
            Cursor c = ourDatabase.query(TABLENAME, columns, "Dates=? AND PhoneNumber=?", new String[] { Time, Phone }, null, null, null );
            if (c.moveToFirst())
                StoredTime=c.getString(2);
            c.close();
        }
        catch(Exception e){

        }

        return StoredTime;
    }

    public String getPhoneNumber(String Time){
        String Phone = "0";
        try {
            String[] columns = new String[]{PhoneNumber, PhoneName, Dates, WakeMe};
            // Matches on time alone; when several phones share a time, the first row returned
            // wins, and with no ORDER BY that choice is not fixed.
            Cursor c = ourDatabase.query(TABLENAME, columns, "Dates= ?", new String[] { String.valueOf(Time) }, null, null, null );
            if (c.moveToFirst())
                Phone = c.getString(0);
            c.close();
        }
        catch(Exception e){}

        return Phone;
    }

    //get the phone name from database by date//
    public String getPhoneName(String Time){
        String Name = "0";
            try {
                //get the data by SQL query//
                String[] columns = new String[]{PhoneNumber, PhoneName, Dates, WakeMe};
                Cursor c = ourDatabase.query(TABLENAME, columns, "Dates= ?", new String[] { String.valueOf(Time) }, null, null, null );
                //move to the first row and return the userName//
                if (c.moveToFirst())
                    Name = c.getString(1);
                c.close();
            }
            catch (Exception e){}

        return Name;

    }
    //get all customers//
    public List<String> getCustomers() {
        //creating arrayList of customer to return the data//
        List<String> customer = new ArrayList<String>();
        String[] columns = new String[] { PhoneNumber, PhoneName,Dates,WakeMe};
        Cursor c = ourDatabase.query(TABLENAME, columns, null, null, null, null, null);
        //move all the raw
        if(c.moveToFirst()){
            do{
                customer.add(c.getString(0));//add the number
                customer.add(c.getString(1));//add the name
                customer.add(c.getString(2));
                customer.add(c.getString(3));//add the wakeme
                c.moveToNext();
            }while(!c.isAfterLast());// until the last row

        }
        c.close();
        return customer;
    }
}
