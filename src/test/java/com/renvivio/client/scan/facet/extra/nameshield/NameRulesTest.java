package com.renvivio.client.scan.facet.extra.nameshield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** The rules under Name Protect: which aliases are refused, and how names are found and swapped. */
class NameRulesTest {

    @Test
    void aliasRuleRefusesTitlesAndSeenNames() {
        Set<String> seen = Set.of(AliasRule.skeleton("Notch"));
        assertEquals(AliasRule.Refusal.STAFF_TITLE, AliasRule.check("4dm1n", seen::contains));
        assertEquals(AliasRule.Refusal.STAFF_TITLE, AliasRule.check("Mod", seen::contains));
        assertEquals(AliasRule.Refusal.STAFF_TITLE, AliasRule.check("cool dev", seen::contains));
        assertEquals(AliasRule.Refusal.PLAYER_NAME, AliasRule.check("N0tch", seen::contains));
        assertEquals(AliasRule.Refusal.PLAYER_NAME, AliasRule.check("NotchFan", seen::contains));
        assertNull(AliasRule.check("Modest", seen::contains));
        assertEquals("Hi there_7", AliasRule.sanitize("§cHi!! there_7"));
    }

    @Test
    void nameMatchSwapsWholeNamesIgnoringCase() {
        NameMatch names = new NameMatch(Map.of("steve", "You", "alex", "Player 1"));
        assertEquals("<You> hi Player 1, Steve2 is You", names.replace("<STEVE> hi alex, Steve2 is Steve"));
        assertEquals("§aYou joined", names.replace(".§aSteve joined"));
        assertEquals("Steve", NameMatch.nameCore("[Steve]"));
        assertNull(NameMatch.nameCore("a b"));
    }
}
