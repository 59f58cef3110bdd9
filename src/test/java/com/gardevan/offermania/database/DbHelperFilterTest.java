/*
 * Inserts a UserFilter row and reads it back field by field, then changes it by row id and by
 * column name. It then resets it, appends a second row and deletes them all, through DbHelper on
 * the Robolectric application's database.
 */
package com.gardevan.offermania.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gardevan.offermania.model.UserFilter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The UserFilter rows that the offer lists, filters and map read their query from. */
@RunWith(RobolectricTestRunner.class)
public class DbHelperFilterTest {

    @Test
    public void filterRowsInsertUpdateResetAndSelect() {
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
        // As read back below: the first two strings return as categories and brands, 2 as sort
        // field, 1 as near-by flag, "11,12" as offer ids, 12.97 as starting latitude, the city as
        // location and 10 as end range.
        assertTrue(db.InsertUserFilter("3,4", "7", "0", "0", 2, 1, 0, 1, "11,12", 5,
                12.97, 77.59, "Pune", 0, 10));

        UserFilter row = db.selectFilter().get(0);
        assertEquals("3,4", row.getTxtProductCategory());
        assertEquals("7", row.getTxtBrands());
        assertEquals("11,12", row.getTxtOfferIds());
        assertEquals("Pune", row.getLocation());
        assertEquals(2, row.getIntSortField());
        assertEquals(1, row.getIsNearBy());
        assertEquals(10, row.getEndRange());
        assertEquals(12.97, row.getFromLatitude(), 1e-9);
        assertEquals("every inserted row gets offer type 0", 0, row.getOfferTypeId());

        // updateUserFilter sets the categories of the row with that id, while UpdateUserFilter
        // sets whichever column its first argument names.
        db.updateUserFilter("9", row.getIntRowId());
        db.UpdateUserFilter("txtBrands", "8");
        assertEquals("9", db.selectFilter().get(0).getTxtProductCategory());
        assertEquals("8", db.selectFilter().get(0).getTxtBrands());

        // The reset puts categories and location back to "0" but keeps the offer ids.
        db.resetUserFilter();
        UserFilter reset = db.selectFilter().get(0);
        assertEquals("0", reset.getTxtProductCategory());
        assertEquals("0", reset.getLocation());
        assertEquals("11,12", reset.getTxtOfferIds());

        // A second insert adds a row beside the first rather than replacing it; deleteUserFilter
        // then clears both.
        db.InsertUserFilter("1", "0", "0", "0", 0, 0, 0, 0, "0", 0, 0, 0, "0", 0, 0);
        List<UserFilter> rows = db.selectFilter();
        assertEquals("rows are appended", 2, rows.size());
        db.deleteUserFilter();
        assertTrue(db.selectFilter().isEmpty());
    }
}
