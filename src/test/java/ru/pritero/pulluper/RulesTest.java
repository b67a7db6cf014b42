package ru.pritero.pulluper;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import ru.pritero.pulluper.model.Program;
import ru.pritero.pulluper.util.HtmlUtil;
import ru.pritero.pulluper.util.JSONUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class RulesTest extends ScreenTest {

    @Test
    public void programStageLookups() {
        Program basic = app().getProgramByName("basic");
        assertEquals(Integer.valueOf(7), basic.getApproachesSum(1));
        assertEquals("9 - 8 - 7 - 6 - 5", basic.getApproachesFormated(10));
        assertEquals(Integer.valueOf(90), basic.getDelay());
        assertEquals("48", basic.getPeriod());
        // a stage past the last one
        assertNull(basic.getApproaches(11));
        assertEquals("", basic.getApproachesFormated(11));
    }

    @Test
    public void unknownProgramIsRefusedAndTheActiveOneStays() {
        app().setStage(3);
        try {
            app().setProgram("personal");
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("personal"));
        }
        assertEquals("basic", app().getActiveProgram().getName());
        assertEquals(Integer.valueOf(3), app().getStage());
    }

    @Test
    public void lastApproachIsTheLastOfTheStage() {
        app().setApproach(4);
        assertFalse(app().isLastApproache());
        app().setApproach(5);
        assertTrue(app().isLastApproache());
        assertEquals(Integer.valueOf(1), app().getPulls());
    }

    @Test
    public void jsonToMapGivesMapsListsAndPlainValues() throws Exception {
        Map<String, Object> map = JSONUtil.jsonToMap(new JSONObject("{\"item\": {\"is_payed\": \"0\"}, \"stage\": [5, 4]}"));
        assertTrue(map.get("item") instanceof HashMap);
        assertEquals("0", ((Map) map.get("item")).get("is_payed"));
        assertTrue(map.get("stage") instanceof ArrayList);
        assertEquals(Arrays.asList(5, 4), map.get("stage"));
    }

    @Test
    public void unescapeTurnsEntitiesBackIntoCharacters() {
        assertEquals("<p>5 — 3 «раза» & ещё</p>", HtmlUtil.unescape("&lt;p&gt;5 &#8212; 3 &laquo;раза&raquo; &amp; ещё&lt;/p&gt;"));
    }
}
