/*
 * Checks the public database under Robolectric. Starting the application is expected to have
 * copied the database file into the app's database folder and set the network flag before any test
 * code runs. PublicDataBaseManager then answers province, area, city and weather-area lookups from
 * that file. The second test writes lists back through the manager's insert methods and reads them
 * again. Both tests use the one instance that getInstance returns, so they share whatever the
 * copied file holds.
 */
package com.torviza.db;

import android.content.Context;

import com.torviza.app.TorviZaApplication;
import com.torviza.bean.City;
import com.torviza.bean.Identity;
import com.torviza.bean.Medicine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoypDBHelperTest {

    @Test
    public void appStartCopiesThePublicDatabaseThatPublicDataBaseManagerReads() {
        Context app = RuntimeEnvironment.getApplication();
        // This is checked before the manager is first asked for, so the file has to come from
        // application startup.
        assertTrue(app.getDatabasePath("db_uu_pub.db").exists());
        assertTrue(TorviZaApplication.isNet);
        PublicDataBaseManager db = PublicDataBaseManager.getInstance(app);

        List<String> names = new ArrayList<String>();
        for (Identity p : db.queryProvinceList()) {
            names.add(p.getProvinceName());
        }
        assertTrue(names.contains("广东省"));
        assertEquals("上海市", db.queryProvinceName(310000));
        assertEquals("徐汇区", db.queryAreasName(310104));
        assertEquals("101020100", db.queryAreaid("上海"));
    }

    /** Lists saved into the public database: the cities, as read, back into table_city; one type's medicines, the others kept. */
    @Test
    public void listsAreSavedIntoTheirOwnTables() {
        PublicDataBaseManager db = PublicDataBaseManager.getInstance(RuntimeEnvironment.getApplication());
        List<City> cities = new ArrayList<City>();
        for (Identity p : db.queryProvinceList()) {
            // This gathers the cities of every province, so insertList is given the same rows that
            // table_city already held.
            cities.addAll(db.queryCityList(p.getProvinceId()));
        }
        db.insertList(cities);
        assertEquals("深圳市", db.queryCityName(440300));
        // The province must still list exactly two cities after the rows are written back, so
        // writing them again must not leave duplicates.
        assertEquals(2, db.queryCityList(440000).size());

        db.insertMedicineList(new ArrayList<Medicine>(List.of(new Medicine(0, 2, 301, "高血压", "原发性高血压", "G"),
                new Medicine(0, 1, 201, "青霉素", "", "Q"))));
        // The type argument limits the replacement to type-1 medicines, so the type-2 entry
        // inserted just before must survive, as the last assertion checks.
        db.insertList(new ArrayList<Medicine>(List.of(new Medicine(0, 0, 202, "头孢", "", "T"))), 1); // the allergies anew
        assertEquals(1, db.queryAllMedicine(1).size());
        assertEquals("头孢", db.queryAllMedicine(1).get(0).getMpName());
        assertEquals("高血压", db.queryAllMedicine(2).get(0).getMpName());
    }
}
