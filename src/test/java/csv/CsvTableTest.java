package csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The CSV import reads its file through these: columns by header name, bad cells as null. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CsvTableTest {

    @Test
    public void readsCellsByHeaderAndChecksRequiredColumns() {
        CsvTable table = CsvTable.Companion.from(Csv.Companion.parse("Nr,Name,CP\n25,Pikachu,512\n1,Bulbasaur,x", ",", null));

        assertEquals(2, table.getRecordCount());
        assertTrue(table.hasAllHeaders(Arrays.asList("Nr", "CP")));
        assertFalse(table.validateHeaders(Arrays.asList("Nr", "HP")));
        assertEquals(Integer.valueOf(512), table.getRecord(0).getInt("CP"));
        assertEquals("Bulbasaur", table.getRecord(1).getString("Name"));
        assertNull(table.getRecord(1).getIntOrNull("CP"));
        assertEquals("25,Pikachu,512", table.getRecord(0).toCsvLine());
    }

    @Test
    public void aFinalLineEndAddsNoRecord() {
        CsvTable table = CsvTable.Companion.from(Csv.Companion.parse("Nr,Name,CP\n25,Pikachu,512\n", ",", null));

        assertEquals(1, table.getRecordCount());
    }
}
