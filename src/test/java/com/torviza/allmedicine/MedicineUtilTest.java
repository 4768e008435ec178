package com.torviza.allmedicine;

import com.torviza.ServerTest;
import com.torviza.bean.Medicine;
import com.torviza.db.PublicDataBaseManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MedicineUtilTest extends ServerTest {

    @Test
    public void threeListsLandInThePublicDatabase() throws Exception {
        final List<Medicine> all = new ArrayList<Medicine>();
        final int[] answers = {0};
        for (int type = 0; type < 3; type++) {
            final int t = type;
            new MedicineUtil().getAllMedicine(type, (ok, state, obj) -> {
                for (Medicine m : (List<Medicine>) obj) {
                    m.setExtendType(t);
                    all.add(m);
                }
                answers[0]++;
            });
        }
        waitFor(() -> answers[0] == 3);
        PublicDataBaseManager db = PublicDataBaseManager.getInstance(RuntimeEnvironment.getApplication());
        db.insertMedicineList(all);

        assertEquals(13, db.queryAllMedicine().size());
        for (int type = 0; type < 3; type++) {
            assertEquals(names(all, type), names(db.queryAllMedicine(type), type));
        }
        assertTrue(names(all, 1).contains("青霉素"));
    }

    private static Set<String> names(List<Medicine> list, int type) {
        Set<String> names = new TreeSet<String>();
        for (Medicine m : list) {
            if (m.getExtendType() == type) {
                names.add(m.getMpName());
            }
        }
        return names;
    }
}
