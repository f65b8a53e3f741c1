/*
 * Checks that the difference-group settings helper merges the group dimensions of enabled
 * cal_groupdiffbill_setting records with its default dimensions, and checks the fixed list of
 * eleven amount fields.
 */
package kd.fi.cal.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.fi.cal.common.StoreTestBase;

class CalDiffGroupSettingHelperTest extends StoreTestBase {

    @Test
    void groupDimsOfEnabledSettings() {
        // The list has leading, trailing and doubled commas, yet only warehouse and lot are
        // expected, so empty parts are dropped; S2 is disabled, so project is left out.
        record("cal_groupdiffbill_setting", "number", "S1", "groupdims", ",warehouse,,lot,", "enable", true);
        record("cal_groupdiffbill_setting", "number", "S2", "groupdims", "project", "enable", false);
        Set<String> expected = new HashSet<>(CalDiffGroupSettingHelper.getDefaultGroupDims());
        expected.add("warehouse");
        expected.add("lot");
        assertEquals(expected, CalDiffGroupSettingHelper.getAllEnableGroupDims());
        assertEquals(1, CalDiffGroupSettingHelper.getAllEnableSetting(null).size());
        assertEquals(11, CalDiffGroupSettingHelper.getAmountFields().size());
        assertTrue(CalDiffGroupSettingHelper.getAmountFields().contains("adjustamt"));
        // The given dimension comes first, followed by the defaults, eleven parts in all.
        String dims = CalDiffGroupSettingHelper.AddDefaultGroupDims("lot");
        assertTrue(dims.startsWith("lot,"));
        assertEquals(11, dims.split(",").length);
    }
}
