package com.torviza.db;

import android.content.Context;

import com.torviza.app.TorviZaApplication;
import com.torviza.bean.Identity;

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
}
